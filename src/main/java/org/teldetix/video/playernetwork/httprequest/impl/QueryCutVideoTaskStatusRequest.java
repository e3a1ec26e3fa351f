/*
 * Builds the status-query URL for a video-cut task from a task id given as the first argument.
 * Common parameters go into the buffer first, and task_id is then joined with '&'.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

import app.log4.PlayerLog;

public class QueryCutVideoTaskStatusRequest extends PlayerRequestSafeImpl {

	private static final String TAG = "QueryCutVideoTaskStatusRequest";
	
	private static final String URL = "http://iface2.iqiyi.com/video/3.0/v_cut_query";

	@Override
	public String buildRequestUrl(Context context, Object... arg1) {
		String url = "";
		String taskID = "";

		// Returns "" unless the first argument is a String, so a missing or wrongly typed task id
		// yields no URL.
		if(arg1 == null || arg1.length == 0 || !(arg1[0] instanceof String)){
			return url;
		}
		
		taskID = (String)arg1[0];
		
		StringBuffer urlBuf = new StringBuffer(URL);
		// Common parameters are written into the buffer in place, before task_id; the '&' joins
		// task_id after them.
		CommonParams.addCommonParams(urlBuf, context, 3);
		urlBuf.append('&');
		urlBuf.append("task_id").append('=').append(taskID);
		url = urlBuf.toString();

		PlayerLog.debugArgs(TAG, "cut video query url = ", url);
		
		return url;
	}
}
