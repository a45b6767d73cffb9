// Replacement for PRDownloader's OnDownloadListener callback.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();
    void onError(Error error);
}
