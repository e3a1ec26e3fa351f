package com.iqiyi.videoview.player;

import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;

/**
 * The player's ad events (an ad video started, stopped, its progress) for a host that listens to
 * only some of them: every callback does nothing unless overridden. Set with
 * QiyiVideoView.setQiyiAdListener.
 */
public abstract class QiyiAdListener implements IPlayerAdEventListener {

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void updateProgress(long progress) {
    }
}
