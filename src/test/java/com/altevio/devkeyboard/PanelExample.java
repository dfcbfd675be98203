package com.altevio.devkeyboard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the settings app and plays its panel: sends the calls given in the property "calls"
 * ("method name=value ...;method ...", values true, false and null as such, others as text) and
 * prints each call with its answer, and the events the app pushes back. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelExample {
    static final String CALLS = "openAt;status;getSettings;setSetting key=theme value=light;setSetting key=nope value=1;"
            + "profileAdd package=com.example.notes;profileSet package=com.example.notes key=autocorrect value=false;"
            + "statsState;adaptiveState;clipboardState;sampleSound pack=felt;playAsset asset=sounds/preview.wav;stopAudio";

    @Test
    public void run() throws Exception {
        StubServer.start();
        Panel panel = Panel.start(null, true);
        for (String line : System.getProperty("calls", CALLS).split(";")) {
            String[] words = line.trim().split("\\s+");
            List<Object> args = new ArrayList<>();
            for (int i = 1; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                String value = pair[1];
                args.add(pair[0]);
                args.add(value.equals("null") ? null : value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value) : value);
            }
            System.out.println("> " + line.trim());
            try {
                System.out.println("< " + panel.call(words[0], args.toArray()));
            } catch (Panel.ErrorReply e) {
                System.out.println("! " + e.getMessage());
            }
            Panel.idle();
        }
        panel.close();
    }
}
