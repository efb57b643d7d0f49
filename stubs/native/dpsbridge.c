/*
 * Stand-in for the native game (host) side of dps.any.sdk.DPSAnySdkPlatformBridge: the game
 * itself is not part of this project. Each JNI callback the bridge declares is implemented here
 * by printing its name and arguments to standard output, so a run shows what the game would
 * receive.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define BRIDGE(name) JNIEXPORT void JNICALL Java_dps_any_sdk_DPSAnySdkPlatformBridge_##name

/*
 * Prints "[native] name(arg, ...)" through the JVM's System.out, so that the line keeps its place
 * among the Java side's output (and reaches a test runner that captures System.out). types holds
 * one letter per argument: 'i' for a jint, 's' for a jstring (printed quoted, or null).
 */
static void print_callback(JNIEnv *env, const char *name, const char *types, ...) {
    char line[4096];
    size_t length = 0;
    va_list args;
    va_start(args, types);
    length += snprintf(line + length, sizeof(line) - length, "[native] %s(", name);
    for (const char *type = types; *type && length < sizeof(line); type++) {
        const char *separator = type == types ? "" : ", ";
        if (*type == 'i') {
            length += snprintf(line + length, sizeof(line) - length, "%s%d", separator, (int) va_arg(args, jint));
            continue;
        }
        jstring value = va_arg(args, jstring);
        if (value == NULL) {
            length += snprintf(line + length, sizeof(line) - length, "%snull", separator);
        } else {
            const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
            length += snprintf(line + length, sizeof(line) - length, "%s\"%s\"", separator, chars);
            (*env)->ReleaseStringUTFChars(env, value, chars);
        }
    }
    va_end(args);
    if (length < sizeof(line)) {
        snprintf(line + length, sizeof(line) - length, ")");
    }

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

BRIDGE(nativeOnLoginSuccess)(JNIEnv *env, jclass clazz, jstring loginType, jstring uid, jstring token) {
    print_callback(env, "nativeOnLoginSuccess", "sss", loginType, uid, token);
}

BRIDGE(nativeOnCustomSwitchAccountFailture)(JNIEnv *env, jclass clazz, jint error) {
    print_callback(env, "nativeOnCustomSwitchAccountFailture", "i", error);
}

BRIDGE(nativeOnCustomSwitchAccountSuccess)(JNIEnv *env, jclass clazz, jstring loginType, jstring uid, jstring token) {
    print_callback(env, "nativeOnCustomSwitchAccountSuccess", "sss", loginType, uid, token);
}

BRIDGE(nativeOnLoginFailture)(JNIEnv *env, jclass clazz, jint error) {
    print_callback(env, "nativeOnLoginFailture", "i", error);
}

BRIDGE(nativeOnSwitchAccountSuccess)(JNIEnv *env, jclass clazz, jstring loginType, jstring uid, jstring token) {
    print_callback(env, "nativeOnSwitchAccountSuccess", "sss", loginType, uid, token);
}

BRIDGE(nativeOnSwitchAccountFailture)(JNIEnv *env, jclass clazz, jint error) {
    print_callback(env, "nativeOnSwitchAccountFailture", "i", error);
}

BRIDGE(nativeOnLogOutSuccess)(JNIEnv *env, jclass clazz) {
    print_callback(env, "nativeOnLogOutSuccess", "");
}

BRIDGE(nativeOnPyOfSuccess)(JNIEnv *env, jclass clazz) {
    print_callback(env, "nativeOnPyOfSuccess", "");
}

BRIDGE(nativeOnPyOfFailture)(JNIEnv *env, jclass clazz, jint error, jstring message) {
    print_callback(env, "nativeOnPyOfFailture", "is", error, message);
}

BRIDGE(nativeOnShareSuccess)(JNIEnv *env, jclass clazz, jint shareType) {
    print_callback(env, "nativeOnShareSuccess", "i", shareType);
}

BRIDGE(nativeOnShareFailture)(JNIEnv *env, jclass clazz, jint shareType, jint error, jstring message) {
    print_callback(env, "nativeOnShareFailture", "iis", shareType, error, message);
}

BRIDGE(nativeOnGetFacebookFriendsSuccess)(JNIEnv *env, jclass clazz, jstring arr, jstring dic) {
    print_callback(env, "nativeOnGetFacebookFriendsSuccess", "ss", arr, dic);
}

BRIDGE(nativeOnGetFacebookFriendsFailture)(JNIEnv *env, jclass clazz, jint error, jstring message) {
    print_callback(env, "nativeOnGetFacebookFriendsFailture", "is", error, message);
}

BRIDGE(nativeOnInviteFacebookFriendSuccess)(JNIEnv *env, jclass clazz, jstring arr) {
    print_callback(env, "nativeOnInviteFacebookFriendSuccess", "s", arr);
}

BRIDGE(nativeOnInviteFacebookFriendFailture)(JNIEnv *env, jclass clazz, jint error, jstring message) {
    print_callback(env, "nativeOnInviteFacebookFriendFailture", "is", error, message);
}

BRIDGE(nativeGetDeepLink)(JNIEnv *env, jclass clazz, jstring message) {
    print_callback(env, "nativeGetDeepLink", "s", message);
}

BRIDGE(nativeOnBindSuccess)(JNIEnv *env, jclass clazz, jstring platform) {
    print_callback(env, "nativeOnBindSuccess", "s", platform);
}

BRIDGE(nativeOnBindFailture)(JNIEnv *env, jclass clazz, jint errorCode) {
    print_callback(env, "nativeOnBindFailture", "i", errorCode);
}
