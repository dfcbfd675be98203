package io.flutter.embedding.engine;

import java.util.HashSet;

/**
 * Stand-in for the Flutter engine's JNI bridge (io.flutter.embedding.engine.FlutterJNI), through
 * which the embedding talks to the native engine. There is no native engine here: this one keeps
 * what it is told (surface size, refresh rate, textures, UI listeners) and renders nothing.
 */
public class FlutterJNI {
    public boolean attached;
    public int surfaceWidth;
    public int surfaceHeight;
    public float refreshRateFPS;
    public final HashSet textures = new HashSet();
    public final HashSet uiListeners = new HashSet();

    public boolean isAttached() {
        return attached;
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void unregisterTexture(long textureId) {
        textures.remove(textureId);
    }

    public void setRefreshRateFPS(float refreshRateFPS) {
        this.refreshRateFPS = refreshRateFPS;
    }

    public void removeIsDisplayingFlutterUiListener(Object listener) {
        uiListeners.remove(listener);
    }
}
