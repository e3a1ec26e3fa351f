/*
 * Forwards each DanmakuCallback event to a delegate that can be replaced and drops events while
 * none is set. One instance can therefore be registered once while setDelegate swaps or clears its
 * target.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.DisplayConfig;

import danmaku.engine.DanmakuHandler;

/**
 * 委托监听器
 */
class DelegatingListener implements DanmakuHandler.DanmakuCallback {

	/**
	 * Null means events are discarded. Each callback reads the field twice, in the check and then
	 * in the call.
	 */
	private DanmakuHandler.DanmakuCallback delegate;
	
	/**
	 * Accepts null, which detaches the current target.
	 */
	public void setDelegate(DanmakuHandler.DanmakuCallback delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void onDanmakuListLoaded(DanmakuList danmakuList) {
	    // The same null guard appears in every callback, so events that arrive before a delegate
	    // is set are lost, not queued.
	    if (delegate != null) {
            this.delegate.onDanmakuListLoaded(danmakuList);
        }
	}
	
	@Override
	public void notifyDanmakuShown(boolean showDanmaku, DanmakuList danmakuList) {
	    if (delegate != null) {
            this.delegate.notifyDanmakuShown(showDanmaku, danmakuList);
        }
	}

	@Override
	public void onDanmakuAdded(BaseDanmaku baseDanmaku) {
		if (delegate != null) {
			this.delegate.onDanmakuAdded(baseDanmaku);
		}
	}

	@Override
	public void onEngineReady() {
		if (delegate != null) {
			this.delegate.onEngineReady();
		}
	}

	@Override
	public void onDisplayConfigChanged(DisplayConfig displayConfig) {
		if (delegate != null) {
			this.delegate.onDisplayConfigChanged(displayConfig);
		}
	}

	@Override
	public void onEngineStarted() {
		if (delegate != null) {
			this.delegate.onEngineStarted();
		}
	}

	@Override
	public void onDanmakuRemoved(BaseDanmaku baseDanmaku) {
		if (delegate != null) {
			this.delegate.onDanmakuRemoved(baseDanmaku);
		}
	}
}
