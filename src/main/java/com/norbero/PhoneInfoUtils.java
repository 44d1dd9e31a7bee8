/*
 * Reads the device's IMEIs. Below Android M it defers to Utils.getImei. From M on it asks
 * TelephonyManager slot by slot, but only once READ_PHONE_STATE is granted. It gives the text
 * "null" when nothing can be read.
 */
package com.norbero;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneInfoUtils {

    /**
     * The IMEIs of every SIM slot joined with commas, or "null" as Utils.getImei gives it.
     */
    public static String getIMEI(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Utils.getImei(context);
        }
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // checkSelfPermission exists only from M on, which the earlier return guarantees.
        if (null == mTm || PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "null";
        }
        StringBuilder imeis = new StringBuilder();
        try {
            for (int slot = 0; slot < mTm.getPhoneCount(); slot++) {
                String imei = mTm.getDeviceId(slot);
                if (!TextUtils.isEmpty(imei)) {
                    // A comma goes before each IMEI but the first, so two slots give "a,b" and an
                    // empty slot is skipped.
                    imeis.append(imeis.length() > 0 ? "," : "").append(imei);
                }
            }
        } catch (Exception e) {
            return "null";
        }
        return imeis.length() > 0 ? imeis.toString() : "null";
    }
}
