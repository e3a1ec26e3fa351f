package com.iqiyi.video.adview.mraid.optimization;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.mraid.MraidViewManager;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

/**
 * The MRAID manager the presenter builds while the roll optimization switch is on. There is one
 * MRAID view for both paths, so it manages it as MraidViewManager does; the presenter looks its
 * constructor up by the same parameter types.
 */
public class MraidViewManagerV2 extends MraidViewManager {

    public MraidViewManagerV2(Context context, View rootView, PlayerControl playerControl, boolean isFullScreen) {
        super(context, rootView, playerControl, isFullScreen);
    }
}
