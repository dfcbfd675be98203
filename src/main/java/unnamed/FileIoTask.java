/*
 * Runs one of three background jobs against a content URI and always posts the outcome back to the
 * activity on the UI thread. Type 0 writes the exported profile text into the URI, type 1 reads
 * the URI and imports its text as a profile, and any other type completes an online sign-in with
 * the URI. Every path catches any throwable into a Failure, so the UI-thread runnable runs whether
 * the job worked or not. Export and sign-in send only an error message, or null on success. Import
 * sends its whole result object.
 */
package unnamed;

import android.net.Uri;

import com.altevio.devkeyboard.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;

public final class FileIoTask implements Runnable {
    /**
     * Value 0 exports, 1 imports, and any other value runs sign-in completion.
     */
    public final int type; // selects which task run() performs

    public final MainActivity activity;
    public final Uri uri;

    public FileIoTask(MainActivity activity, Uri uri, int type) {
        this.type = type;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Uri uri = this.uri;
        switch (this.type) {
            case 0: {
                // write the exported profile into the chosen file
                Object result = Unit.INSTANCE;
                try {
                    String text = TypingProfile.exportProfile(activity, activity.ready);
                    // Mode "wt" truncates existing content, so a shorter export leaves none of the
                    // old file's bytes behind.
                    OutputStream stream = activity.getContentResolver().openOutputStream(uri, "wt");
                    // A null stream is turned into a thrown error, so its message is what the UI
                    // task receives.
                    if (stream == null) {
                        throw new MessageException("Couldn't write the file");
                    }
                    try {
                        byte[] bytes = text.getBytes(TextEncoding.CHARSET);
                        stream.write(bytes);
                    } catch (Throwable t) {
                        // The stream goes to closeFinally together with the original throwable,
                        // which is then rethrown so the outer catch records it as the Failure.
                        TypingProfile.closeFinally(stream, t);
                        throw t;
                    }
                    // Closing happens inside the outer try, so an error while closing also becomes
                    // a Failure.
                    stream.close();
                } catch (Throwable e) {
                    result = new Failure(e);
                }
                Throwable error = ResultUtils.getError(result);
                String message = error != null ? error.getMessage() : null;
                // UI work has to run on the main thread, so the message (null on success) goes to
                // task kind 2 through runOnUiThread.
                activity.runOnUiThread(new MainActivityTask(activity, message, 2));
                return;
            }
            case 1: {
                // read the chosen file and import it as a profile
                Object result;
                try {
                    String text = null;
                    // If the provider returns no stream, text stays null and the "empty or too
                    // big" error below is thrown.
                    InputStream stream = activity.getContentResolver().openInputStream(uri);
                    if (stream != null) {
                        try {
                            byte[] bytes = StreamUtils.readBytes(stream);
                            // The whole file is read before the size check, and anything over
                            // 8,000,000 bytes is dropped. For example, a 9,000,000-byte file
                            // leaves text null and fails with the same message as a missing
                            // stream.
                            if (bytes.length > 8000000) {
                                bytes = null;
                            }
                            if (bytes != null) {
                                text = new String(bytes, TextEncoding.CHARSET);
                            }
                        } catch (Throwable t) {
                            TypingProfile.closeFinally(stream, t);
                            throw t;
                        }
                        stream.close();
                    }
                    if (text == null) {
                        throw new MessageException("That file is empty or too big");
                    }
                    // Unlike the other branches, the import result object itself is handed to task
                    // kind 7, whether it is a success value or a Failure.
                    result = TypingProfile.importProfile(activity, text);
                } catch (Throwable e) {
                    result = new Failure(e);
                }
                activity.runOnUiThread(new TaskRunnable(7, result, activity));
                return;
            }
            default: {
                Object result = Unit.INSTANCE;
                try {
                    // Any exception from completing the sign-in becomes a Failure, and its message
                    // goes to task kind 0.
                    GhostOnlineClient.completeSignIn(activity, uri);
                } catch (Throwable e) {
                    result = new Failure(e);
                }
                Throwable error = ResultUtils.getError(result);
                String message = error != null ? error.getMessage() : null;
                activity.runOnUiThread(new MainActivityTask(activity, message, 0));
                return;
            }
        }
    }
}
