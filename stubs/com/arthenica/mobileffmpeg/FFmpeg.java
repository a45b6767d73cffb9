// Replacement for mobile-ffmpeg's FFmpeg: hands each command to the machine's ffmpeg program.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;

public class FFmpeg {
    private static Process running;

    /** Runs `ffmpeg arguments...` and waits; returns its exit code. */
    public static int execute(String[] arguments) {
        String[] command = new String[arguments.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        Process process;
        try {
            synchronized (FFmpeg.class) {
                process = running = new ProcessBuilder(command)
                        .redirectInput(new File("/dev/null"))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.INHERIT)
                        .start();
            }
        } catch (IOException e) {
            // If no ffmpeg program can be started this stub returns the cancel code; mobile-ffmpeg
            // runs its bundled native library in-process instead.
            return Config.RETURN_CODE_CANCEL;
        }
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            return Config.RETURN_CODE_CANCEL;
        } finally {
            synchronized (FFmpeg.class) {
                if (running == process) running = null;
            }
        }
    }

    /** Stops the command under way, if any. */
    public static synchronized void cancel() {
        if (running != null) running.destroy();
    }
}
