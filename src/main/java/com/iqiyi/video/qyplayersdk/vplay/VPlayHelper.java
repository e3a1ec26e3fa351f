/*
 * Front for vplay requests: it checks the parameters, fills in a default content type, runs a
 * one-time lazy load and then forwards to an IVPlay implementation that VPlayFactory picks from
 * dataFrom.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;
import android.text.TextUtils;

import player.cupid.TraceHelper;

import org.teldetix.video.facede.QYAppFacede;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import playerapi.VPlayFactory;

public final class VPlayHelper implements IVPlay {
	
	public static final String CONTENT_TYPE_PLAY_CONDITION = "1,2";
	public static final String CONTENT_TYPE_PLAY_INFO = "1,2,3";
	
	private IVPlay delegate;
	/**
	 * Static, so shared by all instances; while it stays false, load() is retried on each later
	 * request until it returns true.
	 */
	private static volatile boolean lazyLoaded;
	
	public VPlayHelper() {
		this(1);
	}

	public VPlayHelper(int dataFrom) {
		delegate = VPlayFactory.createVPlay(dataFrom);
	}
	

	@Override
	public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback) {
		requestVPlay(context, param, callback, null, null);
	}
	
	@Override
	public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback, PlayerCallback callback2, String tag) {
		// Fails with 400 only when all four ids are empty, so any one of album, tv, h5 or previous
		// tv id is enough.
		if (TextUtils.isEmpty(param.getAlbumId()) && TextUtils.isEmpty(param.getTvId()) && TextUtils.isEmpty(param.getH5Url())
				&& TextUtils.isEmpty(param.getPreTvId())) {
			callback.onFail(400, "albumId \u3001tvId and h5url is empty.");
			return;
		}
		if (context == null) {
			callback.onFail(400, "context is null!");
			return;
		}
		
		TraceHelper.beginSection("{VPlay}.requestVplay");
		VPlayParam finalParam = param;
		
		// 未指定contentType时默认请求完整播放信息
		if (TextUtils.isEmpty(param.getContentType())) {
			// The builder copies every field, so only contentType changes and the caller's param
			// is left untouched.
			finalParam = new VPlayParam.Builder().copyFrom(param).contentType(CONTENT_TYPE_PLAY_INFO).build();
		}
		
		Context appctx = context.getApplicationContext();
		if (!lazyLoaded) {
			lazyLoaded = QYAppFacede.getInstance().getLazyLoder().load();
		}
		
		delegate.requestVPlay(appctx, finalParam, callback, callback2, tag);
		TraceHelper.endSection();
	}
	
	@Override
	public void cancel() {
		delegate.cancel();
	}

}
