package com.liulishuo.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the FileDownloader library's task: downloads the URL to the path on its own thread,
 * reporting progress, then blockComplete and completed, or error.
 */
public class BaseDownloadTask {

    private final String url;
    private String path;
    private FileDownloadListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /**
     * This stub ignores the flag, unlike FileDownloader, which does not download a Wi-Fi-required
     * task over other networks.
     */
    public BaseDownloadTask setWifiRequired(boolean wifiRequired) {
        return this;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "FileDownloader").start();
        return url.hashCode();
    }

    /**
     * Here every listener callback runs on the download thread, unlike FileDownloader, which posts
     * all of them except blockComplete to the main thread.
     */
    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            int total = connection.getContentLength();
            listener.pending(this, 0, total);
            File file = new File(path);
            file.getParentFile().mkdirs();
            int soFar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFar += read;
                    listener.progress(this, soFar, total > 0 ? total : soFar);
                }
            }
            listener.blockComplete(this);
            listener.completed(this);
        } catch (Exception e) {
            listener.error(this, e);
        }
    }
}
