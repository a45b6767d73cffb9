// Replacement for PRDownloader's OnPauseListener callback.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
