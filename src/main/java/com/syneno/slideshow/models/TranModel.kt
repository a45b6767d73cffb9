/*
 * Immutable item pairing a display name, an Int image value and a Transition type.
 */
package com.syneno.slideshow.models

import com.syneno.slideshow.imagetovideo.Transition

class TranModel(
    val name: String,
    val image: Int,
    val type: Transition
)
