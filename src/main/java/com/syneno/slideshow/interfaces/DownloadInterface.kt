/*
 * A single no-argument callback; the implementer is told nothing about the downloaded result.
 */
package com.syneno.slideshow.interfaces

interface DownloadInterface {
    /**
     * Called once the download has finished.
     */
    fun complete()
}
