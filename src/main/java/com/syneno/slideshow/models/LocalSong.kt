/*
 * Holds one device song and works out its zero-padded minutes-and-seconds text once, from the
 * whole seconds it is given.
 */
package com.syneno.slideshow.models

/**
 * A song on the device: duration in seconds, durationText as "mm:ss".
 */
class LocalSong(
    val songTitle: String,
    val songData: String,
    val duration: Int
) {
    val durationText: String = String.format("%02d:%02d", duration / 60, duration % 60)
}
