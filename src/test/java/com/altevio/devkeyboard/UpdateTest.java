package com.altevio.devkeyboard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.UpdateStub;
import unnamed.UpdateManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app updates against the update server's stand-in: check, download, verify, install, badge. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final File RELEASE = new File("target/update/devkeyboard.apk");
    private final Context app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private Panel panel;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() throws Exception {
        UpdateStub.apk = RELEASE;
        // Robolectric keeps this across tests.
        shadowOf(pm).setCanRequestPackageInstalls(false);
        if (panel != null) panel.close();
    }

    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    /** The panel asks for a check and waits for its outcome. */
    private Map<String, Object> check() {
        if (panel == null) panel = Panel.start();
        panel.call("checkUpdate");
        assertEquals("checking", map(panel.event("updateChanged")).get("state"));
        return map(panel.event("updateChanged"));
    }

    /** The panel asks to install and waits past the download: the state and message it ends in. */
    private String install() {
        panel.call("installUpdate");
        Map<String, Object> status;
        do {
            status = map(panel.event("updateChanged"));
        } while (status.get("state").equals("downloading"));
        return status.get("state") + ": " + status.get("message");
    }

    /**
     * Gives Robolectric's package manager what a device reports for the release once downloaded:
     * Robolectric's parser reads the APK's manifest but cannot check a signature on a JVM (the
     * platform's verifiers map the file and read zips natively), so the signer is the certificate
     * that the APK's JAR signature verifies with.
     */
    private Certificate reportRelease() throws Exception {
        PackageInfo info = pm.getPackageArchiveInfo(RELEASE.getPath(), 0);
        Certificate signer;
        try (JarFile jar = new JarFile(RELEASE, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            jar.getInputStream(manifest).readAllBytes();
            signer = manifest.getCertificates()[0];
        }
        info.signingInfo = signingInfo(signer);
        shadowOf(pm).setPackageArchiveInfo(download().getPath(), info);
        return signer;
    }

    private File download() {
        return new File(new File(app.getCacheDir(), "updates"), "devkeyboard-2.apk");
    }

    /** Signs the installed app, as a device reports it, with this certificate. */
    private void installedSignedBy(Certificate certificate) throws Exception {
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signingInfo(certificate);
    }

    private static SigningInfo signingInfo(Certificate certificate) throws Exception {
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {new Signature(certificate.getEncoded())});
        return signing;
    }

    @Test
    public void checkFindsANewerVersion() throws Exception {
        Map<String, Object> available = check();
        assertEquals("available", available.get("state"));
        assertEquals("1.2", available.get("version"));
        assertEquals(RELEASE.length(), available.get("bytes"));
        assertEquals("1.0", available.get("installed"));
        assertEquals(available, panel.call("updateState"));
        assertEquals(2L, app.getSharedPreferences("dev_keyboard_updates", 0).getLong("latest_code", 0));
        // Once that version is installed, the same release is no update.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        assertEquals("upToDate", check().get("state"));
    }

    @Test
    public void installDownloadsVerifiesAndCommitsASession() throws Exception {
        check();
        installedSignedBy(reportRelease());
        // Without leave to install apps, the system's screen for it opens.
        panel.call("installUpdate");
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(panel.activity).getNextStartedActivity().getAction());
        shadowOf(pm).setCanRequestPackageInstalls(true);
        // Robolectric, unlike the system, does not hand broadcasts to a receiver its manifest declares.
        assertEquals("com.altevio.devkeyboard.InstallReceiver", pm.getReceiverInfo(new android.content.ComponentName(app, InstallReceiver.class), 0).name);
        app.registerReceiver(new InstallReceiver(), new IntentFilter("com.sampledev.devkeyboard.INSTALL_STATUS"), Context.RECEIVER_NOT_EXPORTED);
        // Robolectric's installer answers the commit at once, without the status a device's installer adds.
        assertEquals("installing: null", install());
        assertEquals("failed", map(panel.event("updateChanged")).get("state"));
        assertArrayEquals(Files.readAllBytes(RELEASE.toPath()), Files.readAllBytes(download().toPath()));
        PackageInstaller.SessionInfo session = pm.getPackageInstaller().getAllSessions().get(0);
        assertEquals(app.getPackageName(), session.getAppPackageName());
        // The device's answers reach InstallReceiver through the session's PendingIntent.
        PendingIntent result = PendingIntent.getBroadcast(app, session.getSessionId(), new Intent(app, InstallReceiver.class)
                .setAction("com.sampledev.devkeyboard.INSTALL_STATUS"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        result.send(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        Panel.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        result.send(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertEquals("upToDate", map(panel.event("updateChanged")).get("state"));
    }

    @Test
    public void aDownloadWhoseHashDoesNotMatchIsRefused() throws Exception {
        check();
        shadowOf(pm).setCanRequestPackageInstalls(true);
        // The server's file changes after apk.json was read: the same size, one bit other.
        byte[] bytes = Files.readAllBytes(RELEASE.toPath());
        bytes[bytes.length / 2] ^= 1;
        File changed = new File(Files.createTempDirectory("update").toFile(), RELEASE.getName());
        Files.write(changed.toPath(), bytes);
        UpdateStub.apk = changed;
        assertEquals("failed: The download does not match the release's hash.", install());
        assertEquals(0, download().getParentFile().list().length);
    }

    @Test
    public void aDownloadSignedByAnotherKeyIsRefused() throws Exception {
        check();
        shadowOf(pm).setCanRequestPackageInstalls(true);
        reportRelease();
        // The installed app is signed with another key: the stand-in server's.
        KeyStore tls = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub-tls.jks")) {
            tls.load(in, "changeit".toCharArray());
        }
        installedSignedBy(tls.getCertificate("stub"));
        assertEquals("failed: The download is not signed by this app's key.", install());
        assertTrue(pm.getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void debugBuildsCheckNothing() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        panel = Panel.start();
        panel.call("checkUpdate");
        Map<String, Object> status = map(panel.event("updateChanged"));
        assertEquals("disabled: Updates are off in debug builds.", status.get("state") + ": " + status.get("message"));
    }

    @Test
    public void keyboardGearShowsABadgeWhileAnUpdateWaits() throws Exception {
        // The last check was 13 hours ago, so the keyboard's start checks.
        app.getSharedPreferences("dev_keyboard_updates", 0).edit().putLong("checked_at", System.currentTimeMillis() - 13 * 3600000L).commit();
        reportRelease();
        KeyboardHarness keyboard = KeyboardHarness.start();
        while (UpdateManager.checking) Thread.sleep(5);
        keyboard.idle();
        // Installing on its own (auto_update) needs this app to be its own installer: the release waits.
        assertEquals("ready", UpdateManager.status.state);
        assertTrue(keyboard.service.suggestionBar.settingsButton.showBadge);
        keyboard.service.onDestroy();
        // Once it is installed, the next start, within 12 hours of that check, checks nothing and shows no badge.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        KeyboardHarness again = KeyboardHarness.start();
        assertEquals("ready", UpdateManager.status.state);
        assertFalse(again.service.suggestionBar.settingsButton.showBadge);
        again.service.onDestroy();
    }
}
