/*
 * Callback contract reporting a picked color, passed as a string.
 */
package com.syneno.slideshow.interfaces

interface ColorInterfaces {
    fun pickColor(color: String)
}
