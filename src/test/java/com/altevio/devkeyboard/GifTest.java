/*
 * Drives the GIF plugin end to end under Robolectric. Each keyboard test starts a KeyboardHarness
 * with the plugin and a GIPHY key written to the preferences, then opens the panel by tapping
 * suggestion-bar chips. It polls the looper until the panel shows loaded previews or a final
 * message, then checks what the field received, what was typed, and what the content provider
 * serves. StubServer is started once, before the first test, and the provider test works on the
 * application cache directly without a keyboard.
 */
package com.altevio.devkeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.GiphyStub;
import stubserver.StubServer;
import unnamed.GifPanel;
import unnamed.PanelMode;
import unnamed.TooltipOptions;

/** GIF search and insertion from the keyboard bound to a field, against the GIPHY stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest {
    /**
     * Root of the GIF content provider's URIs; a committed GIF is expected at this root plus its
     * file name, such as happy-cat.gif.
     */
    private static final Uri GIFS = Uri.parse("content://com.altevio.devkeyboard.gifs/");

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class rather than per test, before any keyboard searches.
        StubServer.start();
    }

    /** The keyboard with the GIF plugin switched on and the given key, as the settings do. */
    private static KeyboardHarness keyboard(String key) {
        KeyboardHarness k = KeyboardHarness.start();
        k.service.prefs.preferences.edit().putString("plugins", "autocorrect,gifs").putString("giphy_key", key).commit();
        // Lays the input view out again after the settings change, so the suggestion bar's chips
        // have the sizes chip() checks.
        k.layout();
        return k;
    }

    /** Binds the field again as an editor that takes GIFs, collecting what it receives. */
    private static List<ContentInfo> acceptGifs(KeyboardHarness k) {
        List<ContentInfo> received = new ArrayList<>();
        // Declaring image/gif as an accepted MIME type routes content of that type to this
        // listener; returning null tells the framework the whole payload was consumed.
        k.field.setOnReceiveContentListener(new String[] {"image/gif"}, new OnReceiveContentListener() {
            @Override
            public ContentInfo onReceiveContent(View view, ContentInfo payload) {
                received.add(payload);
                return null;
            }
        });
        // The field is bound again with a new EditorInfo because the binding made in
        // KeyboardHarness.start happened before this listener was set.
        EditorInfo info = new EditorInfo();
        info.packageName = k.field.getContext().getPackageName();
        ((InputMethod) k.service.onCreateInputMethodInterface()).startInput(k.field.onCreateInputConnection(info), info);
        k.service.onStartInputView(info, false);
        return received;
    }

    /** Taps the suggestion bar's chip with the given label, which must show. */
    private static void chip(KeyboardHarness k, String label) {
        // Runs 50 ms of posted work and lays out again, so the bar holds its current chips with
        // measured widths.
        k.idleFor(50);
        k.layout();
        // Matching is by index: the i-th TooltipOptions in items is drawn as the i-th child of
        // rowContainer.
        List items = k.service.suggestionBar.items;
        for (int i = 0; i < items.size(); i++) {
            if (((TooltipOptions) items.get(i)).label.equals(label)) {
                View chip = k.service.suggestionBar.rowContainer.getChildAt(i);
                // A chip counts as showing only when it has a width and its right edge lies within
                // the scroll view's width, so a chip scrolled out of view fails instead of being
                // clicked.
                assertTrue(label + " shows", chip.getWidth() > 0 && chip.getRight() <= k.service.suggestionBar.scrollView.getWidth());
                chip.performClick();
                k.idle();
                return;
            }
        }
        // Reached only when no item carries the label.
        throw new AssertionError("no chip " + label);
    }

    /** Waits until the panel shows GIFs with their previews, or a message; returns the GIFs. */
    private static List<ImageView> results(KeyboardHarness k) throws Exception {
        GifPanel panel = k.service.gifPanel;
        List<ImageView> images = new ArrayList<>();
        // Polls up to 500 times with 20 ms sleeps, about 10 s, because previews load off the main
        // thread; each pass runs the looper and rebuilds the image list from the panel's rows.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            k.idle();
            images.clear();
            boolean loaded = true;
            for (int r = 0; r < panel.contentLayout.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) panel.contentLayout.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    images.add((ImageView) row.getChildAt(c));
                    // loaded stays true only if every image in every row has a drawable, so one
                    // missing preview keeps the loop going.
                    loaded &= ((ImageView) row.getChildAt(c)).getDrawable() != null;
                }
            }
            // A visible title that does not end in an ellipsis is taken as a final message; one
            // that does is still loading.
            boolean message = panel.titleView.getVisibility() == View.VISIBLE && !panel.titleView.getText().toString().endsWith("\u2026");
            // Stops on a message, or on at least one image with all previews in; on timeout the
            // last pass's images are returned and the callers' count checks report it.
            if (message || !images.isEmpty() && loaded) {
                break;
            }
        }
        return images;
    }

    /** Waits until the tapped GIF was sent (the panel closes once it is). */
    private static void sent(KeyboardHarness k, List<?> list) throws Exception {
        // Waits at most about 10 s, ending early once the list has an entry or the panel mode is
        // OFF; an empty list that never fills makes only the panel closing end the wait.
        for (int i = 0; i < 500 && list.isEmpty() && k.service.gifMode != PanelMode.OFF; i++) {
            Thread.sleep(20);
            k.idle();
        }
    }

    private static byte[] read(Uri uri) throws IOException {
        // Reads through the application's ContentResolver, so the bytes come from the content
        // provider and not from a file path.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void searchShowsPreviewsAndATapCommitsTheGifThroughTheProvider() throws Exception {
        KeyboardHarness k = keyboard("stand-in key 1");
        List<ContentInfo> received = acceptGifs(k);
        // The cache keeps the 20 newest GIFs when one more is written.
        File cache = new File(k.service.getCacheDir(), "gifs");
        cache.mkdirs();
        // Twenty-one one-byte files whose modification times are 1,000,000 ms apart, old0 the
        // oldest; after happy-cat.gif is written, 20 of them plus the new file make the 21 entries
        // checked below, with old0 gone.
        for (int i = 0; i < 21; i++) {
            File old = new File(cache, "old" + i + ".gif");
            Files.write(old.toPath(), new byte[] {1});
            old.setLastModified(1000000L * (i + 1));
        }
        chip(k, "gifs");
        // With no query the panel opens on trending results, four of them from the stub.
        assertEquals("trending", 4, results(k).size());
        chip(k, "gif-query");
        // The newline is typed as Enter, which submits the query; the no-results test submits with
        // the gif-go chip instead.
        k.type("cat\n");
        List<ImageView> cats = results(k);
        assertEquals(2, cats.size());
        // The preview drawable is animatable, not a still frame.
        assertTrue(cats.get(0).getDrawable() instanceof android.graphics.drawable.Animatable);
        cats.get(0).performClick();
        sent(k, received);
        assertEquals(PanelMode.OFF, k.service.gifMode);
        // The committed URI is the first item of the first received payload's clip.
        Uri uri = received.get(0).getClip().getItemAt(0).getUri();
        assertEquals(Uri.withAppendedPath(GIFS, "happy-cat.gif"), uri);
        // Bytes served by the provider match the stub's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(GiphyStub.DIR, "happy-cat.gif").toPath()), read(uri));
        assertEquals(21, cache.list().length);
        assertFalse(new File(cache, "old0.gif").exists());
        // The GIF goes in as content, so no text reaches the field.
        assertEquals("", k.text());
    }

    @Test
    public void anEditorWithoutGifsGetsTheLink() throws Exception {
        KeyboardHarness k = keyboard("stand-in key 1");
        chip(k, "gifs");
        // Index 3 is the fourth trending result; without a GIF-accepting listener the keyboard
        // types its link instead.
        results(k).get(3).performClick();
        // An empty list that never fills makes sent() wait for the panel to close.
        sent(k, new ArrayList<>());
        assertEquals("https://api.giphy.com/media/sleepy-cat.gif", k.text());
    }

    @Test
    public void noKeyAndNoResultsShowTheirMessages() throws Exception {
        // A key of only punctuation and spaces is no key.
        KeyboardHarness k = keyboard(" - ");
        chip(k, "gifs");
        assertTrue(results(k).isEmpty());
        assertEquals("Add a GIPHY key in Settings \u203a GIFs", k.service.gifPanel.titleView.getText().toString());
        // With a key set, the search gets past the key check; zebra then yields no results and the
        // message quotes the query.
        k.service.prefs.preferences.edit().putString("giphy_key", "key-2").commit();
        chip(k, "gif-query");
        k.type("zebra");
        // Submits through the gif-go chip rather than Enter.
        chip(k, "gif-go");
        assertTrue(results(k).isEmpty());
        assertEquals("No GIFs found for \u201czebra\u201d", k.service.gifPanel.titleView.getText().toString());
    }

    @Test
    public void providerServesOnlyItsFolderAndRefusesWrites() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        new File(cache, "gifs").mkdirs();
        byte[] gif = {'G', 'I', 'F'};
        // One file inside the provider's gifs folder and one beside it in the cache root, both
        // holding the same three bytes.
        Files.write(new File(cache, "gifs/a.gif").toPath(), gif);
        Files.write(new File(cache, "secret.gif").toPath(), gif);
        assertArrayEquals(gif, read(Uri.withAppendedPath(GIFS, "a.gif")));
        assertEquals("image/gif", resolver.getType(Uri.withAppendedPath(GIFS, "a.gif")));
        // An encoded ../ pointing at the cache root, a bare parent segment and an absent file must
        // each get no query cursor and no stream.
        for (String outside : new String[] {"..%2Fsecret.gif", "..", "missing.gif"}) {
            Uri uri = Uri.parse(GIFS + outside);
            assertNull(outside, resolver.query(uri, null, null, null, null));
            // Refusal may come as a null stream or as FileNotFoundException; either passes.
            try {
                assertNull(outside, resolver.openInputStream(uri));
            } catch (FileNotFoundException expected) {
                // refused
            }
        }
        // Opening for writing must fail with IOException; reaching the write and the
        // AssertionError means the stream accepted writes.
        try (OutputStream out = resolver.openOutputStream(Uri.withAppendedPath(GIFS, "a.gif"))) {
            out.write(new byte[] {'X'});
            throw new AssertionError("written");
        } catch (IOException expected) {
            // opened read-only
        }
        // Insert returns no URI and delete reports zero rows; the file still holds its original
        // three bytes afterwards.
        assertNull(resolver.insert(Uri.withAppendedPath(GIFS, "b.gif"), new ContentValues()));
        assertEquals(0, resolver.delete(Uri.withAppendedPath(GIFS, "a.gif"), null, null));
        assertArrayEquals(gif, Files.readAllBytes(new File(cache, "gifs/a.gif").toPath()));
    }
}
