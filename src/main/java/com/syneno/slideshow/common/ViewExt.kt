/*
 * Shorthand extensions for a view's visibility: gone frees the view's space, while hide keeps it.
 */
package com.syneno.slideshow.common

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}
