/*
 * Keeps this app current from a remote update server. It fetches a small JSON manifest, downloads
 * the named package into the cache, and checks its size, SHA-256, package name, version code and
 * signing certificates before writing it into a PackageInstaller session. checkForUpdates starts
 * the work by queuing an UpdateTask on one background thread, and the checking flag stops it from
 * queuing again. Each status change goes through publishStatus, which stores the newest
 * UpdateStatus in a volatile field and posts it to the main thread. hasPendingUpdate compares a
 * saved version code with the installed one.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.altevio.devkeyboard.InstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
    /**
     * Newest published status; it is volatile, so a reader on any thread sees the last value
     * written by publishStatus.
     */
    public static volatile UpdateStatus status = new UpdateStatus(null, null, null, null, 15);

    public static final LinkedHashSet listeners = new LinkedHashSet<>();

    /**
     * Bound to the main looper, so posted status runnables run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread, so queued update tasks run one after another and never overlap.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set to true before a task is queued; while it reads true, checkForUpdates returns without
     * queuing another task.
     */
    public static volatile boolean checking;

    public static final boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    public static final void checkForUpdates(Context context, boolean explain, boolean force) {
        // The background task keeps the application context rather than whatever context the
        // caller passed in.
        Context appContext = context.getApplicationContext();
        // Debug builds only publish a disabled status and never start a check.
        if (isDebugBuild(appContext)) {
            publishStatus(new UpdateStatus("disabled", null, null, "Updates are off in debug builds.", 6));
        } else if (!checking) {
            checking = true;
            // The checking status goes out before the task is queued, so observers see it before
            // any work begins.
            publishStatus(UpdateStatus.copyWith(status, "checking", null, 6));
            executor.execute(new UpdateTask(appContext, explain, force));
        }
    }

    public static final void publishStatus(UpdateStatus next) {
        // The field is written before the post, so any reader already sees the new status by the
        // time the posted runnable runs.
        status = next;
        mainHandler.post(new StatusRunnable(7, next));
    }

    public static final long getInstalledVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28; older versions read the int versionCode
            // field.
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : (long)info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package name; sneakyThrow rethrows
            // NameNotFoundException unchecked, so callers need not declare it.
            throw sneakyThrow(e);
        }
    }

    public static final ReleaseInfo fetchReleaseInfo() throws IOException, JSONException {
        // The current time goes into the query string so each request has a distinct URL, on top
        // of the no-cache settings from openConnection.
        HttpURLConnection connection = openConnection("https://updates.example/devkeyboard/apk.json?t=" + System.currentTimeMillis());

        ReleaseInfo release;
        try {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("The update server answered " + connection.getResponseCode() + ".");
            }

            InputStream in = connection.getInputStream();
            byte[] bytes;
            try {
                // On a read failure the stream is closed through closeFinally together with the
                // original error, which is then rethrown; on success it is closed normally.
                bytes = KeyboardUtils.readAllBytes(in);
            } catch (Throwable t) {
                TypingProfile.closeFinally(in, t);
                throw t;
            }
            in.close();

            // The body is read in full first, then rejected if it is over 64 KiB.
            if (bytes.length > 65536) {
                throw new IllegalStateException("apk.json is too large.");
            }
            JSONObject object = new JSONObject(new String(bytes, Charsets.UTF_8));
            String url = object.getString("url");
            // Anything that is not a full https URL must be a plain file name on the update host.
            if (!url.startsWith("https://")) {
                // Letters, digits, dot, underscore and hyphen only; for example "app-1.2.apk"
                // passes, but "../app.apk" fails on its slashes.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9._-]+$");
                if (!pattern.matcher(url).matches()) {
                    throw new IllegalStateException("apk.json names a bad file.");
                }
            }
            // The hash is lowercased first, so an uppercase hex hash is accepted. It must then be
            // exactly 64 hex digits, the form toHex produces for a SHA-256 digest.
            String sha256 = object.getString("sha256").toLowerCase(Locale.ROOT);
            Pattern hexPattern = Pattern.compile("^[0-9a-f]{64}$");
            if (!hexPattern.matcher(sha256).matches()) {
                throw new IllegalStateException("apk.json has a bad hash.");
            }
            // The manifest's url value is stored as the release's file, which downloadAndInstall
            // later resolves.
            release = new ReleaseInfo(Objects.requireNonNull(object.getString("version")), object.getLong("versionCode"),
                    sha256, object.getLong("bytes"), url);
        } finally {
            // The connection is disconnected on every path, including when a check above throws.
            connection.disconnect();
        }

        return release;
    }

    /**
     * Makes sure a verified package for the release sits in the cache's updates folder, then
     * checks it against this app and either installs it or publishes a ready status. silent
     * chooses between installing without a prompt and the interactive path.
     */
    public static final void downloadAndInstall(Context context, ReleaseInfo release, boolean silent) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        File cacheDir = context.getCacheDir();
        File dir = new File(cacheDir, "updates");
        dir.mkdirs();
        // The version code is part of the file name; for example, versionCode 42 gives
        // devkeyboard-42.apk, so a cached file only ever stands for the same release.
        File apk = new File(dir, "devkeyboard-" + release.versionCode + ".apk");
        // A break out of this labeled block skips the download when the cached file verifies;
        // falling off its end means a fresh download has been renamed onto apk.
        apkReady:
        {
            // A cached download of this release is reused when its hash still matches.
            if (apk.exists() && apk.length() == release.sizeBytes) {
                // Only a file of exactly the declared size gets hashed; any other size goes
                // straight to a fresh download.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] bytes = new byte[65536];

                int n;
                InputStream in = new FileInputStream(apk);
                try {
                    // Reads in 64 KiB chunks until read returns -1, feeding each chunk into the
                    // digest.
                    for(; (n = in.read(bytes)) >= 0; digest.update(bytes, 0, n)) {
                    }
                } catch (Throwable t) {
                    TypingProfile.closeFinally(in, t);
                    throw t;
                }
                in.close();

                byte[] digestBytes = digest.digest();
                if (toHex(digestBytes).equals(release.sha256)) {
                    break apkReady;
                }
            }

            // Remove every other file from the download folder.
            File parent = apk.getParentFile();
            if (parent != null) {
                File[] old = parent.listFiles();
                if (old != null) {
                    for (File file : old) {
                        // Only the target file is kept, so stale packages and leftover .part files
                        // from earlier versions are removed.
                        if (!Intrinsics.areEqual(file, apk)) {
                            file.delete();
                        }
                    }
                }
            }

            // A bare file name is appended to the fixed update folder address; a full https URL is
            // used as given.
            String url = !release.file.startsWith("https://") ? "https://updates.example/devkeyboard/".concat(release.file) : release.file;
            // Bytes go to a .part file first, so apk only appears once the size and hash checks
            // pass.
            File partial = new File(apk.getPath() + ".part");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            HttpURLConnection connection = openConnection(url);

            try {
                if (connection.getResponseCode() != 200) {
                    throw new IllegalStateException("The download answered " + connection.getResponseCode() + ".");
                }

                InputStream in = connection.getInputStream();
                long total;
                try {
                    FileOutputStream out = new FileOutputStream(partial);
                    try {
                        byte[] bytes = new byte[65536];
                        total = 0L;
                        int progress = -1;

                        int read;
                        while((read = in.read(bytes)) >= 0) {
                            total += (long)read;
                            // Stops as soon as more bytes arrive than the manifest declared,
                            // before they are hashed or written.
                            if (total > release.sizeBytes) {
                                throw new IllegalStateException("The download is larger than the release says.");
                            }
                            digest.update(bytes, 0, read);
                            out.write(bytes, 0, read);
                            // This is the whole percentage. For example, sizeBytes 2,000,000 and
                            // total 1,050,000 give 52, and a status is only published when this
                            // number changes, so there are at most 101 progress publishes.
                            int chunk = (int)(100L * total / release.sizeBytes);
                            if (chunk != progress) {
                                publishStatus(new UpdateStatus("downloading", release, (double) total / release.sizeBytes, null, 8));
                                progress = chunk;
                            }
                        }
                    } catch (Throwable t) {
                        TypingProfile.closeFinally(out, t);
                        throw t;
                    }
                    out.close();
                } catch (Throwable t) {
                    TypingProfile.closeFinally(in, t);
                    throw t;
                }
                in.close();

                // A stream that ends early leaves total below sizeBytes and is rejected here.
                if (total != release.sizeBytes) {
                    throw new IllegalStateException("The download stopped short.");
                }
                byte[] digestBytes = digest.digest();
                if (!toHex(digestBytes).equals(release.sha256)) {
                    throw new IllegalStateException("The download does not match the release's hash.");
                }
                // The rename only happens after both the length and hash checks pass.
                if (!partial.renameTo(apk)) {
                    throw new IllegalStateException("Could not keep the download.");
                }
            } finally {
                connection.disconnect();
                // After a successful rename the .part file no longer exists, so this delete only
                // clears a failed attempt.
                partial.delete();
            }
        }

        PackageManager manager = context.getPackageManager();
        // The flags depend on the API level, and the same value is used for both the archive and
        // the installed package, so getSignatureHashes reads both the same way.
        int flags = Build.VERSION.SDK_INT >= 28 ? 134217728 : 64;
        PackageInfo packageInfo = manager.getPackageArchiveInfo(apk.getPath(), flags);
        if (packageInfo == null) {
            Assertions.report("The download is not an app.");
        } else if (!Intrinsics.areEqual(packageInfo.packageName, context.getPackageName())) {
            throw new IllegalStateException("The download is another app (" + packageInfo.packageName + ").");
        } else {
            long archiveVersion = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long)packageInfo.versionCode;
            // The archive's version code must equal the manifest's versionCode.
            if (archiveVersion != release.versionCode) {
                throw new IllegalStateException("The download is version " + archiveVersion + ", not " + release.versionCode + ".");
            }

            PackageInfo current = manager.getPackageInfo(context.getPackageName(), flags);
            Collection installed = getSignatureHashes(current);
            Collection signers = getSignatureHashes(packageInfo);
            // The signer hash sets of the installed app and the download are compared as sets, so
            // certificate order does not matter; a mismatch is reported and the install stops.
            if (!signers.isEmpty() && !installed.isEmpty() && !signers.equals(installed)) {
                Assertions.report("The download is not signed by this app's key.");
                return;
            }

            // Without a prompt, only install when this app is its own installer.
            if (silent) {
                boolean ownInstaller;
                // Below API 31, or without permission to request installs, silent mode never
                // counts this app as its own installer.
                if (Build.VERSION.SDK_INT < 31 || !context.getPackageManager().canRequestPackageInstalls()) {
                    ownInstaller = false;
                } else {
                    Object installer;
                    try {
                        installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
                    } catch (Throwable t) {
                        // A failure while reading the install source is kept as a FailureResult
                        // and treated as null, which never equals the package name.
                        installer = new FailureResult(t);
                    }
                    ownInstaller = Intrinsics.areEqual((String) (installer instanceof FailureResult ? null : installer),
                            context.getPackageName());
                }
                if (!ownInstaller) {
                    // Silent mode stops here with a ready status, and the verified file stays in
                    // the cache for a later install.
                    publishStatus(new UpdateStatus("ready", release, null, null, 12));
                    return;
                }
            }

            // The interactive path needs install permission; without it, ready is published
            // together with needsPermission and nothing is installed.
            if (!silent && !context.getPackageManager().canRequestPackageInstalls()) {
                publishStatus(new UpdateStatus("ready", release, null, "needsPermission", 4));
                return;
            }

            publishStatus(new UpdateStatus("installing", release, null, null, 12));
            PackageInstaller installerService = context.getPackageManager().getPackageInstaller();
            // A full install session for this package, told the package's exact byte size.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(context.getPackageName());
            params.setSize(apk.length());
            if (Build.VERSION.SDK_INT >= 31) {
                SdkCompat.requestUpdateOwnership(params);
            }

            // The session id also becomes the PendingIntent request code, so each session gets its
            // own broadcast intent.
            int create = installerService.createSession(params);
            PackageInstaller.Session session = installerService.openSession(create);

            try {
                // The package is written as base.apk with its full length, and fsync runs before
                // out is closed so the bytes are on disk before commit.
                OutputStream out = session.openWrite("base.apk", 0L, apk.length());
                try {
                    InputStream inputStream = new FileInputStream(apk);
                    try {
                        KeyboardUtils.copyStream(inputStream, out);
                    } catch (Throwable t) {
                        TypingProfile.closeFinally(inputStream, t);
                        throw t;
                    }
                    inputStream.close();
                    session.fsync(out);
                } catch (Throwable t) {
                    TypingProfile.closeFinally(out, t);
                    throw t;
                }
                out.close();

                Intent intent = new Intent(context, InstallReceiver.class);
                intent.setAction("com.sampledev.devkeyboard.INSTALL_STATUS");
                // The install result comes back as a broadcast to InstallReceiver. From API 31 the
                // intent is marked mutable so the installer can add its result extras to it.
                session.commit(PendingIntent.getBroadcast(context, create, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0)).getIntentSender());
            } catch (Throwable t) {
                // On failure the session is closed through closeFinally with the original error,
                // which is then rethrown.
                TypingProfile.closeFinally(session, t);
                throw t;
            }
            session.close();
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of each signing certificate as a set, so duplicates
     * collapse and order does not matter. From API 28 it reads signingInfo, using the content
     * signers when there are several signers and otherwise the certificate history; earlier
     * versions read the signatures array. A null array gives an empty set, and null entries are
     * skipped.
     */
    public static final Set getSignatureHashes(PackageInfo info) throws IOException, NoSuchAlgorithmException {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo != null) {
                signatures = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            } else {
                signatures = null;
            }
        } else {
            signatures = info.signatures;
        }

        if (signatures == null) {
            signatures = new Signature[0];
        }
        ArrayList<Signature> present = new ArrayList<>();
        for (Signature signature : signatures) {
            if (signature != null) {
                present.add(signature);
            }
        }

        ArrayList<String> hashes = new ArrayList<>(Iterables.collectionSizeOrDefault(present));
        for (Signature signature : present) {
            byte[] digestBytes = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            hashes.add(toHex(digestBytes));
        }

        return ListUtils.toSet(hashes);
    }

    public static final String toHex(byte[] bytes) throws IOException {
        StringBuilder builder = new StringBuilder();
        Appendable out = builder;
        out.append((CharSequence)"");
        int count = 0;
        for (byte b : bytes) {
            if (++count > 1) {
                out.append((CharSequence)"");
            }

            // Each byte becomes two lowercase hex digits; for example, the bytes 0x0A and -1 give
            // "0aff", since %02x prints a negative byte as its unsigned value.
            out.append((CharSequence)String.format("%02x", Arrays.copyOf(new Object[]{b}, 1)));
        }

        out.append((CharSequence)"");
        return builder.toString();
    }

    /**
     * Uses a 15 s connect and 30 s read timeout and follows redirects. Caches are off and a
     * no-cache header is sent, so each call asks the server again. The cast needs an http or https
     * URL.
     */
    public static final HttpURLConnection openConnection(String url) throws IOException {
        URLConnection opened = new URL(url).openConnection();
        HttpURLConnection connection = (HttpURLConnection) opened;
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    public static final boolean hasPendingUpdate(Context context) {
        SharedPreferences pref =
                context.getApplicationContext().getSharedPreferences("dev_keyboard_updates", 0);
        // A missing stored value counts as 0; for example, a stored 42 against an installed 41
        // gives true.
        return pref.getLong("latest_code", 0L) > getInstalledVersionCode(context);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the calling line reads as a throw and needs no return after it.
        throw (T) thrown;
    }
}
