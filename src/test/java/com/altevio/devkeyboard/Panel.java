package com.altevio.devkeyboard;

import android.content.Intent;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.CallHandler;
import unnamed.EventSink;
import unnamed.MethodCall;
import unnamed.ReplyCallback;
import unnamed.RestorationHandler;
import unnamed.StandardMessageCodec;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the settings panel (Dart code that is not in this repository) for the tests and the start
 * example: starts MainActivity under Robolectric, sends calls on the panel channel from the
 * messenger's panel side, waits for their answers and keeps the events the app pushes back.
 */
public final class Panel implements CallHandler {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final EventSink channel;
    /** The events not yet taken, oldest first (method = the event's name, arguments = its value). */
    public final List<MethodCall> events = Collections.synchronizedList(new ArrayList<>());
    /** Prints each event as it arrives. */
    public boolean print;

    /** Builds the launcher activity, joins the panel's side to its messenger, then starts it. */
    public Panel(Intent intent, boolean print) {
        this.print = print;
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        activity = controller.get();
        channel = new EventSink(activity.messenger.peer, "devkeyboard/panel", StandardMessageCodec.INSTANCE);
        channel.setMessageHandler(this);
        controller.setup();
    }

    /** Starts the app with the automatic update check off (the update server is not reachable). */
    public static Panel start() {
        return start(null, false);
    }

    public static Panel start(Intent intent, boolean print) {
        RuntimeEnvironment.getApplication().getSharedPreferences("dev_keyboard", 0).edit().putBoolean("auto_update", false).commit();
        // Robolectric's media player reads no media: every source plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        return new Panel(intent, print);
    }

    /** Closes the app, so that its listeners leave the static lists. */
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Calls a method with named arguments (name, value, ...) and waits for its answer, running the
     * main looper meanwhile: returns the result, or throws ErrorReply for an error or no such method.
     */
    public Object call(String method, Object... args) {
        Map<Object, Object> arguments = null;
        if (args.length > 0) {
            arguments = new LinkedHashMap<>();
            for (int i = 0; i < args.length; i += 2) {
                arguments.put(args[i], args[i + 1]);
            }
        }
        final AtomicReference<Object> answer = new AtomicReference<>();
        channel.send(method, arguments, new ReplyCallback() {
            @Override
            public void reply(ByteBuffer reply) {
                answer.set(reply == null ? new ErrorReply("notImplemented", method) : channel.codec.decodeMessage(reply));
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null) {
            step(end, "answer to " + method);
        }
        if (answer.get() instanceof ErrorReply) {
            throw (ErrorReply) answer.get();
        }
        List envelope = (List) answer.get();
        if (envelope.size() == 3) {
            throw new ErrorReply((String) envelope.get(0), (String) envelope.get(1));
        }
        return envelope.get(0);
    }

    /** Waits for the oldest event of this name not yet taken, takes it and returns its value. */
    public Object event(String name) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            synchronized (events) {
                for (MethodCall event : events) {
                    if (name.equals(event.method)) {
                        events.remove(event);
                        return event.arguments;
                    }
                }
            }
            step(end, "event " + name);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void step(long end, String what) {
        idle();
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("No " + what + " within 10 s");
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Receives an event from the app. */
    @Override
    public void onCall(MethodCall call, RestorationHandler result) {
        if (print) {
            System.out.println("event " + call.method + " " + call.arguments);
        }
        events.add(call);
        result.sendResult(null);
    }

    /** An error answer: its code, and its message after the code. */
    public static final class ErrorReply extends RuntimeException {
        public final String code;

        public ErrorReply(String code, String message) {
            super(code + ": " + message);
            this.code = code;
        }
    }
}
