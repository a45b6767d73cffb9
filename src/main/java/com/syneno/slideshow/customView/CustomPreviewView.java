/*
 * Draws one frame of a VideoMaker's slideshow as a 16:9 picture centred in the view. setVideoMaker
 * and previewAtFrame store their input and invalidate, and onDraw renders from that state, drawing
 * nothing until a VideoMaker is set.
 */
package com.syneno.slideshow.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.slideshow.imagetovideo.VideoMaker;

/**
 * Shows one slideshow frame, 16:9 and scaled to fit the view.
 */
public class CustomPreviewView extends View {
    private VideoMaker videoMaker;
    private int frame;

    public CustomPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoMaker(VideoMaker videoMaker) {
        this.videoMaker = videoMaker;
        invalidate();
    }

    public void previewAtFrame(int index) {
        frame = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videoMaker == null) return;
        // Finds the largest 16:9 box that fits. In a 1080x1080 view, 1080*16/9 = 1920 exceeds
        // 1080, so width = 1080 and height = 1080*9/16 = 607.
        int width = Math.min(getWidth(), getHeight() * 16 / 9);
        int height = width * 9 / 16;
        canvas.save();
        canvas.translate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        videoMaker.drawFrame(canvas, frame, width, height);
        canvas.restore();
    }
}
