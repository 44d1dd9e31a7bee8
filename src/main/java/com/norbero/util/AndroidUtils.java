/*
 * Small package helpers: whether a package is installed, opening the system uninstall screen for
 * one, and this app's own package name.
 */
package com.norbero.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AndroidUtils {

    public static boolean isInstall(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Only the lookup's outcome matters; a missing package throws NameNotFoundException,
            // which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void uninstall(Context context, String packageName) {
        // The "package:" URI names the app the uninstall screen acts on; NEW_TASK lets a
        // non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
