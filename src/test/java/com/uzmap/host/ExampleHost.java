/*
 * Stands in for the app engine around the modules, both as a runner for call scripts and as shared
 * helpers for the module tests. startDevice, serve, install and tap are static, so YwhzApiTest and
 * ZyPangolinAdTest reuse them. run keeps the activity, the page and two last-seen values that
 * printPage compares against, so each change is printed once. After each script line the main
 * looper is idled, so callbacks the modules posted run before the page is printed.
 */
package com.uzmap.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's part, and no more: reads module.json and a file of calls (-Dcalls=...), one a line,
 * "<module>.<method> <JSON arguments>", makes each module once on a page of a plain Activity, and
 * prints each reply, and after each line what the page shows and the last script it ran. Not a
 * test: the test run skips it. Other lines: "wait <ms>", "install <package>", "grant <permission>", "tap <text>" (a user's tap
 * on the view or dialog item that shows that text), "serve <port> <folder>" (a local HTTP server).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private Activity activity;
    private UZWebView page;
    /**
     * The last permission request and the last script already printed, so that printPage reports
     * each one only when it changes.
     */
    private Object lastAsked;
    private String lastScript;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        startDevice(activity.getApplication());
        page = new UZWebView(activity);
        activity.setContentView(page);
        Map<String, Object> modules = new HashMap<>();
        // Each entry of module.json gives a module's name and class; each class needs a
        // constructor taking the page, found by reflection.
        JSONArray list = new JSONArray(read("src/main/module.json"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject module = list.getJSONObject(i);
            modules.put(module.getString("name"), Class.forName(module.getString("class"))
                    .getConstructor(UZWebView.class).newInstance(page));
        }
        // The calls file comes from -Dcalls, or else example/calls.txt, relative to the working
        // directory.
        for (String line : read(System.getProperty("calls", "example/calls.txt")).split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits once at the first space: "install com.example.game" gives the command and its
            // argument, and a bare word gets an empty rest.
            String[] parts = line.split(" ", 2);
            String rest = parts.length > 1 ? parts[1].trim() : "";
            if (parts[0].equals("wait")) {
                // A plain sleep would starve the main thread, so idling every 10 ms lets posted
                // callbacks and UI work run during the wait.
                long end = System.currentTimeMillis() + Long.parseLong(rest);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            } else if (parts[0].equals("install")) {
                install(rest);
            } else if (parts[0].equals("grant")) {
                shadowOf(activity.getApplication()).grantPermissions(rest);
                // Granting the permission does not change canRequestPackageInstalls on its own, so
                // the package manager shadow is told too.
                if (rest.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
                }
            } else if (parts[0].equals("serve")) {
                String[] args = rest.split(" ", 2);
                // Port and folder split at the first space, so the folder may contain spaces.
                serve(Integer.parseInt(args[0]), args[1]);
            } else if (parts[0].equals("tap")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog sits above the activity and takes the tap; otherwise the
                // activity's window is searched.
                tap((dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView(), rest);
            } else {
                final String call = parts[0];
                // Splits "m.method" at the first dot and calls jsmethod_ plus the part after it,
                // so "m.getUUid" calls jsmethod_getUUid.
                String[] names = call.split("\\.", 2);
                Object module = modules.get(names[0]);
                // An empty argument becomes {}; the callback prints ret or err with the reply, and
                // it may run later, after other lines.
                UZModuleContext moduleContext = new UZModuleContext(new JSONObject(rest.isEmpty() ? "{}" : rest), activity,
                        (context, success, ret, delete) -> System.out.println(call + (success ? " ret " : " err ") + ret));
                // A name that is not in module.json leaves module null, so this line throws and
                // stops the run.
                module.getClass().getMethod("jsmethod_" + names[1], UZModuleContext.class).invoke(module, moduleContext);
            }
            shadowOf(Looper.getMainLooper()).idle();
            printPage();
        }
    }

    /**
     * The device's part: the providers it starts from the manifest, free storage, and an IMEI in
     * each of two SIM slots.
     */
    public static void startDevice(Application application) {
        // The root path gets 1 << 20 (1048576) blocks, all free and available, so free-space
        // checks pass.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Registers the download library's provider under the authority this app would give it, as
        // the manifest would on a device.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.norbero.com.liulishuo.okdownload");
        ShadowTelephonyManager telephony = shadowOf(application.getSystemService(TelephonyManager.class));
        telephony.setPhoneCount(2);
        // The form with no slot sets what getDeviceId() without a slot returns, matching slot 0.
        telephony.setDeviceId("861234567890011");
        telephony.setDeviceId(0, "861234567890011");
        telephony.setDeviceId(1, "861234567890029");
    }

    /**
     * A small HTTP server on this machine for the folder's files. It sends each in slow pieces, so
     * that a download can be paused while it runs. Gives the port.
     */
    public static int serve(int port, final String folder) throws IOException {
        // Binds to loopback only; a backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The request path is joined under the folder, so "/app.apk" reads folder/app.apk.
            File file = new File(folder, exchange.getRequestURI().getPath());
            try {
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                int from = 0;
                int to = body.length - 1;
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null) {
                    // Parses "bytes=from-to"; the -1 limit keeps the empty end of "1024-", which
                    // then means the last byte, and "0-99" gives 0 to 99, capped at the file's
                    // end.
                    String[] ends = range.substring("bytes=".length()).split("-", -1);
                    from = Integer.parseInt(ends[0]);
                    to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                }
                // A HEAD request gets the same headers, but its length of -1 means no body.
                boolean head = exchange.getRequestMethod().equals("HEAD");
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
                // 206 with Content-Range answers a range and 200 the whole file; the length is to
                // - from + 1, so for 8000 bytes from 1024 it is 6976.
                exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : to - from + 1);
                // Writes 512 bytes at a time, flushing each and pausing 40 ms, so 8000 bytes go
                // out in 16 pieces over about 0.64 s, the last one shorter.
                for (int offset = from; !head && offset <= to; offset += 512) {
                    exchange.getResponseBody().write(body, offset, Math.min(512, to + 1 - offset));
                    exchange.getResponseBody().flush();
                    Thread.sleep(40);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away
            } finally {
                // Closing in finally ends the exchange on a 404, on success and when the client
                // drops alike.
                exchange.close();
            }
        });
        server.start();
        // With port 0 this is the port the system chose.
        return server.getAddress().getPort();
    }

    /** Puts an app with a launch activity on the device. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The launcher activity is the package name plus .MainActivity, so com.example.game
        // launches com.example.game.MainActivity.
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.addActivityIfNotPresent(launcher);
        // A MAIN/LAUNCHER filter is what makes the package's launch intent resolve to that
        // activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** A user's tap on the view that shows the text, or on the nearest parent that takes taps. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // The text is often on a child of the clickable view, so the search climbs through the
        // parents until one has a click listener; if none has one, nothing happens.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * Searches depth-first in child order; the first TextView whose text is exactly equal wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void printPage() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The children after the page are views the modules added over it, and their margins and
        // size give their placement.
        for (int i = 1; i < content.getChildCount(); i++) { // 0 is the page
            View view = content.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            System.out.println("  window: view at " + params.leftMargin + "," + params.topMargin + " size "
                    + params.width + "x" + params.height + " shows " + texts(view));
        }
        // Prints the script only when the shadow gives a different one from the last one printed.
        if (shadowOf(page).getLastEvaluatedJavascript() != lastScript) {
            lastScript = shadowOf(page).getLastEvaluatedJavascript();
            System.out.println("  page runs: " + lastScript);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: shows " + texts(dialog.getWindow().getDecorView()));
        }
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            System.out.println("  fullscreen");
        }
        // Prints the request only when it is a different one from the last one printed.
        if (shadowOf(activity).getLastRequestedPermission() != lastAsked) {
            lastAsked = shadowOf(activity).getLastRequestedPermission();
            System.out.println("  permission asked: " + String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        }
        Intent started;
        // Drains the queue of started intents, so each is printed once.
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started.getAction() + " " + started.getData() + " " + started.getType());
        }
        if (activity.isFinishing()) {
            System.out.println("  activity finished");
        }
    }

    /**
     * Gathers the TextViews' texts depth-first, each in brackets: a layout holding "Skip" and "Ad"
     * gives "[Skip][Ad]", and other leaf views give nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String read(String path) throws Exception {
        // Reads the whole file as UTF-8, relative to the working directory.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
