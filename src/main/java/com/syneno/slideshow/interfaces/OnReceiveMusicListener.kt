/*
 * Listener contract notified with the LocalSong that was just selected.
 */
package com.syneno.slideshow.interfaces

import com.syneno.slideshow.models.LocalSong

interface OnReceiveMusicListener {
    fun musicSelected(song: LocalSong)
}
