/*
 * Plain holder for the download URL, package name and file name sent by the page.
 */
package com.norbero;

public class DownloadInfo {
    public String downloadUrl;
    public String packageName;
    public String appName;

}
