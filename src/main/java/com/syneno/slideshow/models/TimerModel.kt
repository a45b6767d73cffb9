package com.syneno.slideshow.models

/**
 * One entry of the seconds-per-image picker.
 */
class TimerModel(val time: Int)
