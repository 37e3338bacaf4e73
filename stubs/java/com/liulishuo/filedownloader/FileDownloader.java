package com.liulishuo.filedownloader;

import android.content.Context;

/**
 * Stand-in for the FileDownloader library, which no registry here serves. It creates download
 * tasks; each task downloads on its own thread.
 */
public class FileDownloader {

    private static final FileDownloader impl = new FileDownloader();

    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return impl;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
