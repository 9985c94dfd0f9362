/*
 * Stand-in for the game library libhellocpp.so (the cocos2d-x game itself is not part of this
 * build). It implements the natives of com.evdalin.PlatformUtils: each call prints one line to
 * standard output and sets the Java system property game.<method> to its arguments joined by '|',
 * so a run or a test can read what the game received. GAME_VERSION tells builds apart.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#ifndef GAME_VERSION
#define GAME_VERSION "1"
#endif

const char *game_version = "game library version " GAME_VERSION;

static void append(JNIEnv *env, char *out, size_t size, jstring value, int first) {
	if (!first) strncat(out, "|", size - strlen(out) - 1);
	if (value == NULL) {
		strncat(out, "null", size - strlen(out) - 1);
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	strncat(out, chars, size - strlen(out) - 1);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

static void report(JNIEnv *env, const char *method, const char *args) {
	char key[64], line[1200];
	snprintf(key, sizeof key, "game.%s", method);
	snprintf(line, sizeof line, "[game] %s(%s)", method, args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, key),
			(*env)->NewStringUTF(env, args));
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_evdalin_PlatformUtils_nativeSetPlatform(JNIEnv *env, jclass cls, jstring platform) {
	char args[1024] = "";
	append(env, args, sizeof args, platform, 1);
	report(env, "nativeSetPlatform", args);
}

JNIEXPORT void JNICALL Java_com_evdalin_PlatformUtils_nativeLogin(JNIEnv *env, jclass cls, jstring uid, jstring name, jstring session) {
	char args[1024] = "";
	append(env, args, sizeof args, uid, 1);
	append(env, args, sizeof args, name, 0);
	append(env, args, sizeof args, session, 0);
	report(env, "nativeLogin", args);
}

JNIEXPORT void JNICALL Java_com_evdalin_PlatformUtils_nativeOnPayFinished(JNIEnv *env, jclass cls, jboolean success, jstring message) {
	char args[1024];
	strcpy(args, success ? "true" : "false");
	append(env, args, sizeof args, message, 0);
	report(env, "nativeOnPayFinished", args);
}

JNIEXPORT void JNICALL Java_com_evdalin_PlatformUtils_nativeShowCharge(JNIEnv *env, jclass cls, jstring show) {
	char args[1024] = "";
	append(env, args, sizeof args, show, 1);
	report(env, "nativeShowCharge", args);
}
