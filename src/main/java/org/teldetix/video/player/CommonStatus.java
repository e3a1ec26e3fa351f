/*
 * Holds the real screen size as landscape and portrait dimensions, measured once from the global
 * player context when getInstance first runs. If that context is null at that moment, all four
 * values stay 0 until initScreenSize or the setters are called. The setters change one field each,
 * with no check that landscape and portrait stay consistent.
 */
package org.teldetix.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.teldetix.video.mode.PlayerGlobalStatus;

import app.log4.PlayerLog;

/**
 * 这是常用的一些数值统计，
 * 采用了线程安全的单例模式
 */
public class CommonStatus {

	private static final String TAG = "CommonStatus";
	/**
	 * All four dimensions stay 0 until a measurement or setter writes them, and isFullScreen
	 * treats 0 as unknown.
	 */
	private int mLandWidth = 0;
	private int mLandHeight = 0;
	private int mPortWidth = 0;
	private int mPortHeight = 0;

	/**
	 * 单例
	 */
	private CommonStatus() {
		Context context = PlayerGlobalStatus.playerGlobalContext;
		if (context != null) {
			initScreenSize(context);
		}
	}

	public static CommonStatus getInstance() {
		// The holder class is initialized by the JVM on first access, so the constructor runs once
		// even when called from several threads.
		return SingletonHolder.instance;
	}

	public int getLandHeight() {
		return mLandHeight;
	}


	public int getLandWidth() {
		return mLandWidth;
	}


	public int getPortHeight() {
		return mPortHeight;
	}

	public int getPortWidth() {
		return mPortWidth;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void initScreenSize(Context context) {
		if (context == null){
			return;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		if (windowManager != null) {
			final Display realDisplay = windowManager.getDefaultDisplay();
			if (realDisplay != null) {
				// getRealMetrics reports the full display size without subtracting system
				// decoration areas.
				realDisplay.getRealMetrics(displayMetrics);
				int realWidth = displayMetrics.widthPixels;
				int realHeight = displayMetrics.heightPixels;
				PlayerLog.debug(TAG,
						"CommonStatus initScreenSize widthPixels = " + realWidth + ", heightPixels = " + realHeight);
				
				// The longer side becomes the landscape width and the portrait height, whatever
				// the current orientation. For example, 1080x2400 gives landscape 2400x1080 and
				// portrait 1080x2400.
				mLandWidth = mPortHeight = Math.max(realWidth, realHeight);
				mPortWidth = mLandHeight = Math.min(realWidth, realHeight);
			}
		}
	}

	public boolean isFullScreen() {
		int _height = CommonStatus.getInstance().getLandHeight();
		int _width = CommonStatus.getInstance().getLandWidth();
		// Checks whether the landscape aspect ratio is above 1.8. For example, 2400/1080 ≈ 2.22
		// gives true and 1920/1080 ≈ 1.78 gives false. The height check avoids dividing by zero.
		return _height > 0 && (_width/(_height * 1.0f) > 1.8);
	}

	public void setLandHeight(int landHeight) {
		mLandHeight = landHeight;
	}

	public void setLandWidth(int landWidth) {
		mLandWidth = landWidth;
	}


	public void setPortHeight(int portHeight) {
		mPortHeight = portHeight;
	}

	public void setPortWidth(int portWidth) {
		mPortWidth = portWidth;
	}

	/**
	 * 单例持有者
	 */
	private static class SingletonHolder {
		private static final CommonStatus instance = new CommonStatus();
	}
}
