// Replacement for PRDownloader's OnCancelListener callback.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
