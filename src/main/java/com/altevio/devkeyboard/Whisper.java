/*
 * Declares native methods only: nativeInit turns a model path into a long handle, which
 * nativeTranscribe and nativeFree then take.
 */
package com.altevio.devkeyboard;

public final class Whisper {
    public static boolean loaded;
    public static final Whisper INSTANCE = new Whisper();

    public static final native void nativeFree(long handle);

    public static final native long nativeInit(String modelPath);

    public static final native String nativeTranscribe(long handle, float[] samples, int sampleCount, String language, String prompt);
}
