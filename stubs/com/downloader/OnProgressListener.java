// Replacement for PRDownloader's OnProgressListener callback.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
