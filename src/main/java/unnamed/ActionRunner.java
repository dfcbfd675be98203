/*
 * Runs one of three callbacks on the value passed to map. Kind 0 adds a label entry for a package
 * to a JSON object when none exists. Kind 1 hands downloaded GIF bytes to the editor the keyboard
 * service is attached to, caching them as a file and falling back to plain text. Every other kind
 * schedules a CallTask for a string on the main activity's UI thread. Each branch returns Unit,
 * and any Throwable, including checked IO errors from the cache file, leaves map unchanged through
 * rethrow.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.altevio.devkeyboard.DevKeyboardService;
import com.altevio.devkeyboard.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Three jobs chosen by kind. The first and second values are cast per kind, so the wrong types
 * throw ClassCastException. As a Function1, invoke runs the same job as map.
 */
public final class ActionRunner implements Mapper, Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunner(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object map(Object t) {
        try {
            Unit unit = Unit.INSTANCE;
            Object obj = this.second;
            Object firstArg = this.first;
            switch (this.kind) {
                case 0:
                    {
                        String packageName = (String) firstArg;
                        Context context = (Context) obj;
                        JSONObject jSONObject = (JSONObject) t;
                        // An existing entry is left as it is, so repeated calls for one package
                        // resolve the label only once and never overwrite it.
                        if (!jSONObject.has(packageName)) {
                            jSONObject.put(packageName, new JSONObject().put("label", AppProfileStore.resolveAppLabel(context, packageName)));
                        }
                        return unit;
                    }
                case 1:
                    {
                        DevKeyboardService devKeyboardService = (DevKeyboardService) firstArg;
                        GifResult gifResult = (GifResult) obj;
                        byte[] bytes = (byte[]) t;
                        InputConnection currentInputConnection = devKeyboardService.getCurrentInputConnection();
                        EditorInfo currentInputEditorInfo = devKeyboardService.getCurrentInputEditorInfo();
                        // With no editor to commit to, the panel is still hidden and nothing is
                        // sent.
                        if (currentInputConnection == null || currentInputEditorInfo == null) {
                            devKeyboardService.hideGifPanel();
                            return unit;
                        }
                        String[] stringArray = currentInputEditorInfo.contentMimeTypes;
                        boolean acceptsGif = false;
                        if (stringArray != null) {
                            for (String mimeType : stringArray) {
                                if (ClipDescription.compareMimeTypes("image/gif", mimeType)) {
                                    acceptsGif = true;
                                    break;
                                }
                            }
                        }
                        if (bytes == null || !acceptsGif) {
                            currentInputConnection.commitText(gifResult.text, 1);
                        } else {
                            String text = gifResult.text;
                            File file = new File(devKeyboardService.getCacheDir(), "gifs");
                            // mkdirs returns false when the directory already exists; a real
                            // failure surfaces when the output stream is opened below.
                            file.mkdirs();
                            Object[] objArr = file.listFiles();
                            if (objArr != null) {
                                ComparatorFactory comparatorFactory = new ComparatorFactory(5);
                                if (objArr.length != 0) {
                                    objArr = Arrays.copyOf(objArr, objArr.length);
                                    if (objArr.length > 1) {
                                        Arrays.sort(objArr, comparatorFactory);
                                    }
                                }
                                List listAsList = Arrays.asList(objArr);
                                // Keeps the first 20 cached files in sorted order, deletes the rest
                                Iterator it = ListUtils.skip(listAsList, 20).iterator();
                                while (it.hasNext()) {
                                    ((File) it.next()).delete();
                                }
                            }
                            // Pruning runs before this file is written, so up to 21 files can
                            // remain afterwards, and a result whose id is already cached
                            // overwrites that file.
                            File gifFile = new File(file, gifResult.id.concat(".gif"));
                            FileOutputStream fileOutputStream = new FileOutputStream(gifFile);
                            try {
                                fileOutputStream.write(bytes);
                            } catch (Throwable th) {
                                // On a failed write the stream is closed through closeFinally with
                                // the original throwable, which then propagates; after a
                                // successful write the stream is closed just below.
                                try {
                                    throw th;
                                } finally {
                                    TypingProfile.closeFinally(fileOutputStream, th);
                                }
                            }
                            fileOutputStream.close();
                            // The URI's authority is the package name plus .gifs and its path is
                            // the file name, so the editor reads the file through the provider
                            // registered for that authority.
                            Uri uri = Uri.parse("content://" + devKeyboardService.getPackageName() + ".gifs/" + gifFile.getName());
                            ClipDescription clipDescription = new ClipDescription("GIF", new String[]{"image/gif"});
                            String url = gifResult.url;
                            // The link URI is the result's url, or its text when the url is empty.
                            Uri linkUri = Uri.parse(url.length() == 0 ? text : url);
                            // The read grant lets the editor open the content URI; when
                            // commitContent returns false, the text is committed instead.
                            if (!currentInputConnection.commitContent(new InputContentInfo(uri, clipDescription, linkUri), InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null)) {
                                currentInputConnection.commitText(text, 1);
                            }
                        }
                        // Reached after both the text path and the content path, so the panel
                        // closes once the GIF or its text is sent.
                        devKeyboardService.hideGifPanel();
                        return unit;
                    }
                default:
                    {
                        MainActivity mainActivity = (MainActivity) firstArg;
                        RestorationHandler restorationHandler = (RestorationHandler) obj;
                        String content = (String) t;
                        // runOnUiThread runs the task at once when already on the UI thread and
                        // otherwise posts it, so map may return before the string is handled.
                        mainActivity.runOnUiThread(new CallTask(restorationHandler, mainActivity, content, 5));
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object t) {
        return map(t);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked and the original throwable is thrown as is;
        // the method never returns, and its RuntimeException return type only lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
