/*
 * Video view that treats Back as "leave landscape" while its recorded orientation is landscape.
 * Other classes store that state through setOrientation, since nothing in this class changes it.
 */
package com.iqiyi.webcontainer.nativewidget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.iqiyi.videoview.player.QiyiVideoView;

public class QYVideoViewNew extends QiyiVideoView {

    public QYVideoViewNew(Context context) {
        super(context, true, false);
    }

    // video 横全屏状态
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Press and release events both match, so portrait is requested on each, and neither
        // reaches the player.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Back is consumed even when the context is not an Activity and no orientation change
            // can be requested.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
