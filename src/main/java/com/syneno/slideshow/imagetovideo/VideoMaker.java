/*
 * Holds the photos as bitmaps sized for the output frame, one transition per adjacent pair, and
 * the song settings. The usual order is setContext, addImages, then setTransition or setDuration,
 * then optionally addAudio, setParamsTrimAudio and editAudio, then setOnFinishEncoderListener and
 * a blocking makeVideo. stopMakerVideo may be called from another thread meanwhile. drawFrame
 * depends only on the frame index, so makeVideo writes numbered JPEGs to the cache and FFmpeg
 * joins them. DURATION_IMAGE and VOLUME are static and shared by every caller.
 */
package com.syneno.slideshow.imagetovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.syneno.slideshow.common.AppConst;
import com.syneno.slideshow.java.Lo;
import com.syneno.slideshow.java.PhotorSharePreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Turns photos into a slideshow at 20 frames a second: each photo shows DURATION_IMAGE seconds and
 * the last TRANSITION_FRAMES of its time blend into the next photo.
 */
public class VideoMaker {
    public static float DURATION_IMAGE = 1f;
    public static float VOLUME = 1f;
    public static final int FPS = 20;
    private static final int TRANSITION_FRAMES = 10;
    private static VideoMaker instance;

    private Context context;
    private final List<Bitmap> images = new ArrayList<>();
    private Transition transition = Transition.RANDOM;
    /**
     * Entry k is the effect from photo k into k+1; its length stays images.size() - 1, or 0 with
     * no photos.
     */
    private Transition[] pairTransitions = new Transition[0];
    private String audioPath;
    private File editedAudio;
    private int trimStart, trimEnd;
    private OnFinishEncoderListener listener;
    /**
     * Volatile because stopMakerVideo writes it from another thread while makeVideo's loop reads
     * it.
     */
    private volatile boolean stopped;

    public static synchronized VideoMaker getInstance() {
        if (instance == null) instance = new VideoMaker();
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Replaces the photos, in order, each decoded no larger than the output frame. */
    public void addImages(List<String> paths) {
        // Recycles the previous photos first, so bitmaps from an earlier call must not be drawn
        // afterwards.
        release();
        int height = outputHeight();
        for (String path : paths) {
            Bitmap bitmap = decode(path, outputWidth(height), height);
            if (bitmap != null) images.add(bitmap);
        }
        // Resizes pairTransitions to the new photo count (unreadable files were skipped); with
        // RANDOM this draws fresh picks.
        setTransition(transition);
    }

    private static Bitmap decode(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        // Never above 1, so small photos are not enlarged. Example: a 4000x3000 photo for a
        // 1280x720 frame gives min(0.32, 0.24) = 0.24, a 960x720 target.
        float scale = Math.min(1f, Math.min((float) maxWidth / options.outWidth, (float) maxHeight / options.outHeight));
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1f) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Already no wider than the target, the decode is kept; otherwise it is resized exactly,
        // 1000x750 to 960x720, and the larger copy freed.
        if (bitmap == null || bitmap.getWidth() <= width) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        bitmap.recycle();
        return scaled;
    }

    /** One transition between every two photos; RANDOM draws a real one for each pair. */
    public void setTransition(Transition transition) {
        this.transition = transition;
        if (transition == Transition.RANDOM) {
            setRandomTransition();
            return;
        }
        pairTransitions = new Transition[Math.max(0, images.size() - 1)];
        Arrays.fill(pairTransitions, transition);
    }

    /** A random real transition for each pair, kept until the next call. */
    public void setRandomTransition() {
        transition = Transition.RANDOM;
        Transition[] all = Transition.values();
        Random random = new Random();
        pairTransitions = new Transition[Math.max(0, images.size() - 1)];
        for (int i = 0; i < pairTransitions.length; i++) {
            // Index 0 is RANDOM, so 1 + nextInt(length - 1) picks only real effects.
            pairTransitions[i] = all[1 + random.nextInt(all.length - 1)];
        }
    }

    /** Seconds each photo shows; the callers' two flags change nothing here. */
    public void setDuration(int seconds, boolean flag1, boolean flag2) {
        setDuration((float) seconds, flag1, flag2);
    }

    public void setDuration(float seconds, boolean flag1, boolean flag2) {
        DURATION_IMAGE = seconds;
    }

