/*
 * Builds the GIF-recommendation URL for a cut video from a RequestParams object given as the first
 * argument. Common parameters are added first, then tv_id, timestamp and time_range, each joined
 * with '&'.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

import app.log4.PlayerLog;

public class RecommendGifRequest extends PlayerRequestSafeImpl {
	
	private static final String URL = "http://iface2.iqiyi.com/video/3.0/v_cut_gif_recommend";
	


	@Override
	public String buildRequestUrl(Context context, Object... arg1) {

		String url = "";
		// Any first argument that is not a RequestParams gives "", the value the method uses for
		// no request.
		if(arg1 == null || arg1.length == 0 || !(arg1[0] instanceof RequestParams)){
			return url;
		}
		
		RequestParams params = (RequestParams)arg1[0];
		
		StringBuffer urlBuf = new StringBuffer(URL);
		CommonParams.addCommonParams(urlBuf, context, 3);
		urlBuf.append('&');
		urlBuf.append("tv_id").append('=').append(params.tvId);
		urlBuf.append('&');
		urlBuf.append("timestamp").append('=').append(params.timestamp);
		urlBuf.append('&');
		urlBuf.append("time_range").append('=').append(params.timeRange);
		url = urlBuf.toString();
		
		PlayerLog.infoArgs("RecommendGifRequest", "Recommend gif request URL = ", url);
		return url;
	}

	/**
	 * Carrier for the three query values; the long fields default to 0, so a field left unset is
	 * sent as 0.
	 */
	public final static class RequestParams{
		public long tvId;
		public long timestamp;
		/**
		 * Sent as time_range, as a raw number with no unit conversion.
		 */
		public long timeRange;
		
		
	}

}
