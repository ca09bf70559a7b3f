/*
 * Stand-in for the game's native library (the Cocos2d-x game code), not the game itself.
 * One function for each native method that the Java layer declares; each prints its name and
 * arguments to logcat under the tag "Game" (through android.util.Log, so that Robolectric's log
 * holds it), and the Java code after the call runs on.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "Game");
    jstring message = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
}

static void print_values(JNIEnv *env, const char *name, int first, int second, int count)
{
    char text[96];
    if (count == 0)
        snprintf(text, sizeof text, "%s()", name);
    else if (count == 1)
        snprintf(text, sizeof text, "%s(%d)", name, first);
    else
        snprintf(text, sizeof text, "%s(%d, %d)", name, first, second);
    print(env, text);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_IapManager_onProductPurchased(JNIEnv *env, jclass c, jint response, jint feature)
{
    print_values(env, "onProductPurchased", response, feature, 2);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_IapManager_onPurchasesRestored(JNIEnv *env, jclass c, jboolean success)
{
    print_values(env, "onPurchasesRestored", success, 0, 1);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_advertising_AdManager_onInterstitialAdClosed(JNIEnv *env, jclass c)
{
    print_values(env, "onInterstitialAdClosed", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_advertising_AdManager_onShowRewardAdResult(JNIEnv *env, jclass c)
{
    print_values(env, "onShowRewardAdResult", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_advertising_AdManager_onShowRewardAdFailure(JNIEnv *env, jclass c)
{
    print_values(env, "onShowRewardAdFailure", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_PlatformManager_onOrientationChanged(JNIEnv *env, jclass c, jboolean isLandscape)
{
    print_values(env, "onOrientationChanged", isLandscape, 0, 1);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_PlatformManager_onTrimMemory(JNIEnv *env, jclass c)
{
    print_values(env, "onTrimMemory", 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_zenrilix_wordturds_NotificationManager_onNotificationConfirmed(JNIEnv *env, jclass c, jboolean confirmed)
{
    print_values(env, "onNotificationConfirmed", confirmed, 0, 1);
}

/* The engine's key input, handed on by the Cocos2dxGLSurfaceView stand-in. */
JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxGLSurfaceView_nativeKeyEvent(JNIEnv *env, jclass c, jint keyCode, jboolean isPressed)
{
    print_values(env, "nativeKeyEvent", keyCode, isPressed, 2);
}
