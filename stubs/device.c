/*
 * Stand-in for the handset's firmware: the native side of com.zaldetra.media and
 * com.zaldetra.util.System. A plain JNI library, loaded with -agentpath, that prints each call
 * with its values to standard error (through java.lang.System.err) and answers each play, pause,
 * resume and stop by posting the handset's event back through Player.notifySoundEvent.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* Player's event codes: clip STARTED 4, STOPPED 5, PAUSED 6, RESUME 7; dual tone +8; background +16. */
enum { STARTED = 4, STOPPED = 5, PAUSED = 6, RESUME = 7, DT = 8, BACK = 16 };

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

static void say(JNIEnv *env, const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	(*env)->CallVoidMethod(env, err, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err),
			"println", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
}

static void post(JNIEnv *env, jint id, jint event)
{
	jclass player = (*env)->FindClass(env, "com/zaldetra/media/Player");
	(*env)->CallStaticVoidMethod(env, player,
			(*env)->GetStaticMethodID(env, player, "notifySoundEvent", "(II)V"), id, event);
}

static void play(JNIEnv *env, const char *name, jint len, jint handle, jint mime, jint priority,
		jint vibration, jint repeat, jint id, jint event)
{
	say(env, "device: %s length=%d handle=%d mime=%d priority=%d vibration=%d repeat=%d id=%d",
			name, len, handle, mime, priority, vibration, repeat, id);
	post(env, id, event);
}

static void act(JNIEnv *env, const char *name, jint mime, jint id, jint event)
{
	say(env, "device: %s mime=%d id=%d", name, mime, id);
	post(env, id, event);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_playClip(JNIEnv *env, jobject clip, jbyteArray data,
		jint len, jint handle, jint mime, jint priority, jint vibration, jint repeat, jint id)
{
	play(env, "playClip", len, handle, mime, priority, vibration, repeat, id, STARTED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_playBackgroundClip(JNIEnv *env, jobject clip,
		jbyteArray data, jint len, jint handle, jint mime, jint priority, jint vibration, jint repeat, jint id)
{
	play(env, "playBackgroundClip", len, handle, mime, priority, vibration, repeat, id, BACK + STARTED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_stopClip(JNIEnv *env, jobject clip, jint mime, jint id)
{
	act(env, "stopClip", mime, id, STOPPED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_stopBackgroundClip(JNIEnv *env, jobject clip, jint mime, jint id)
{
	act(env, "stopBackgroundClip", mime, id, BACK + STOPPED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_pauseClip(JNIEnv *env, jobject clip, jint mime, jint id)
{
	act(env, "pauseClip", mime, id, PAUSED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_pauseBackgroundClip(JNIEnv *env, jobject clip, jint mime, jint id)
{
	act(env, "pauseBackgroundClip", mime, id, BACK + PAUSED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_resumeClip(JNIEnv *env, jobject clip, jint mime, jint id)
{
	act(env, "resumeClip", mime, id, RESUME);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_resumeBackgroundClip(JNIEnv *env, jobject clip, jint mime, jint id)
{
	act(env, "resumeBackgroundClip", mime, id, BACK + RESUME);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_resumePreemptedBackgroundClip(JNIEnv *env, jobject clip,
		jint mime, jint id)
{
	act(env, "resumePreemptedBackgroundClip", mime, id, BACK + RESUME);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_setClipData(JNIEnv *env, jobject clip, jobject stream, jint len)
{
	say(env, "device: setClipData length=%d", len);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Clip_setByteClipData(JNIEnv *env, jobject clip, jbyteArray buf, jint len)
{
	say(env, "device: setByteClipData length=%d", len);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_DualTone_playDualTone(JNIEnv *env, jobject tone, jcharArray f1,
		jcharArray f2, jcharArray d, jint len, jint vibration, jint loop, jint id)
{
	char tones[3072] = "";
	int used = 0;
	jchar *a = (*env)->GetCharArrayElements(env, f1, NULL);
	jchar *b = (*env)->GetCharArrayElements(env, f2, NULL);
	jchar *t = (*env)->GetCharArrayElements(env, d, NULL);
	for( int i = 0; i < len && used < (int) sizeof tones - 64; i++ )
		used += snprintf(tones + used, sizeof tones - used, " %d+%d/%d", a[i], b[i], t[i]);
	(*env)->ReleaseCharArrayElements(env, f1, a, JNI_ABORT);
	(*env)->ReleaseCharArrayElements(env, f2, b, JNI_ABORT);
	(*env)->ReleaseCharArrayElements(env, d, t, JNI_ABORT);
	say(env, "device: playDualTone length=%d tones=%s vibration=%d repeat=%d id=%d", len, tones, vibration, loop, id);
	post(env, id, DT + STARTED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_DualTone_pauseDualTone(JNIEnv *env, jobject tone, jint id)
{
	say(env, "device: pauseDualTone id=%d", id);
	post(env, id, DT + PAUSED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_DualTone_resumeDualTone(JNIEnv *env, jobject tone, jint id)
{
	say(env, "device: resumeDualTone id=%d", id);
	post(env, id, DT + RESUME);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_DualTone_stopDualTone(JNIEnv *env, jobject tone, jint id)
{
	say(env, "device: stopDualTone id=%d", id);
	post(env, id, DT + STOPPED);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Vibrator_startVibrator(JNIEnv *env, jclass vibrator, jint time)
{
	say(env, "device: startVibrator time=%d ms", time);
}

JNIEXPORT void JNICALL Java_com_zaldetra_media_Vibrator_stopVibrator(JNIEnv *env, jclass vibrator)
{
	say(env, "device: stopVibrator");
}

JNIEXPORT void JNICALL Java_com_zaldetra_util_System_promptMasterVolume(JNIEnv *env, jclass system)
{
	say(env, "device: promptMasterVolume");
}
