package unnamed;

/** Answers the calls that arrive on a method channel (Flutter's MethodCallHandler). */
public interface CallHandler {
    void onCall(MethodCall call, RestorationHandler result);
}
