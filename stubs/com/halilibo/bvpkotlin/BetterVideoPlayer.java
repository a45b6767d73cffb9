// Replacement for the BetterVideoPlayer view: a SurfaceView in a FrameLayout playing a Uri with
// android.media.MediaPlayer; a click toggles play/pause. It draws no controls or progress bar.
package com.halilibo.bvpkotlin;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surface;
    private MediaPlayer player;
    private boolean prepared, autoPlay, loop;
    private Uri source;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(this);
        setOnClickListener(v -> {
            if (isPlaying()) pause();
            else start();
        });
    }

    public Uri getSource() {
        return source;
    }

    public void setSource(Uri uri) {
        release();
        source = uri;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(getContext(), uri);
        } catch (IOException | RuntimeException e) {
            Log.e("BetterVideoPlayer", "cannot play " + uri, e);
            mp.release();
            return;
        }
        player = mp;
        if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) mp.setDisplay(surface.getHolder());
        mp.setLooping(loop);
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            prepared = true;
            if (autoPlay) p.start();
        });
        mp.prepareAsync();
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) player.setLooping(loop);
    }

    /**
     * Has no effect, as no progress bar is drawn. The library's player shows or hides its bottom
     * bar.
     */
    public void setBottomProgressBarVisibility(boolean visible) {
    }

    /**
     * Has no effect, since there are no controls to hide.
     */
    public void setHideControlsOnPlay(boolean hide) {
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setDisplay(null);
    }
}
