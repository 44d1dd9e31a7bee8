/*
 * Robolectric tests for the YwhzApi module's JS methods, each called as the page would call it.
 * setUp builds an Activity, starts the simulated device from ExampleHost, puts a UZWebView page on
 * it and makes the module, then clears DeviceInfoHelp's singleton. Each call gets a
 * UZModuleContext whose callback records the status and the returned JSON. result() asserts
 * success and then reads the "result" field. Download tests serve an APK from a slow local HTTP
 * server and poll with waitUntil, which idles the main looper so that posted callbacks and page
 * scripts run.
 */
package com.norbero;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.norbero.util.DeviceInfoHelp;
import com.uzmap.host.ExampleHost;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YwhzApiTest {

    private Activity activity;
    private UZWebView page;
    private YwhzApi module;
    /**
     * Filled by the callback of the latest context(); reply is cleared first, so a call that never
     * replies leaves it null.
     */
    private boolean success;
    private JSONObject reply;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExampleHost.startDevice(activity.getApplication());
        page = new UZWebView(activity);
        activity.setContentView(page);
        module = new YwhzApi(page);
        // Each test starts with no in-memory ID, so nothing leaks in through the singleton from an
        // earlier test.
        newProcess();
    }

    /** Drops the in-memory ID, as a new process would. */
    private static void newProcess() throws Exception {
        // The field is private, so reflection makes it writable; it is static, hence the null
        // target.
        Field instance = DeviceInfoHelp.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private UZModuleContext context(String args) throws Exception {
        return context(args, activity);
    }

    private UZModuleContext context(String args, Context context) throws Exception {
        reply = null;
        // Runs on each callback; a method that replies twice leaves only its second reply here.
        return new UZModuleContext(new JSONObject(args), context, (moduleContext, ok, ret, delete) -> {
            success = ok;
            reply = ret;
        });
    }

    private static String data(String url, String appName) {
        // The module's data argument is a JSON string holding the object, hence JSONObject.quote
        // around the inner text; url and appName go in unescaped.
        return "{\"data\":" + JSONObject.quote("{\"downloadUrl\":\"" + url + "\",\"packageName\":\"com.example.game\",\"appName\":\"" + appName + "\"}") + "}";
    }

    private static String download(String action, String url, String appName) {
        // Drops data()'s opening brace and puts the action first, giving
        // {"action":"ACTION_START","data":"..."}.
        return "{\"action\":\"" + action + "\"," + data(url, appName).substring(1);
    }

    private String result() {
        assertTrue(String.valueOf(reply), success);
        return reply.optString("result");
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private static void waitUntil(Condition condition) throws Exception {
        // Gives up quietly after ten seconds, so a timeout shows up as the caller's failed
        // assertion and not as a hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // Idling runs work posted to the main thread, such as the module's callbacks; the
            // sleep gives the download threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void waitFor(String status, String args) throws Exception {
        waitUntil(() -> {
            // Asks again on each poll, because download_result replies with the status at the time
            // of the call.
            module.jsmethod_download_result(context(args));
            // result() asserts success, so a failed poll ends the wait with an error at once.
            return status.equals(result());
        });
        assertEquals(status, result());
    }

    /** Waits until the page has been told the download's status. */
    private void waitForPage(String status) throws Exception {
        // The module reports the status to the page through the download_result JavaScript
        // function; only the latest script is checked, so a later one would hide it.
        String script = "javascript:download_result(\"" + status + "\")";
        waitUntil(() -> script.equals(shadowOf(page).getLastEvaluatedJavascript()));
        assertEquals(script, shadowOf(page).getLastEvaluatedJavascript());
    }

    private String serve(byte[] apk) throws Exception {
        File folder = Files.createTempDirectory("served").toFile();
        Files.write(new File(folder, "app.apk").toPath(), apk);
        // Port 0 lets the system pick a free port, which serve returns.
        return "http://127.0.0.1:" + ExampleHost.serve(0, folder.getPath()) + "/app.apk";
    }

    @Test
    public void idIsKeptAndOnlyALongOaidReplacesIt() throws Exception {
        // A fresh ID is 32 characters long; it must survive the simulated restart and also be what
        // getOaid returns.
        module.jsmethod_getUUid(context("{}"));
        String id = result();
        assertEquals(32, id.length());
        newProcess();
        new YwhzApi(new UZWebView(activity)).jsmethod_getOaid(context("{}"));
        assertEquals(id, result());

        // A nine-character OAID is refused and leaves the ID alone; ten characters are accepted
        // and, after a restart, become the ID.
        assertFalse(DeviceInfoHelp.getInstance().setOAID(activity, "123456789"));
        module.jsmethod_getUUid(context("{}"));
        assertEquals(id, result());
        assertTrue(DeviceInfoHelp.getInstance().setOAID(activity, "1234567890"));
        newProcess();
        module.jsmethod_getUUid(context("{}"));
        assertEquals("1234567890", result());
    }

    @Test
    public void imeiNeedsThePhoneStatePermission() throws Exception {
        // Without READ_PHONE_STATE both methods give "null"; after the grant they read the IMEIs
        // that startDevice set, slot 0 alone or both joined by a comma.
        module.jsmethod_getImei(context("{}"));
        assertEquals("null", result());
        module.jsmethod_getImeiAll(context("{}"));
        assertEquals("null", result());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        module.jsmethod_getImei(context("{}"));
        assertEquals("861234567890011", result());
        module.jsmethod_getImeiAll(context("{}"));
        assertEquals("861234567890011,861234567890029", result());
    }

    @Test
    public void downloadRunsPausesResumesAndCompletes() throws Exception {
        // 8000 bytes take about 16 pieces of the slow server, long enough to pause between them.
        byte[] apk = new byte[8000];
        Arrays.fill(apk, (byte) 7);
        String url = serve(apk);
        String args = data(url, "game.apk");
        module.jsmethod_download_result(context(args));
        // Before any download the status is "uninstalled" and there is no progress to report, so
        // that call fails.
        assertEquals("uninstalled", result());
        module.jsmethod_getDownloadProgress(context(args));
        assertFalse(success);

        module.jsmethod_startDownloadTask(context(download("ACTION_START", url, "game.apk")));
        waitFor("start", args);
        waitForPage("start");
        // Waits for some bytes before pausing, so the pause lands mid-download.
        waitUntil(() -> {
            module.jsmethod_getDownloadProgress(context(args));
            return success && reply.optDouble("result", 0) > 0;
        });
        module.jsmethod_startDownloadTask(context(download("ACTION_PAUSE", url, "game.apk")));
        // Pausing reports "uninstalled" again, and the progress stays strictly between 0 and 100.
        waitFor("uninstalled", args);
        waitForPage("uninstalled");
        module.jsmethod_getDownloadProgress(context(args));
        double progress = reply.getDouble("result");
        assertTrue("progress " + progress, progress > 0 && progress < 100);

        // Starting again must end in "success", with the file named by appName in the external
        // files folder equal to the served bytes.
        module.jsmethod_startDownloadTask(context(download("ACTION_START", url, "game.apk")));
        waitFor("success", args);
        waitForPage("success");
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(""), "game.apk").toPath()));

        // Once the package is installed the status is "installed"; a call without data fails.
        ExampleHost.install("com.example.game");
        module.jsmethod_download_result(context(args));
        assertEquals("installed", result());
        module.jsmethod_download_result(context("{}"));
        assertFalse(success);
    }

    @Test
    public void downloadAndInstallStayInsideTheDownloadFolder() throws Exception {
        String url = serve(new byte[100]);
        // An appName that climbs out of the download folder must create no file outside it and
        // open no installer; the fixed sleep gives the download time to run.
        module.jsmethod_startDownloadTask(context(download("ACTION_START", url, "../x.apk")));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(activity.getExternalFilesDir(""), "../x.apk").exists());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        module.jsmethod_installApp(context(data(url, "../x.apk")));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void installAppNeedsTheInstallPermission() throws Exception {
        String args = data("http://127.0.0.1/app.apk", "game.apk");
        // Without the install permission the call fails and opens the system screen that grants it
        // for this app's package.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        module.jsmethod_installApp(context(args));
        assertFalse(success);
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.norbero", settings.getDataString());

        // With the permission, the installer starts on the FileProvider URI under download/ with
        // read access granted, and the page is told "installed".
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        module.jsmethod_installApp(context(args));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.norbero.fileprovider/download/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        waitForPage("installed");
    }

    @Test
    public void launchStartsOnlyAnInstalledApp() throws Exception {
        // Launching fails for a package that is not installed and for missing data; once the
        // package is installed, its launcher activity starts.
        String args = "{\"data\":" + JSONObject.quote("{\"packageName\":\"com.example.game\"}") + "}";
        module.jsmethod_launchAppByPackageName(context(args));
        assertFalse(success);
        module.jsmethod_launchAppByPackageName(context("{}"));
        assertFalse(success);
        ExampleHost.install("com.example.game");
        module.jsmethod_launchAppByPackageName(context(args));
        assertTrue(reply.getBoolean("result"));
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.example.game.MainActivity", launch.getComponent().getClassName());
    }

    @Test
    public void uninstallOpensTheUninstallScreen() throws Exception {
        module.jsmethod_uninstallApplication(context("{\"data\":" + JSONObject.quote("{\"packageName\":\"com.example.game\"}") + "}"));
        Intent uninstall = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
    }

    @Test
    public void closeCurrentUiFinishesOnlyAnActivity() throws Exception {
        // An Application context has nothing to finish, so the call fails; with an Activity
        // context the result is true and the activity finishes.
        module.jsmethod_closeCurrentUI(context("{}", activity.getApplication()));
        assertFalse(success);
        module.jsmethod_closeCurrentUI(context("{}"));
        assertTrue(reply.getBoolean("result"));
        assertTrue(activity.isFinishing());
    }
}
