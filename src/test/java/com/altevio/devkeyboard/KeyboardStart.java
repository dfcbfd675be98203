package com.altevio.devkeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the keyboard bound to a text field, types the text given in -Dtype by touching its keys
 * ("\b" is the delete key, "\n" Enter), prints what the field holds and saves a screenshot of the
 * keyboard as target/keyboard.png. Run it with the README's "Start the keyboard" command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStart {
    @Test
    public void start() throws Exception {
        String text = System.getProperty("type", "Hello, World!").replace("\\b", "\b").replace("\\n", "\n");
        KeyboardHarness keyboard = KeyboardHarness.start();
        keyboard.type(text);
        System.out.println("Field: " + keyboard.text());
        System.out.println("Screenshot: " + keyboard.screenshot("keyboard.png"));
    }
}
