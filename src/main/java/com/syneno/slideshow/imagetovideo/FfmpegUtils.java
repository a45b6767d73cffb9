/*
 * Wraps every FFmpeg call in the app, so each command gets the same quiet, overwriting options and
 * a plain success flag.
 */
package com.syneno.slideshow.imagetovideo;

import android.content.Context;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.syneno.slideshow.java.Lo;

/**
 * The one place that talks to the FFmpeg library.
 */
public class FfmpegUtils {
    /** Checks that FFmpeg answers and logs the result. */
    public static void loadLibrary(Context context) {
        Lo.d("FFmpeg " + (run("-version") ? "ready" : "not available"));
    }

    /** Runs one command (overwriting its output); true when it succeeded. */
    public static boolean run(String... args) {
        // Example: run("-version") executes -hide_banner -loglevel error -y -version; -y
        // overwrites an existing output without asking.
        String[] command = new String[args.length + 4];
        command[0] = "-hide_banner";
        command[1] = "-loglevel";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(args, 0, command, 4, args.length);
        // Blocks until the command ends; a cancelled command does not return success.
        return FFmpeg.execute(command) == Config.RETURN_CODE_SUCCESS;
    }

    /** Stops the command under way. */
    public static void cancel() {
        FFmpeg.cancel();
    }
}
