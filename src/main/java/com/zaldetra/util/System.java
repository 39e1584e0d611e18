/*
 * Exposes one static native method, implemented outside Java; in this package, unqualified System
 * names this class, not java.lang.System.
 */
package com.zaldetra.util;

public class System {

	public native static void promptMasterVolume();
}
