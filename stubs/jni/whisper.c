/*
 * Stand-in for the device's native whisper engine (libwhisper.so), which cannot be had here: the
 * three JNI methods of com.altevio.devkeyboard.Whisper. Built for this machine by the pom (gcc,
 * target/native) and found through java.library.path. It loads no speech model and recognises no
 * words: nativeInit opens the model file, nativeTranscribe describes the audio it is given (its
 * pitch from the zero crossings, its length, the language asked for), or gives "" for silence.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jlong JNICALL Java_com_altevio_devkeyboard_Whisper_nativeInit(JNIEnv *env, jclass cls, jstring modelPath) {
    const char *path = (*env)->GetStringUTFChars(env, modelPath, NULL);
    FILE *file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, modelPath, path);
    if (file == NULL) {
        return 0;
    }
    fclose(file);
    /* The handle is a block of its own, so that each init gives one that nativeFree releases. */
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT jstring JNICALL Java_com_altevio_devkeyboard_Whisper_nativeTranscribe(JNIEnv *env, jclass cls, jlong handle,
        jfloatArray samples, jint count, jstring language, jstring prompt) {
    if (handle == 0) {
        return NULL;
    }
    float *pcm = (*env)->GetFloatArrayElements(env, samples, NULL);
    float peak = 0;
    int crossings = 0;
    for (int i = 0; i < count; i++) {
        if (fabsf(pcm[i]) > peak) {
            peak = fabsf(pcm[i]);
        }
        if (i > 0 && (pcm[i - 1] < 0) != (pcm[i] < 0)) {
            crossings++;
        }
    }
    (*env)->ReleaseFloatArrayElements(env, samples, pcm, JNI_ABORT);
    if (peak < 0.01f) {
        return (*env)->NewStringUTF(env, "");
    }
    double seconds = count / 16000.0;
    const char *lang = (*env)->GetStringUTFChars(env, language, NULL);
    char text[128];
    /* Like whisper's segments, the text starts with a space. */
    snprintf(text, sizeof text, " %ld Hz for %.1f s (%s)", (long) (crossings / 2.0 / seconds + 0.5), seconds, lang);
    (*env)->ReleaseStringUTFChars(env, language, lang);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL Java_com_altevio_devkeyboard_Whisper_nativeFree(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}
