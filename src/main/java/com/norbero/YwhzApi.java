/*
 * Exposes jsmethod_ functions to pages in the host web view. Each reads its parameters from the
 * module context, most of them a JSON "data" string parsed into DownloadInfo, and answers through
 * success or error with a one-key JSON object. The download functions build a new DownloadLauncher
 * on the module's web view for each call and resolve files in the same download folder by appName.
 * As a result, start, cancel, status, progress and install all refer to the same file. The
 * device-ID functions pass through to helper classes.
 */
package com.norbero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.norbero.util.AndroidUtils;
import com.norbero.util.DeviceInfoHelp;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YwhzApi extends UZModule {

    public YwhzApi(UZWebView webView) {
        super(webView);
    }

    /**
     * Finishes the host screen only when the context is an Activity; any other context gets an
     * error.
     */
    public void jsmethod_closeCurrentUI(final UZModuleContext moduleContext) {
        Context context = moduleContext.getContext();
        if (context instanceof Activity) {
            ((Activity)context).finish();
            moduleContext.success(createJSONObject("result", true), true);
        }else{
            callError(moduleContext,"请在activity中调用");
        }
    }

    /**
     * Uses packageName from data; the two errors tell missing or malformed data apart from a
     * failed launch.
     */
    public void jsmethod_launchAppByPackageName(UZModuleContext moduleContext){
        DownloadInfo downloadInfo = getDownloadInfo(moduleContext);
        if(downloadInfo!=null){
            boolean result = Utils.launchApp(context(), downloadInfo.packageName);
            if(result){
                moduleContext.success(createJSONObject("result", true), true);
            }else{
                callError(moduleContext,"启动失败，检查安装应用程序");
            }
        }else{
            callError(moduleContext,"未获取到参数，检查data");
        }
    }

    /**
     * The action must be ACTION_START or ACTION_PAUSE. An empty or unknown action, or missing
     * data, returns with no success or error callback. Outcomes reach the page later through
     * download_result calls, not through this module context; pause cancels the task.
     */
    public void jsmethod_startDownloadTask(UZModuleContext moduleContext){
        String action = moduleContext.optString("action"); //ACTION_PAUSE ACTION_START
        if(TextUtils.isEmpty(action)){
            return;
        }
        DownloadInfo downloadInfo = getDownloadInfo(moduleContext);
        DownloadLauncher mDownloadLauncher = new DownloadLauncher(context(), mWebView);
        if(downloadInfo!=null){
            if("ACTION_START".equals(action)){
                mDownloadLauncher.start(downloadInfo);
            }else if("ACTION_PAUSE".equals(action)){
                mDownloadLauncher.cancel(downloadInfo);
            }
        }
    }

    /**
     * The result is one of installed, success, start or uninstalled, as chosen by
     * DownloadLauncher.getStatus.
     */
    public void jsmethod_download_result(UZModuleContext moduleContext){
        DownloadInfo downloadInfo = getDownloadInfo(moduleContext);
        if(downloadInfo!=null){
            DownloadLauncher launcher = new DownloadLauncher(context(), mWebView);
            String status = launcher.getStatus(context(),downloadInfo);
            moduleContext.success(createJSONObject("result", status),true);
        }else{
            callError(moduleContext,"未获取到参数，检查data");
        }
    }
    /**
     * Reads okdownload's stored breakpoint record for the same URL, folder and name, and returns a
     * percentage. For example, 25 of 100 bytes gives 25.0. A zero total length gives 0, which
     * avoids dividing by zero. An error is returned when no record exists.
     */
    public void jsmethod_getDownloadProgress(UZModuleContext moduleContext){
        DownloadInfo downloadInfo = getDownloadInfo(moduleContext);
        if(downloadInfo!=null){
            BreakpointInfo breakpointInfo =StatusUtil.getCurrentInfo(downloadInfo.downloadUrl,DownloadLauncher.getDownloadRootPath(context()).getPath(),downloadInfo.appName);
            if(breakpointInfo!=null){
                float progress = breakpointInfo.getTotalLength() == 0 ? 0 : breakpointInfo.getTotalOffset()/(float)breakpointInfo.getTotalLength()*100;
                moduleContext.success(createJSONObject("result", progress),true);
            }else{
                callError(moduleContext,"未获取到下载任务");
            }
        }else{
            callError(moduleContext,"未获取到参数，检查data");
        }
    }


    /**
     * No success or error callback is sent in either branch.
     */
    public void jsmethod_uninstallApplication(UZModuleContext moduleContext){
        DownloadInfo downloadInfo = getDownloadInfo(moduleContext);
        if(downloadInfo!=null){
            AndroidUtils.uninstall(context(),downloadInfo.packageName);
        }
    }

    /**
     * When installs from this app are allowed, the APK named by appName in the download folder is
     * passed to InstallHelp, and download_result with "installed" is sent as soon as installApk
     * returns; no success callback is sent on the module context. Otherwise the unknown-sources
     * settings screen for this package is opened with request code 1001, and an error asks the
     * user to grant permission and retry.
     */
    public void jsmethod_installApp(UZModuleContext moduleContext){
        Context context = context();
        boolean result = InstallHelp.canRequestPackageInstalls(context);

        if (result) {
            DownloadInfo downloadInfo = getDownloadInfo(moduleContext);
            if(downloadInfo!=null) {
                File parentFile = DownloadLauncher.getDownloadRootPath(context);
                File apkFile = new File(parentFile,downloadInfo.appName);
                // Skips the install, with no callback, when appName resolves outside the download
                // folder.
                if(isInsideFolder(parentFile, apkFile)) {
                    InstallHelp.installApk(context,apkFile);
                    Utils.invokeJSMethod(mWebView,"download_result","installed");
                }
            }
        } else {
            Uri packageURI = Uri.parse("package:" + AndroidUtils.getPackageName(context));
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, 1001);
            callError(moduleContext,"没有权限，请授予后重试");
        }
    }

    /**
     * Same canonical prefix check as DownloadLauncher.isInsideSaveFile, but with no case for a
     * null name; an I/O error returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when data is empty or is not valid JSON, and callers treat that as missing
     * parameters. Keys absent from the JSON leave their fields null.
     */
    private DownloadInfo getDownloadInfo(UZModuleContext moduleContext) {
        String data = moduleContext.optString("data");
        DownloadInfo mInfo = null;
        if(!TextUtils.isEmpty(data)){
            try {
                Gson gson = new Gson();
               mInfo= gson.fromJson(data, DownloadInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return mInfo;
    }

    /**
     * The result is the string "null" when no device ID can be read.
     */
    public void jsmethod_getImei(final UZModuleContext moduleContext) {
        String imei = Utils.getImei(context());
        moduleContext.success(createJSONObject("result", imei), true);
    }

    public void jsmethod_getImeiAll(final UZModuleContext moduleContext) {
        String imeiAll = PhoneInfoUtils.getIMEI(context());
        moduleContext.success(createJSONObject("result", imeiAll), true);
    }

    public void jsmethod_getOaid(final UZModuleContext moduleContext) {
        String oaid = DeviceInfoHelp.getInstance().getUUID(context());
        moduleContext.success(createJSONObject("result", oaid), true);
    }

    public void jsmethod_getUUid(final UZModuleContext moduleContext) {
        String uuid = DeviceInfoHelp.getInstance().getUUID(context());
        moduleContext.success(createJSONObject("result", uuid), true);
    }

    /**
     * A JSONException is only printed, so the caller still gets an object, possibly empty.
     */
    private JSONObject createJSONObject(String key, Object value) {
        JSONObject ret = new JSONObject();
        try {
            ret.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Errors reach the page as {"msg": text}.
     */
    private void callError(UZModuleContext moduleContext, String msg) {
        moduleContext.error(createJSONObject("msg", msg), true);
    }
}
