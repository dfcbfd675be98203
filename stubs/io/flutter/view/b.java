package io.flutter.view;

/** Stand-in for the Flutter engine's accessibility bridge under its shrunk short name. */
public class b {
}
