/*
 * Called on the thread that ran makeVideo, once per render.
 */
package com.syneno.slideshow.imagetovideo;

/**
 * Told the saved video's path, or null when the render failed or was stopped.
 */
public interface OnFinishEncoderListener {
    void onFinishEncoder(String path);
}