    private int framesPerImage() {
        // At least one frame per photo: 1 s gives 20, 0.5 s gives 10, 0.02 s rounds to 0 and
        // becomes 1.
        return Math.max(1, Math.round(DURATION_IMAGE * FPS));
    }

    public int getTotalFrames() {
        return images.size() * framesPerImage();
    }

    /** Length of the slideshow in seconds. */
    public float getTotalDuration() {
        return (float) getTotalFrames() / FPS;
    }

    /**
     * Draws frame index on black into the width x height area at the canvas origin. The result
     * depends only on the index, the photos, the duration and the transitions.
     */
    public void drawFrame(Canvas canvas, int index, int width, int height) {
        canvas.save();
        // The clip and black fill clear the previous frame, since makeVideo draws every frame onto
        // one reused bitmap.
        canvas.clipRect(0, 0, width, height);
        canvas.drawColor(Color.BLACK);
        int count = images.size();
        if (count > 0) {
            int per = framesPerImage();
            // With 20 frames a photo the blend is min(10, 10) = 10; with 10 frames, only 5.
            int blend = Math.min(TRANSITION_FRAMES, per / 2);
            int k = Math.min(index / per, count - 1);
            // Position in the closing blend, negative before it starts; with 20 per photo, index
            // 15 gives 15 - 0 - 10 = 5.
            int inTransition = index - k * per - (per - blend);
            Bitmap current = images.get(k);
            // The last photo never blends, so pairTransitions[k] is read only for k below count -
            // 1.
            if (k == count - 1 || inTransition < 0) {
                drawFit(canvas, current, width, height, 0, 1f, 255);
            } else {
                // Runs from 1/(blend+1) to blend/(blend+1), 1/11 to 10/11 for 10 frames; index 15
                // gives 6/11, and the next photo's own first frame shows it whole.
                float p = (inTransition + 1f) / (blend + 1);
                Bitmap next = images.get(k + 1);
                switch (pairTransitions[k]) {
                    case FADE:
                        drawFit(canvas, current, width, height, 0, 1f, 255);
                        drawFit(canvas, next, width, height, 0, 1f, Math.round(255 * p));
                        break;
                    case SLIDE_LEFT:
                        // The current photo slides out to the left by p of the width while the
                        // next enters from the right edge.
                        drawFit(canvas, current, width, height, -p * width, 1f, 255);
                        drawFit(canvas, next, width, height, (1 - p) * width, 1f, 255);
                        break;
                    case SLIDE_RIGHT:
                        drawFit(canvas, current, width, height, p * width, 1f, 255);
                        drawFit(canvas, next, width, height, (p - 1) * width, 1f, 255);
                        break;
                    default:
                        drawFit(canvas, current, width, height, 0, 1f, 255);
                        // ZOOM_IN: the next photo grows from the centre, scaled by p, over the
                        // current one.
                        drawFit(canvas, next, width, height, 0, p, 255);
                }
            }
        }
        canvas.restore();
    }

    private static void drawFit(Canvas canvas, Bitmap bitmap, int width, int height, float dx, float zoom, int alpha) {
        // Fits the whole photo inside the area, keeping its shape, before zoom; 960x720 in
        // 1280x720 gives scale 1 and 160-pixel black bars each side.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()) * zoom;
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (width - w) / 2 + dx, top = (height - h) / 2;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
    }

    public void addAudio(String path) {
        audioPath = path;
    }

    /** Trim window of the song, in seconds. */
    public void setParamsTrimAudio(int start, int end) {
        trimStart = start;
        trimEnd = end;
    }

    /**
     * Writes the song as the video will carry it: cut to the trim window, repeated when looping,
     * cut to the video's length, at VOLUME.
     */
    public void editAudio(boolean hasTrim, boolean hasLoop) {
        editedAudio = new File(context.getCacheDir(), "audio_edit.m4a");
        // Example with trim 10 to 40, looping and a 12 s video:
        // atrim=start=10:end=40,asetpts=PTS-STARTPTS,aloop=loop=-1:size=2e9,atrim=duration=12.0,volume=1.0.
        // asetpts restarts timestamps so the duration cut counts from the trim start.
        String filter = (hasTrim ? "atrim=start=" + trimStart + ":end=" + trimEnd + ",asetpts=PTS-STARTPTS," : "")
                + (hasLoop ? "aloop=loop=-1:size=2e9," : "")
                + "atrim=duration=" + getTotalDuration() + ",volume=" + VOLUME;
        // -vn drops any picture stream; the song is encoded to AAC so makeVideo can copy it
        // unchanged.
        if (!FfmpegUtils.run("-i", audioPath, "-vn", "-af", filter, "-c:a", "aac", editedAudio.getPath())) {
            Lo.e("editAudio failed: " + audioPath);
        }
    }

