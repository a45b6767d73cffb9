/*
 * The event is the releasing ACTION_UP, or null when performClick triggered it.
 */
package com.syneno.slideshow.java.util;

import android.view.MotionEvent;
import android.view.View;

public interface OnCustomClickListener {
    void OnCustomClick(View v, MotionEvent event);
}
