/*
 * Adapts a network callback for a vplay request to IVPlayCallback and, on success, feeds the
 * response into shared player state. onSuccess gets both the raw JSON string and the parsed
 * VPlayResponse. It hands the parsed response to the caller first, then reparses the string to
 * update kernel library info, then refreshes error-message data. onFail only logs and forwards.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.text.TextUtils;
import android.util.Pair;

import applog.AppLogger;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;
import org.velreren.context.QyContext;

import playerstate.PlayerContext;

import app.log4.PlayerLog;

public class VPlayCallbackWrapper implements IPlayerRequestCallBack<Pair<String, VPlayResponse>> {

	private final IVPlay.IVPlayCallback callback;
	private final boolean isBigCore;
	/**
	 * Compared with VPlayHelper.CONTENT_TYPE_PLAY_INFO to decide whether a missing kernel entry is
	 * reported.
	 */
	private final String contentType;

	public VPlayCallbackWrapper(IVPlay.IVPlayCallback callback, boolean isBigCore, String contentType) {
		this.callback = callback;
		this.isBigCore = isBigCore;
		this.contentType = contentType;
	}
	
	@Override
	public void onSuccess(int code, Pair<String, VPlayResponse> responsePair) {
		PlayerLog.infoArgs("PLAY_SDK_V_PLAY", "VPlayCallbackWrapper", " Bigcore:", 
				isBigCore, " vplay request successful.");
		String originVplayResponse = responsePair.first;
		VPlayResponse vPlayResponse = responsePair.second;

		// The caller hears the result before the kernel and error-message updates below run; a
		// null callback just skips this.
		if (callback != null) {
			callback.onSuccess(vPlayResponse);
		}

		JSONObject playerDataJson = null;
		// If the raw string is not valid JSON, playerDataJson stays null and the kernel update is
		// skipped, but error messages are still updated.
		try {
			playerDataJson = new JSONObject(originVplayResponse);
		} catch (JSONException e) {
			e.printStackTrace();
			PlayerLog.warnArgs("PLAY_SDK_V_PLAY", "VPlayCallbackWrapper", e.getMessage());
		}
	
		boolean isUIProcess = QyContext.isMainProcess(PlayerGlobalStatus.playerGlobalContext);
		// 根据vplay返回的内容更新内核信息
		if (playerDataJson != null) {
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "VPlayCallbackWrapper", "updateKernelInfoFromServer");
			// The log event goes out only for a "1,2,3" request on big core in the main process
			// whose response lacks kernel_so or has it empty.
			if (VPlayHelper.CONTENT_TYPE_PLAY_INFO.equals(contentType) && isBigCore && isUIProcess && TextUtils.isEmpty(playerDataJson.optString("kernel_so", ""))) {
				new AppLogger("FROM_SOURCE_V_PLAY").send();
			}

			DLController.getInstance().updateKernelInfoFromServer(playerDataJson, true, LibsVerManager2.isBigCoreDownloadAllowed(PlayerGlobalStatus.playerGlobalContext), 
					PlayerContext.getInstance().getInfo(PlayerGlobalStatus.playerGlobalContext));
		}
		
		if (vPlayResponse != null && vPlayResponse.getErrorMsgInfo() != null) {
			PlayErrorMessageMgr.getInstance().updateFromResponse(vPlayResponse.getErrorMsgInfo());
		}
	}

	@Override
	public void onFail(int code, Object arg1) {
		PlayerLog.infoArgs("PLAY_SDK_V_PLAY", "VPlayCallbackWrapper", " big core vplay request failture.");
		if (callback != null) {
			callback.onFail(code, arg1);
		}
	}

}
