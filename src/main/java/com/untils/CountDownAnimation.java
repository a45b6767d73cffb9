/*
 * Counts down on the main thread. start resets the count and posts tick. Each tick shows the
 * current number, plays the optional animation, lowers the count and posts itself again a second
 * later. When a tick finds the count at zero it calls the listener instead. The animation and
 * listener are read at every tick, so setting them after start still takes effect.
 */
package com.untils;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Shows startCount, startCount - 1 ... 1 on the text view a second apart, then tells the listener.
 */
public class CountDownAnimation {
    private final TextView textView;
    private final int startCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Animation animation;
    private CountDownListener listener;
    private int count;

    public interface CountDownListener {
        void onCountDownEnd(CountDownAnimation animation);
    }

    public CountDownAnimation(TextView textView, int startCount) {
        this.textView = textView;
        this.startCount = startCount;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first makes a second start begin the count again, instead of
        // running two chains side by side.
        handler.removeCallbacks(tick);
        count = startCount;
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With startCount 3 the ticks show 3, 2 and 1, and the listener fires three seconds
            // after start; a startCount of zero or less calls it at once.
            if (count > 0) {
                textView.setText(String.valueOf(count));
                if (animation != null) textView.startAnimation(animation);
                count--;
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountDownEnd(CountDownAnimation.this);
            }
        }
    };
}
