/*
 * Runs the force-update flow end to end against a local HTTP server that serves files from
 * target/update, with Robolectric in place of the device. A shadow package manager reads signer
 * certificates from downloaded archives with the JDK jar verifier. Setup gives the installed game
 * the signers of target/update/game.apk, so a download passes only when it is signed the same way.
 * The tests cover a good download opening the installer, failures that toast and report step 11,
 * the install-permission detour through settings, and a pending package installed on the next
 * resume.
 */
package com.belridex.dtddz.util;

import static org.cocos2dx.javascript.GameHarness.idle;
import static org.cocos2dx.javascript.GameHarness.logs;
import static org.cocos2dx.javascript.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForceUpdateTest.PackageParserShadow.class)
public class ForceUpdateTest {

    /** Plays the device's package parser: reads an archive's signer certificates with the JDK. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class PackageParserShadow extends ShadowApplicationPackageManager {
        /**
         * Returns null for unsigned or unreadable archives; otherwise it returns a PackageInfo
         * that carries only the signatures.
         */
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            Signature[] signers = signers(new File(path));
            if (signers == null) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            info.signatures = signers;
            return info;
        }
    }

    /**
     * Collects distinct signer certificates in entry order; LinkedHashSet drops repeats when
     * several entries share one signer.
     */
    static Signature[] signers(File file) {
        Set<Signature> signers = new LinkedHashSet<>();
        // Opening with verify set to true makes JarFile check each entry against the signature
        // files as it is read.
        try (JarFile jar = new JarFile(file, true)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                // Directories and META-INF files, such as the manifest and the signature blocks,
                // have no signers of their own, so they are skipped.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // An entry's certificates are known only after it is read to the end, and a digest
                // mismatch throws SecurityException during this read, which the catch turns into
                // null.
                jar.getInputStream(entry).readAllBytes();
                // A single unsigned entry makes the whole archive count as unsigned.
                if (entry.getCertificates() == null) {
                    return null;
                }
                for (Certificate certificate : entry.getCertificates()) {
                    signers.add(new Signature(certificate.getEncoded()));
                }
            }
        } catch (Exception e) {
            // Any archive or verification error yields null.
            return null;
        }
        // An archive with no content entries has no signers and also yields null.
        return signers.isEmpty() ? null : signers.toArray(new Signature[0]);
    }

    /**
     * The reference package: its signers become the installed game's, and it is served as the good
     * download.
     */
    private static final File GAME = new File("target/update/game.apk");
    private HttpServer server;
    private AppActivity game;

    @Before
    public void serveUpdates() throws Exception {
        // Port 0 asks the OS for a free port; update() reads the real port back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path without its leading slash names the file; tiny.apk is built as 100 zero
            // bytes, and names with no file behind them get 404.
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File("target/update", name);
            byte[] body = name.equals("tiny.apk") ? new byte[100] : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // FileProvider keeps the roots that it found first, and each test has its own storage
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        game = GameHarness.start().get();
        // The running game now carries game.apk's signers, so the updater's signature comparison
        // accepts game.apk and rejects archives signed otherwise.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = signers(GAME);
        // Install permission is granted by default; two tests revoke it.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the scripts' entry and waits until the download dialog has closed. */
    private AlertDialog update(String name) throws InterruptedException {
        // The saved file name is game.apk for every served path, so each download lands under the
        // same name.
        AppActivity.forceUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, "game.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Polls up to 500 times at 20 ms each, about 10 s, idling the main looper so the
        // download's posted progress and completion can run.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static void assertInstallerOpened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The installer gets a content URI under the app's FileProvider authority, not a file
        // path.
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.belridex.dtddz.mi.fileprovider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    private static void assertFailure(String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Each failure is reported as step 11.
        assertTrue(logs("UMeng").contains("onEventObject ForceUpdate {step=11}"));
    }

    @Test
    public void downloadsShowsProgressAndOpensInstaller() throws Exception {
        AlertDialog dialog = update("game.apk");
        // A finished download leaves the bar and its label at 100.
        assertEquals(100, ((ProgressBar) dialog.findViewById(android.R.id.progress)).getProgress());
        assertEquals("正在下载... 100%", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        assertInstallerOpened(game);
    }

    @Test
    public void failuresToastAndReportStep11() throws Exception {
        // Three failures in turn: an HTTP 404, a 100-byte file, and a package whose signers differ
        // from the installed game's.
        update("missing.apk");
        assertFailure("服务器响应错误: 404");
        update("tiny.apk");
        assertFailure("安装包文件异常");
        update("other.apk");
        assertFailure("安装包验证失败，请重新下载");
        // No failure may open the installer.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withoutInstallPermissionSettingsThenInstall() throws Exception {
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
        update("game.apk");
        assertEquals("需要安装权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tap("去设置");
        // Settings is started for a result, so onActivityResult in AppActivity can carry the
        // install on.
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        // Permission is granted before the result comes back, so the forwarded result leads
        // straight to the installer.
        shadowOf(game).receiveResult(settings, Activity.RESULT_OK, null);
        assertInstallerOpened(game);
    }

    @Test
    public void cancelledInstallPermissionReportsAndForgetsPackage() throws Exception {
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
        update("game.apk");
        tap("取消");
        assertTrue(logs("UMeng").contains("onEventObject ForceUpdate {step=11}"));
        // Cancelling also clears the saved pending path.
        assertNull(game.getSharedPreferences("ForceUpdatePrefs", 0).getString("pending_apk_path", null));
    }

    @Test
    public void pendingPackageInstallsWhenGameResumesWithPermission() throws Exception {
        // Places a package as if left by an earlier download: copied to dt/ under the app's
        // external files dir and recorded in ForceUpdatePrefs.
        File pending = new File(game.getExternalFilesDir(null), "dt/game.apk");
        pending.getParentFile().mkdirs();
        Files.copy(GAME.toPath(), pending.toPath());
        game.getSharedPreferences("ForceUpdatePrefs", 0).edit()
                .putString("pending_apk_path", pending.getAbsolutePath()).commit();
        // Starting another game activity runs onResume, where checkPendingInstall finds the path
        // and opens the installer.
        AppActivity resumed = GameHarness.start().get();
        assertInstallerOpened(resumed);
    }
}
