/*
 * Contract for issuing an asynchronous vplay request and cancelling it, with results delivered
 * through IVPlayCallback as a parsed response or a failure code.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

public interface IVPlay {

	/**
	 * VplayResponse callback
	 */
	public interface IVPlayCallback {

		void onSuccess(VPlayResponse response);

		void onFail(int code, Object arg2);
	}

	void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback);

	void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback, PlayerCallback playerCallback, String tag);

	void cancel();
}