    public void setOnFinishEncoderListener(OnFinishEncoderListener listener) {
        this.listener = listener;
    }

    /**
     * Blocking. Renders all frames at the "Key_Size" height (16:9), encodes them into a new mp4 in
     * AppConst.FOLDER_Video with the edited song when isAudioVideo, reports percent done in arg1
     * (100 once the file is written), then tells the listener the path, or null.
     */
    public void makeVideo(Handler handler, boolean hasTrim, boolean hasLoop, boolean isAudioVideo) {
        stopped = false;
        int height = outputHeight();
        int width = outputWidth(height);
        int total = getTotalFrames();
        File frames = new File(context.getCacheDir(), "frames");
        // Clears files from an earlier render so the numbered input pattern sees only this one.
        deleteDir(frames);
        frames.mkdirs();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        File out = null;
        boolean done = false;
        try {
            int sent = -1;
            for (int i = 0; i < total && !stopped; i++) {
                drawFrame(canvas, i, width, height);
                try (OutputStream os = new FileOutputStream(new File(frames, String.format(Locale.US, "frame%05d.jpg", i)))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, os);
                }
                // Frame drawing covers 0 to 89 percent (frame 50 of 100 is 45); messages go only
                // on change, and encoding sends nothing until 100.
                int percent = i * 90 / total;
                if (percent != sent) sendProgress(handler, sent = percent);
            }
            if (!stopped) {
                out = newVideoFile();
                List<String> args = new ArrayList<>(Arrays.asList("-framerate", "" + FPS, "-i", frames.getPath() + "/frame%05d.jpg"));
                // editedAudio is set only by editAudio, so that must run before an audio render.
                if (isAudioVideo) args.addAll(Arrays.asList("-i", editedAudio.getPath(), "-c:a", "copy"));
                args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-r", "" + FPS, out.getPath()));
                // stopped is checked again, so a cancelled run counts as failed even if FFmpeg
                // reported success.
                done = FfmpegUtils.run(args.toArray(new String[0])) && !stopped;
            }
        } catch (IOException e) {
            Lo.e("makeVideo: " + e);
        }
        frame.recycle();
        deleteDir(frames);
        // A failed or stopped render deletes its partly written video; the frames folder is
        // removed in every case.
        if (!done && out != null) out.delete();
        if (done) sendProgress(handler, 100);
        listener.onFinishEncoder(done ? out.getPath() : null);
    }

    private static void sendProgress(Handler handler, int percent) {
        Message message = handler.obtainMessage();
        message.arg1 = percent;
        handler.sendMessage(message);
    }

    private static int outputHeight() {
        // Height from the shared setting, 720 when unset; PhotorSharePreUtils.init must have run.
        return PhotorSharePreUtils.getInt("Key_Size", 720);
    }

    /** 16:9, rounded to an even number. */
    private static int outputWidth(int height) {
        // 720 gives 1280 and 1080 gives 1920; 480 gives 853.3 / 2, rounded to 427, times 2 is 854.
        return Math.round(height * 16f / 9 / 2) * 2;
    }

    private static File newVideoFile() {
        File folder = new File(AppConst.INSTANCE.getFOLDER_Video());
        folder.mkdirs();
        String name = "SlideShow_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + ".mp4");
        // A name clash within the same second gets _1, _2 and so on.
        for (int i = 1; file.exists(); i++) file = new File(folder, name + "_" + i + ".mp4");
        return file;
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }

    /** Stops a render under way; makeVideo then removes its output and reports null. */
    public void stopMakerVideo() {
        stopped = true;
        // Also ends an FFmpeg command under way, such as the final encode.
        FfmpegUtils.cancel();
    }

    /** Frees the photos. */
    public void release() {
        for (Bitmap bitmap : images) bitmap.recycle();
        images.clear();
        pairTransitions = new Transition[0];
    }
}
