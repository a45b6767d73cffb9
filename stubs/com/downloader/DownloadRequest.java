// Replacement for PRDownloader's request: downloads on a background thread into dirPath/fileName
// through a temp file; callbacks run on the main looper. Pause and cancel are never triggered.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url, dirPath, fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener l) {
        startListener = l;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener l) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener l) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener l) {
        progressListener = l;
        return this;
    }

    /**
     * Returns nothing here, while PRDownloader's start returns a download id for pause, resume and
     * cancel.
     */
    public void start(OnDownloadListener listener) {
        new Thread(() -> run(listener)).start();
    }

    private void run(OnDownloadListener listener) {
        if (startListener != null) main.post(startListener::onStartOrResume);
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(PRDownloader.config.connectTimeout);
            c.setReadTimeout(PRDownloader.config.readTimeout);
            int code = c.getResponseCode();
            if (code >= 400) {
                Error e = new Error(false, true, "HTTP " + code);
                main.post(() -> listener.onError(e));
                return;
            }
            long total = c.getContentLengthLong(), done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        Progress p = new Progress(done, total);
                        main.post(() -> progressListener.onProgress(p));
                    }
                }
            }
            if (!temp.renameTo(new File(dirPath, fileName))) throw new IOException("rename failed");
            main.post(listener::onDownloadComplete);
        } catch (IOException ex) {
            temp.delete();
            Error e = new Error(true, false, ex.toString());
            main.post(() -> listener.onError(e));
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
