/*
 * Produces a stable per-install identifier and keeps it in SharedPreferences named after the app's
 * label. getUUID first returns the in-memory value, then the value stored under UNIQUE_CODE_KEY.
 * Only when both are empty does it derive a new one: an MD5 hex of the telephony device ID where
 * that can be read, otherwise an MD5 hex of Build fields plus the serial or a stored random UUID.
 * setOAID can overwrite the stored identifier with a supplied OAID. All preference access goes
 * through getString and putString, which do nothing when the context is null.
 */
package com.norbero.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norbero.LogUtil;

import java.security.MessageDigest;
import java.util.UUID;

public class DeviceInfoHelp {

    private static final String RANDOM_CODE_KEY = "MADP_RANDOM_CODE_KEY";
    private static final String UNIQUE_CODE_KEY = "MADP_UNIQUE_CODE_KEY";

    /**
     * Created lazily by getInstance, so the cached uuid below lives as long as this single
     * instance.
     */
    private static DeviceInfoHelp mInstance = null;
    /**
     * Empty means not yet resolved; getUUID fills it once and setOAID can replace it.
     */
    private String uuid = "";

    public static DeviceInfoHelp getInstance(){
        if(mInstance == null){
            synchronized (DeviceInfoHelp.class){
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if(mInstance == null){
                    mInstance = new DeviceInfoHelp();
                }
            }
        }
        return mInstance;
    }

    private String getAppName(Context context){
        String appName;
        try {
            // The app label names the preferences file used throughout; a missing label resource
            // yields an empty name.
            appName = context == null ? null : context.getString(context.getApplicationInfo().labelRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            appName = "";
        }
        return appName;
    }
    /**
     * Get the user identity of the app
     */
    public String getUUID(Context context) {

        if (TextUtils.isEmpty(uuid)) {
            uuid = getString(getAppName(context), context, UNIQUE_CODE_KEY);
            // Nothing stored yet, so a value is derived and persisted, making later calls and
            // later launches return the same one.
            if(TextUtils.isEmpty(uuid))
            {
                String deviceId = getDeviceId(context);
                if(!TextUtils.isEmpty(deviceId))
                {
                    uuid = encodeMD5ToString(deviceId);
                }
                else
                {
                    uuid = getUniqueID(context);
                }
                // The commit result is ignored; the in-memory value is kept even if the write
                // fails.
                putString(getAppName(context), context, UNIQUE_CODE_KEY, uuid);
            }
        }
        return uuid;
    }

    private String getDeviceId(Context context) {
        String mDeviceId = "";
        // From Android P on the device ID is never read, so getUUID falls back to getUniqueID
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mDeviceId;
        }

        if (context == null) {
            return mDeviceId;
        }

        try {
            //Compatible with Android versions before 6.0
            int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            boolean READ_PHONE_STATE = true;
            // Before M the permission is granted at install, so the check result only decides the
            // outcome on M and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                READ_PHONE_STATE = checkPermission == PackageManager.PERMISSION_GRANTED;
            }
            if (!READ_PHONE_STATE) {
                return mDeviceId;
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // A null result here is treated by getUUID like an empty ID.
                return manager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDeviceId;
    }

    /**
     * Getting SP Data
     */
    private String getString(String preName,Context context, String key) {
        String result = "";
        if (context != null){
            // Missing keys come back as the empty string, which callers use as the not-stored
            // marker.
            result = context.getSharedPreferences(preName,Context.MODE_PRIVATE).getString(key, "");
        }
        return result;
    }

    private String newUniqueCode(Context context) {
        String uniqueCode  = getString(getAppName(context), context, RANDOM_CODE_KEY);
        if(TextUtils.isEmpty(uniqueCode)) {

            // Generated once and stored under RANDOM_CODE_KEY, so the fallback hash stays the same
            // across calls.
            uniqueCode = UUID.randomUUID().toString();
            putString(getAppName(context), context, RANDOM_CODE_KEY, uniqueCode);
        }
        return uniqueCode;
    }

    private boolean putString(String preName, Context context, String key, String value) {
        boolean flag = false;
        if (context != null){
            SharedPreferences pre = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putString(key,value);
            // commit writes synchronously and reports success, which setOAID uses to decide
            // whether to update the cache.
            flag = editor.commit();
        }
        return flag;
    }

    private String getUniqueID(Context context)
    {
        String serial = Build.SERIAL;

        // When the serial is empty the stored random code replaces it, so installs with identical
        // Build fields still hash differently.
        if (TextUtils.isEmpty(serial)) {
            serial = newUniqueCode(context);
        }
        // Thirteen Build fields and the serial are joined with & and hashed, giving a 32-character
        // hex string.
        String uniqueId =
                Build.BOARD + "&"+
                        Build.BRAND + "&"+
                        Build.CPU_ABI + "&"+
                        Build.DEVICE + "&" +
                        Build.DISPLAY + "&" +
                        Build.HOST + "&" +
                        Build.ID + "&" +
                        Build.MANUFACTURER + "&" +
                        Build.MODEL + "&" +
                        Build.PRODUCT + "&" +
                        Build.TAGS + "&" +
                        Build.TYPE + "&" +
                        Build.USER + "&" +
                        serial;
        return encodeMD5ToString(uniqueId);
    }

    String encodeMD5ToString(String src) {
        // Null or empty input is returned unchanged rather than hashed.
        return !TextUtils.isEmpty(src) ? bytesToHexString(encodeMD5(src)) : src;
    }

    String bytesToHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder ret = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps a signed byte to 0–255: byte -1 gives ff, byte 10 gives a,
            // which the next step pads to 0a.
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    byte[] encodeMD5(String strSrc) {
        byte[] returnByte = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // On any failure null is returned, which bytesToHexString turns into an empty string.
            returnByte = md5.digest(strSrc.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnByte;
    }

    /**
     * Stores the given OAID as the unique code; values shorter than 10 characters are rejected.
     */
    public synchronized boolean setOAID(Context context, String oaid)
    {
        boolean hasSave = false;
        // A 9-character value, for example, is only logged, and false is returned without touching
        // storage.
        if(oaid != null && oaid.length() >= 10) {
            // 先确保保存在了sp中
            hasSave = putString(getAppName(context), context, UNIQUE_CODE_KEY, oaid);
            // The cached uuid changes only when this write commits.
            if(putString(getAppName(context), context, UNIQUE_CODE_KEY, oaid)) {
                uuid = oaid;
            }
        }
        else
        {
            LogUtil.e("oaid长度太短，无效");
        }
        return hasSave;
    }
}
