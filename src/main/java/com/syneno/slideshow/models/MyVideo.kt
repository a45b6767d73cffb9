/*
 * Plain mutable holder for one saved video's name, path and display texts, all empty until set.
 */
package com.syneno.slideshow.models

/**
 * A saved video as the gallery lists it; duration and timeSaveVideo are display texts.
 */
class MyVideo {
    var name: String = ""
    var path: String = ""
    var duration: String = ""
    var timeSaveVideo: String = ""
}
