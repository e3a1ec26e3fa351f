/*
 * Wraps the SDK presenter so that pause state comes from the supplied IDanmaku instead of the
 * superclass. It also stops the superclass from applying settings while init is running. During
 * init the DanmakuContext sits in a thread-local, and applySettings checks it, so calls are
 * skipped only on the thread that is inside init.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import settings.DanmakuSettings;

import danmaku.engine.DanmakuHandler;
import danmaku.load.DanmakuLoadStrategy;
import app.logging.Logger2;
import player.Player;
import app.danmaku.DanmakuSdkPresenterImpl;

/**
 * 弹幕代理
 */
class DanmakuPresenterProxy extends DanmakuSdkPresenterImpl {

	/**
	 * Non-null only between the set and remove calls in init, on the thread running init;
	 * applySettings reads this as the "inside init" marker.
	 */
	private final ThreadLocal<Object> contextHolder = new ThreadLocal<Object>();
	private final IDanmaku danmaku;

	public DanmakuPresenterProxy(Context context, int drawType,
								 ViewGroup container, DanmakuLoadStrategy strategy,
								 Player player, boolean delayShow,
								 IDanmaku danmaku) {

		super(context, drawType, container, strategy, player, delayShow);
		this.danmaku = danmaku;
	}

	@Override
	public boolean isPaused() {
		if (Logger2.isDebugEnabled()) {
			// The superclass state is only logged for comparison in debug builds; it never affects
			// the result.
			Log.i("DanmakuSdkPresenterProx", "isPaused: danmaku status " + danmaku.getState() + ",super isPaused " + super.isPaused());
		}
		return danmaku.isPaused();
	}

	@Override
	public void init(DanmakuContext dc, DanmakuHandler.DanmakuCallback listener) {
		try {
			contextHolder.set(dc);
			super.init(dc, listener);
		} finally {
			// Cleared in finally so that an exception from super.init cannot leave the marker set
			// and silently block later applySettings calls on this thread.
			contextHolder.remove();
		}
	}

	@Override
	public void pause() {
		super.pause();
	}

	// 在 init 期间跳过父类的设置应用
	@Override
	public void applySettings(DanmakuSettings cfg) {
		// A null value means no init is in progress on this thread, so the superclass applies the
		// settings normally.
		if (contextHolder.get() == null) {
			super.applySettings(cfg);
		}
	}
}
