package io.flutter.plugins;

import unnamed.FlutterEngine;

/**
 * Stand-in for the registrant the Flutter tool generates from the panel's plugin list. The app
 * talks to the panel over its own method channel and has no generated plugins to register.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
