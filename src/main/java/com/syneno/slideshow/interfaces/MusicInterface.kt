/*
 * Callback receiving a chosen LocalSong together with integer start and end bounds.
 */
package com.syneno.slideshow.interfaces

import com.syneno.slideshow.models.LocalSong

interface MusicInterface {
    fun chooseMusic(music: LocalSong, start: Int, end: Int)
}
