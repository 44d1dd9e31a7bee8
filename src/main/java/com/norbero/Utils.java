/*
 * Static helpers that read the device ID when phone-state permission allows it, call a named
 * JavaScript function in a WebView, and launch another installed app by package name.
 */
package com.norbero;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.norbero.util.CommUtils;

public class Utils {

    /**
     * Every failure path returns the literal string "null", never a null reference: no
     * TelephonyManager, permission not granted on Android 6.0 or later, no device ID, or any
     * exception.
     */
    public static String getImei(Context context) {
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            if (null != mTm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                        return "null";
                    }
                }
                imei = mTm.getDeviceId();
                if (imei == null) {
                    imei = "null";
                }
            } else {
                imei = "null";
            }
        } catch (Exception e) {
            imei = "null";
        }

        return imei;
    }

    /**
     * Posting to the web view lets background threads call this. The script is
     * functionName("param"), or functionName() when param is null; for example download_result
     * with start gives javascript:download_result("start").
     */
    public static void invokeJSMethod(final WebView webView, final String functionName, final String param) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder js = new StringBuilder();
                js.append("javascript:").append(functionName).append("(");
                if(param!=null){
                    js.append("\"").append(param).append("\"");
                }
                js.append(")");
                // evaluateJavascript exists from Android 4.4 on; earlier versions run the script
                // through loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js.toString(), null);
                } else {
                    webView.loadUrl(js.toString());
                }

            }
        });
    }

    /**
     * Returns false when the package has no launch intent or CommUtils.canTurn rejects the intent;
     * otherwise starts it and returns true.
     */
    public static boolean launchApp(Context mContext, String packageName) {
        boolean result = false;
        //启动其他的应用程序
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null && CommUtils.canTurn(mContext, intent)) {
            mContext.startActivity(intent);
            result = true;
        }
        return result;
    }
}
