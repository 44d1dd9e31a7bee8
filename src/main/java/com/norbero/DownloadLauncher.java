/*
 * Lets a web page start, cancel and query app-package downloads through okdownload, and reports
 * results back to the page by calling its JavaScript download_result function. Each call builds a
 * new DownloadTask from the same URL, save folder and appName, which okdownload uses to identify a
 * task, so a task built in one call refers to the download begun in another. start enqueues the
 * task with a listener whose start and end callbacks notify the page. getStatus maps install state
 * and okdownload status onto the same strings the listener sends.
 */
package com.norbero;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import com.norbero.util.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DownloadLauncher {

    /**
     * Web view whose page receives the download_result calls.
     */
    private WebView webView;
    /**
     * Folder the downloaded file is written into: the app's external files root, as returned by
     * getDownloadRootPath.
     */
    private File saveFile;

    public DownloadLauncher(Context context, WebView webView){
        this.webView = webView;
        this.saveFile = getDownloadRootPath(context);
    }

    /**
     * A new task is built on every call rather than cached; progress callbacks are limited to one
     * every 500 ms.
     */
    public DownloadTask getTask(DownloadInfo downloadInfo){
        return new DownloadTask.Builder(downloadInfo.downloadUrl, saveFile)
                .setFilename(downloadInfo.appName)
                .setMinIntervalMillisCallbackProcess(500)
                .build();
    }

    /**
     * Install state is checked first, so an installed package reports "installed" even when its
     * downloaded file is complete. Otherwise COMPLETED gives "success", RUNNING or PENDING give
     * "start", and any other status falls back to "uninstalled".
     */
    public String getStatus(Context context,DownloadInfo downloadInfo){
        DownloadTask task = getTask(downloadInfo);
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if(AndroidUtils.isInstall(context,downloadInfo.packageName)){
            return "installed";
        } else if(status == StatusUtil.Status.COMPLETED){
            return "success";
        }else if(status == StatusUtil.Status.RUNNING || status == StatusUtil.Status.PENDING){
            return "start";
        }else {
            return "uninstalled";
        }

    }

    /**
     * Cancels through a newly built task with the same URL, folder and name as the one that was
     * started.
     */
    public void cancel(DownloadInfo downloadInfo){
        DownloadTask task = getTask(downloadInfo);
        task.cancel();
    }

    /**
     * Returns silently, with no callback to the page, when the parent folder cannot be created or
     * when appName would resolve outside the save folder.
     */
    public void start(DownloadInfo downloadInfo){
        File parentFile = saveFile.getParentFile();
        if(!parentFile.exists()) {
            boolean result = parentFile.mkdirs();
            if(!result){
                return;
            }
        }
        if(!isInsideSaveFile(downloadInfo.appName)){
            return;
        }
        DownloadTask task = getTask(downloadInfo);
        // Only taskStart and taskEnd do work; the other callbacks are left empty.
        task.enqueue(new DownloadListener4() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                LogUtil.d("rwz","DownloadLauncher (taskStart) downloadTask:"+task);
                invokeJSMethod("download_result","start");
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model model) {

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset) {

            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {

            }

            @Override
            public void taskEnd(DownloadTask downloadTask, EndCause endCause, @Nullable Exception e, @NonNull Listener4Assist.Listener4Model model) {
                LogUtil.d("rwz","DownloadLauncher (taskEnd) downloadTask:"+downloadTask+",endCause:"+endCause+",e:"+e+",listener4Model:"+model);
                // Any end other than COMPLETED, such as a cancel or an error, is reported as
                // "uninstalled", the same value getStatus falls back to.
                invokeJSMethod("download_result",endCause == EndCause.COMPLETED ? "success" : "uninstalled");
            }
        });
    }

    /**
     * Resolves both paths canonically and requires the target to start with the base plus a
     * separator. Example: base /x/files with name a.apk gives /x/files/a.apk and passes; ../b.apk
     * gives /x/b.apk and fails. The added separator stops a sibling such as /x/files2 from
     * matching. A null name passes; an I/O error during resolution fails.
     */
    private boolean isInsideSaveFile(String fileName){
        if(fileName == null){
            return true;
        }
        try {
            String base = saveFile.getCanonicalPath();
            String target = new File(saveFile, fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Utils posts the call onto the web view's thread, so this can be used from download
     * callbacks.
     */
    private void invokeJSMethod(String functionName, String param){
        Utils.invokeJSMethod(webView,functionName,param);
    }

    /**
     * Static so that YwhzApi can locate the same folder when reading progress and installing. An
     * empty type asks for the root of the app's external files directory.
     */
    public static File getDownloadRootPath(Context context){
        return context.getExternalFilesDir("");
    }
}
