/*
 * Minutes never carry into hours: 3600 seconds gives "60:00".
 */
package com.syneno.slideshow.imagetovideo;

import java.util.Locale;

public class ConvertDurationUtils {
    /** 75 gives "01:15". */
    public static String convertDurationText(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
