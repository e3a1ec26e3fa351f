/*
 * Stand-in for libpag's PAGView (the native PAG player, not in a served library). It draws
 * nothing: play() reports start and, on the next frame, end, so callers waiting for the end of
 * a PAG animation go on; progress jumps to 1.
 */
package org.libpag;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGFile composition;
    private int repeatCount = 1;
    private int scaleMode = PAGScaleMode.LetterBox;
    private double progress;
    private boolean playing;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            playing = false;
            progress = 1;
            for (PAGViewListener l : new ArrayList<>(listeners)) {
                l.onAnimationUpdate(PAGView.this);
                l.onAnimationEnd(PAGView.this);
            }
        }
    };

    public PAGView(Context context) {
        super(context);
    }

    public void setComposition(PAGFile file) {
        this.composition = file;
        this.progress = 0;
    }

    /**
     * The count is kept but never read, so every play ends after one pass, even for 0, which in
     * libpag means repeating forever.
     */
    public void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    public void setScaleMode(int mode) {
        this.scaleMode = mode;
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (composition == null || playing) {
            return;
        }
        playing = true;
        progress = 0;
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationStart(this);
        }
        post(finish);
    }

    public void pause() {
        playing = false;
        removeCallbacks(finish);
    }

    public void stop() {
        if (playing) {
            playing = false;
            removeCallbacks(finish);
            for (PAGViewListener l : new ArrayList<>(listeners)) {
                l.onAnimationCancel(this);
            }
        }
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        this.progress = Math.max(0, Math.min(1, value));
    }
}
