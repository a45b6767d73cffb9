/*
 * RANDOM must stay first, because setRandomTransition draws only from the constants after it.
 */
package com.syneno.slideshow.imagetovideo;

/**
 * Effect between two photos. RANDOM picks one of the others for each pair.
 */
public enum Transition {
    RANDOM, FADE, SLIDE_LEFT, SLIDE_RIGHT, ZOOM_IN
}
