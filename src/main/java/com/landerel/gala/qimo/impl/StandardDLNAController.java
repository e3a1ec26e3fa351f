/*
 * Receives standard DLNA renderer commands by name through controlCommand and forwards them to a
 * PSMessageListener, sending a pingback labelled dlna for most actions. Each launch method
 * converts a DLNAMedia into a MediaInfo, registers it with PSResourceManager, makes its session
 * current and starts playback. The control and query methods act only while that session is
 * non-empty and still active, so a later launch replaces the session that earlier commands were
 * aimed at. Queries answer false or 0 when no session is active.
 */
package com.landerel.gala.qimo.impl;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.dlna.DLNAMedia;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.pingback.LocalPingbackWrapper;
import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;
import com.landerel.utils.CommandExecutor;
import com.landerel.utils.CommandExecutor.Command;

import java.lang.reflect.InvocationTargetException;

public class StandardDLNAController {
	private static final String TAG = "DLNAController";

	private PSMessageListener mBaseListener;
	private String currentSession;
	private CommandExecutor mCommandExecutor;

	public StandardDLNAController(PSMessageListener baseListener) {
		mCommandExecutor = new CommandExecutor(this);
		mBaseListener = baseListener;
	}

	@Command
	public boolean GetMute() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) { return mBaseListener
				.onGetMuteState(); }
		return false;
	}

	@Command
	public int GetVolume() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) { return mBaseListener
				.onGetVolume(); }
		return 0;
	}

	@Command
	public void SetVolume(int volume) {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onSetVolume(volume);
			LocalPingbackWrapper.pingbackSetVolume("dlna");
		}
	}

	/**
	 * Dispatches through the executor wrapped around this controller. Lookup failures and
	 * exceptions thrown inside a command are logged and turned into null.
	 */
	public Object controlCommand(String command, Object... params) {
		try {
			return mCommandExecutor.invoke(command, params);
		}
		catch (CommandExecutor.InvocationException | InvocationTargetException ex) {
			Log.e(TAG, "controlCommandError:");
			ex.printStackTrace();
		}

		return null;
	}

	@Command
	public void exitPlayer() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onStop();
			LocalPingbackWrapper.pingbackStop("dlna");
		}
	}

	@Command
	public int getCurrPos() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) { return mBaseListener.onGetPosition(); }
		return 0;
	}

	@Command
	public int getDuration() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) { 
			return mBaseListener.onGetDuration(); 
		}
		return 0;
	}

	@Command
	public String getMediaSource(String sourceUri) {

		// The listener's answer is cast to String. Any exception, including a failed cast, leaves
		// the empty string as the result; a null answer is returned as null.
		String source = "";
		try {
			source = (String) mBaseListener.controlCommand("getMediaSource", sourceUri);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return source;
	}

	@Command
	public void launchAudioPlayer(DLNAMedia dlnaMedia) {
		Log.i(TAG, "==>launchAudioPlayer");
		// The resource is registered and currentSession is updated before onStart. Commands
		// arriving during or after the start are therefore checked against this media's session.
		MediaInfo audioInfo = CommonUtil.transformDLNAAudio(dlnaMedia);
		PSResourceManager.getInstance().addResource(audioInfo);
		currentSession = audioInfo.session;
		mBaseListener.onStart(audioInfo);
	}

	@Command
	public void launchImagePlayer(DLNAMedia dlnaMedia) {
		Log.i(TAG, "==>launchImagePlayer");
		MediaInfo imageInfo = CommonUtil.transformDLNAPicture(dlnaMedia);
		PSResourceManager.getInstance().addResource(imageInfo);
		currentSession = imageInfo.session;
		mBaseListener.onStart(imageInfo);
	}

	@Command
	public void launchVideoPlayer(DLNAMedia dlnaMedia) {
		Log.i(TAG, "==>launchVideoPlayer url: " + dlnaMedia.getUri());
		MediaInfo mediaInfo = CommonUtil.transformDLNAVideo(dlnaMedia);
		PSResourceManager.getInstance().addResource(mediaInfo);
		currentSession = mediaInfo.session;
		// The start result decides which push pingback is sent below.
		QimoExecutionResult result = mBaseListener.onStart(mediaInfo);
		// The pingback video source comes from the video's uri when videoInfo is present and is
		// cleared otherwise. Both it and R are set after onStart has run but before the push
		// pingback is sent.
		if (mediaInfo.videoInfo != null) {
			LocalPingbackWrapper.setYbsrc(PSServiceManager.getVideoSource(mediaInfo.videoInfo.uri));
		}
		else {
			LocalPingbackWrapper.setYbsrc("");
		}
		LocalPingbackWrapper.setR("");
		if (result.result) {
			LocalPingbackWrapper.pingbackPushSuccess("dlna");
		}
		else {
			LocalPingbackWrapper.pingbackPushFailure("1", "dlna");
		}
	}

	@Command
	public void onVideoPlayerSeek(int position) {
		// The position is logged even with no active session, but it is forwarded only when a
		// session is active. The pingback carries the position as text.
		Log.i(TAG, "seek to:" + position);
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onSeekTo(position);
			LocalPingbackWrapper.pingbackSeek("dlna", "", String.valueOf(position));
		}
	}

	@Command
	public void pause() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onPause();
			LocalPingbackWrapper.pingbackPause("dlna");
		}
	}

	@Command
	public void resume() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onResume();
			LocalPingbackWrapper.pingbackResume("dlna");
		}
	}

}
