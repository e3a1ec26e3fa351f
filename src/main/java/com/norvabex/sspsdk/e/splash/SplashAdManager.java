/*
 * Drives one splash ad request from load() to a single outcome for the caller's SplashAdListener:
 * loaded, error or timeout. The finished flag is the gate: whichever path wins its compareAndSet
 * is the only one reported, and every callback is posted to the main looper. A successful response
 * renders its first ad through a SplashController whose callback carries this manager, so the
 * controller's onLoad ends in notifyLoaded or notifyError. load() must run first, since the other
 * paths read listener and adSlot.
 */
package com.norvabex.sspsdk.e.splash;

import android.content.Context;
import android.os.Handler;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.provider.AdListener;
import ad.provider.SplashAdProvider;
import ads.thread.ThreadManager;
import app.logging.Logger2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SplashAdManager implements AdListener {
	private Context context;
	IQYNative.SplashAdListener listener;
	private QyAdSlot adSlot;
	private int timeout = 0;
	private Handler handler = new Handler(ThreadManager.getMainLooper());
	/**
	 * Once true, any later timeout, error or load result is dropped.
	 */
	private AtomicBoolean finished = new AtomicBoolean(false);
	/**
	 * This task is never removed, so after a load or error it still fires, fails the compareAndSet
	 * and reports nothing.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (listener == null) {
				return;
			}
			if (!finished.compareAndSet(false, true)) {
				return;
			}
			Logger2.debug("ssp_splash_manager", "splash time out.");
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onTimeout();
				}
			});
		}
	};

	public SplashAdManager(Context context) {
		this.context = context;
	}

	void notifyError(int errorCode) {
		if (listener == null) {
			return;
		}
		if (!finished.compareAndSet(false, true)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onError(errorCode, "");
				} catch (Exception e) {
					Logger2.error("ssp_splash_manager", "splash callbackError: ", e);
				}
			}
		});
		// The pre-request runs only when this call has won the finished flag and the slot allows
		// it.
		if (adSlot.isSupportPreRequest()) {
			SplashAdProvider.preRequestAd(adSlot,0);
		}
	}

	static void notifyLoaded(SplashAdManager manager, SplashController controller) {
		if (manager.listener == null) {
			return;
		}
		if (!manager.finished.compareAndSet(false, true)) {
			return;
		}
		manager.handler.post(new SplashSuccessTask(manager, controller));
	}

	static void loadAd(SplashAdManager manager, AdInfo adInfo) {
		SplashController controller = new SplashController(manager.context, manager.adSlot);
		controller.setCallback(new SplashLoadCallback(manager));
		controller.render(adInfo);
	}

	@Override
	public void onError(int errorCode, String str) {
		Logger2.debug("ssp_splash_manager", "onError: ", errorCode);
		if (this.listener == null) {
			return;
		}

		notifyError(errorCode);
	}

	@Override
	public void onSuccess(AdResponse adResponse) {
		if (this.listener == null) {
			return;
		}
		try {
			List<AdInfo> ads = adResponse.getAds();
			if (ads == null || ads.isEmpty()) {
				Logger2.debug("ssp_splash_manager", "onSuccess: no ads.");
				// An empty ad list is reported as error 3; an exception while reading the response
				// as error 2.
				notifyError(3);
				return;
			}
			Logger2.debug("ssp_splash_manager", "onSuccess: ad size: ", ads.size());
			ThreadManager.getDefaultRunner().execute(new Runnable() {
				@Override
				public void run() {
					// Only the first ad is rendered; the rest of the list is ignored.
					loadAd(SplashAdManager.this, ads.get(0));
				}
			});
		} catch (Exception ex) {
			Logger2.error("ssp_splash_manager", "onSuccess: ", ex);
			notifyError(2);
		}
	}

	public void load(QyAdSlot adSlot, IQYNative.SplashAdListener splashAdListener) {
		this.listener = splashAdListener;
		this.adSlot = adSlot;
		// The delay has a floor of 1380 ms: a slot timeout of 500 gives 1380, one of 3000 keeps
		// 3000.
		timeout = Math.max(adSlot.getTimeOut(), 1380);
		handler.postDelayed(timeoutTask, timeout);
		SplashAdProvider adProvider = new SplashAdProvider();
		adProvider.requestAd(adSlot, 0, this);
	}
}
