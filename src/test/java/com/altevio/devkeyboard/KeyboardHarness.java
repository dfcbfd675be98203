package com.altevio.devkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodSession;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.internal.view.IInputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Autocorrect;
import unnamed.Key;
import unnamed.KeyboardView;
import unnamed.Pair;
import unnamed.RectGroup;
import unnamed.ShiftState;

/**
 * Starts the keyboard as Android does (service created, input view created and laid out at a
 * phone's size, bound to an EditText through the input-method interface) and touches its keys.
 */
public final class KeyboardHarness {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 2400;
    private static final String[] PAGES = {"LETTERS", "SYMBOLS", "MORE", "DEV"};

    public final DevKeyboardService service;
    public final EditText field;
    public final View root;
    public final KeyboardView view;
    /** Times the service asked the system to hide the keyboard. */
    public int hideRequests;
    /** Times the service asked the system for the input-method picker. */
    public static int pickerRequests;
    private static Object inputMethodManager;
    private final InputMethodSession session;
    private int selStart;
    private int selEnd;
    private long downTime;

    /** A plain text field. */
    public static KeyboardHarness start() {
        return start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES, 0);
    }

    public static KeyboardHarness start(int inputType, int imeOptions) {
        return start(inputType, imeOptions, null);
    }

    /** A field of the given app (package), or of this app when null. */
    public static KeyboardHarness start(int inputType, int imeOptions, String app) {
        // A phone of 1080x2400 pixels at 420 dpi.
        RuntimeEnvironment.setQualifiers("w411dp-h914dp-420dpi");
        // A check for updates made now keeps the start off the network, unless a test set its time.
        SharedPreferences updates = RuntimeEnvironment.getApplication().getSharedPreferences("dev_keyboard_updates", 0);
        if (!updates.contains("checked_at")) updates.edit().putLong("checked_at", System.currentTimeMillis()).commit();
        return new KeyboardHarness(inputType, imeOptions, app);
    }

    private KeyboardHarness(int inputType, int imeOptions, String app) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();
        service = Robolectric.setupService(DevKeyboardService.class);
        // The system's side of the service's requests: hiding itself and the picker.
        InputMethodPrivilegedOperations ops = ReflectionHelpers.getField(service, "mPrivOps");
        ops.set(new IInputMethodPrivilegedOperations.Default() {
            @Override
            public void hideMySoftInput(ImeTracker.Token token, int flags, int reason, AndroidFuture future) {
                hideRequests++;
                future.complete(null);
            }
        });
        Class invoker = ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        Object manager = ReflectionHelpers.callStaticMethod(invoker, "getService");
        if (manager != inputMethodManager) {
            inputMethodManager = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {IInputMethodManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("showInputMethodPickerFromClient")) {
                                pickerRequests++;
                                return null;
                            }
                            return method.invoke(manager, args);
                        }
                    });
            ReflectionHelpers.setStaticField(invoker, "sServiceCache", inputMethodManager);
        }
        EditorInfo info = new EditorInfo();
        info.packageName = app == null ? activity.getPackageName() : app;
        InputConnection ic = field.onCreateInputConnection(info);
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(ic, info);
        session = service.onCreateInputMethodSessionInterface();
        root = service.onCreateInputView();
        view = service.keyboardView;
        service.setInputView(root);
        service.onStartInputView(info, false);
        layout();
        // The dictionary and the slang words load on threads of their own, as on a device; typing
        // starts once they are in, as a user's first word would.
        Autocorrect words = service.autocorrector;
        long until = System.currentTimeMillis() + 10000;
        while ((!words.loaded || words.slangEnabled && words.slangWords.isEmpty())
                && System.currentTimeMillis() < until) {
            Thread.yield();
        }
    }

    /** Measures and lays out the input view at a phone's width. */
    public void layout() {
        layout(WIDTH);
    }

    public void layout(int width) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        idle();
    }

    public String text() {
        return field.getText().toString();
    }

    /** Runs posted work, then tells the service of a changed selection, as the system does. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        int start = field.getSelectionStart();
        int end = field.getSelectionEnd();
        if (start != selStart || end != selEnd) {
            session.updateSelection(selStart, selEnd, start, end, -1, -1);
            selStart = start;
            selEnd = end;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs what is due within the given time, as if it had passed. */
    public void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** The laid-out key whose label, text or type name is the given string, or null. */
    public Pair key(String name) {
        for (Object item : view.keys) {
            Key key = (Key) ((Pair) item).first;
            if (name.equals(key.label) || name.equals(key.text) || name.equals(key.type.name())) {
                return (Pair) item;
            }
        }
        return null;
    }

    public RectF bounds(String name) {
        Pair hit = key(name);
        if (hit == null) {
            throw new AssertionError("no key " + name + " on " + view.page);
        }
        return (RectF) hit.second;
    }

    public void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Touches the key for 40 ms and lets 40 ms pass after it, as a typing finger does. */
    public void tap(String name) {
        RectF box = bounds(name);
        down(box.centerX(), box.centerY());
        idleFor(40);
        up(box.centerX(), box.centerY());
        idleFor(40);
    }

    /** Holds the key past the long-press delay and lifts. */
    public void longPress(String name) {
        longPress(name, null);
    }

    /** Holds the key past the long-press delay, slides onto the given alternate and lifts. */
    public void longPress(String name, String alternate) {
        RectF box = bounds(name);
        down(box.centerX(), box.centerY());
        idleFor((int) view.longPressMs + 50);
        if (alternate != null) {
            RectGroup picker = view.gesture.anchor;
            RectF cell = (RectF) picker.labels.get(picker.items.indexOf(alternate));
            move(cell.centerX(), cell.centerY());
            up(cell.centerX(), cell.centerY());
        } else {
            up(box.centerX(), box.centerY());
        }
    }

    /** Drags from the key's centre by dx, dy in the given number of moves, then lifts. */
    public void drag(String name, float dx, float dy, int steps) {
        RectF box = bounds(name);
        down(box.centerX(), box.centerY());
        for (int i = 1; i <= steps; i++) {
            move(box.centerX() + dx * i / steps, box.centerY() + dy * i / steps);
        }
        up(box.centerX() + dx, box.centerY() + dy);
    }

    /** Swipes across the centres of the given letters' keys, in four moves from key to key. */
    public void swipe(String letters) {
        RectF from = bounds(letters.substring(0, 1));
        down(from.centerX(), from.centerY());
        for (int i = 1; i < letters.length(); i++) {
            RectF to = bounds(letters.substring(i, i + 1));
            for (int step = 1; step <= 4; step++) {
                move(from.centerX() + (to.centerX() - from.centerX()) * step / 4,
                        from.centerY() + (to.centerY() - from.centerY()) * step / 4);
            }
            from = to;
        }
        up(from.centerX(), from.centerY());
    }

    /**
     * Types the text by touching keys: shift for capitals, the pages' mode keys for symbols, a
     * long press for characters that are only alternates, "\b" as the delete key and "\n" as
     * Enter.
     */
    public void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String name = c == '\b' ? "DELETE" : c == '\n' ? "ENTER" : String.valueOf(c).toLowerCase(Locale.ROOT);
            String holder = null;
            for (String page : PAGES) {
                if (key(name) != null) {
                    break;
                }
                toPage(page);
                holder = holder != null ? holder : alternateHolder(name);
            }
            if (key(name) == null && holder != null) {
                toPage(holder.substring(0, holder.indexOf(' ')));
            }
            if (Character.isLetter(c) && Character.isUpperCase(c) != (view.shift != ShiftState.OFF)) {
                tap("SHIFT");
            }
            if (key(name) != null) {
                tap(name);
            } else if (holder != null) {
                longPress(holder.substring(holder.indexOf(' ') + 1), view.applyCase(name));
            } else {
                throw new AssertionError("no key types " + c);
            }
        }
    }

    /** "PAGE text" of a key on this page with the character among its alternates, or null. */
    private String alternateHolder(String c) {
        for (Object item : view.keys) {
            Key key = (Key) ((Pair) item).first;
            if (key.alts.contains(c)) {
                return view.page.name() + " " + key.text;
            }
        }
        return null;
    }

    /** Switches to a page (LETTERS, SYMBOLS, MORE or DEV) with its mode keys, as a user does. */
    public void toPage(String page) {
        if (view.page.name().equals(page)) {
            return;
        }
        if (!view.page.name().equals("LETTERS")) {
            tap("ABC");
        }
        if (page.equals("SYMBOLS") || page.equals("MORE")) {
            tap("?123");
        }
        if (page.equals("MORE")) {
            tap("=\\<");
        }
        if (page.equals("DEV")) {
            tap("{ }");
        }
    }

    /** Draws the input view into target/name and returns the file. */
    public File screenshot(String name) throws Exception {
        layout();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
