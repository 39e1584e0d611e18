/*
 * Stand-in for the handset VM's com.sun.midp.io.ResourceInputStream: an InputStream over a
 * resource's bytes whose sizeOf() gives their count. Only the members the library calls.
 */
package com.sun.midp.io;

import java.io.ByteArrayInputStream;

public class ResourceInputStream extends ByteArrayInputStream {

	public ResourceInputStream(byte[] data) {
		super(data);
	}

	public int sizeOf() {
		return count;
	}
}
