package com.iqiyi.video.adview.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

/**
 * Shows and hides the thumb of the roll ads' seek bar: message 0 (a drag starts) shows it, message
 * 1 (the drag ended) hides it again in portrait; in landscape the thumb always stays shown. The
 * seek bar is held weakly, so a handler outliving its view keeps nothing alive.
 */
public class SeekBarHandler extends Handler {

    /** what: a drag started. */
    public static final int MSG_SHOW_THUMB = 0;
    /** what: the drag ended. */
    public static final int MSG_HIDE_THUMB = 1;

    private WeakReference<SeekBar> mSeekBarWeakReference;
    private boolean mIsLand;

    public SeekBarHandler() {
        super(Looper.getMainLooper());
    }

    public void setSeekBarWeakReference(SeekBar seekBar) {
        mSeekBarWeakReference = seekBar == null ? null : new WeakReference<>(seekBar);
    }

    /** Landscape keeps the thumb shown. */
    public void setLand(boolean isLand) {
        mIsLand = isLand;
        if (isLand) {
            setThumbVisible(true);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_THUMB) {
            setThumbVisible(true);
        } else if (msg.what == MSG_HIDE_THUMB) {
            setThumbVisible(mIsLand);
        }
    }

    private void setThumbVisible(boolean visible) {
        SeekBar seekBar = mSeekBarWeakReference == null ? null : mSeekBarWeakReference.get();
        if (seekBar == null) {
            return;
        }
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setAlpha(visible ? 255 : 0);
            seekBar.invalidate();
        }
    }
}
