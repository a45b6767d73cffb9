// Replacement for PRDownloader's OnStartOrResumeListener callback.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
