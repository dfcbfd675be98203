package io.flutter.plugin.platform;

import android.view.View;

/**
 * Stand-in for the Flutter embedding's delayed callback of a platform view, under its shrunk short
 * name: when run it redraws the view.
 */
public class a implements Runnable {
    public final View view;

    public a(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
