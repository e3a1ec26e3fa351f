/*
 * Receives QPlay playback commands by name through controlCommand and forwards them to a
 * PSMessageListener. startPlayer converts a track into a MediaInfo, registers it with
 * PSResourceManager and records its session. Pause, Play, Seek, exit and updateQplayLyric act only
 * while that session is non-empty and still active, so startPlayer must run first. setNextMedia
 * and setPlayMode rebuild the play queue from QimoHandler's tracks through setMedia and pass it to
 * the listener with the play mode's ordinal.
 */
package com.landerel.gala.qimo.impl;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;
import com.landerel.qplay.QPlayTrack;
import com.landerel.utils.CONSTANTS.PlayMode;
import com.landerel.utils.CommandExecutor;
import com.landerel.utils.CommandExecutor.Command;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class QPlayController {
	private static final String TAG = "QPlayController";

	private PSMessageListener mBaseListener;
	private String currentSession;
	private CommandExecutor mCommandExecutor;

	public QPlayController(PSMessageListener baseListener) {
		mCommandExecutor = new CommandExecutor(this);
		mBaseListener = baseListener;
	}

	@Command
	public void Pause() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onPause();
		}
	}

	@Command
	public void Play(boolean fromBegin) {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			// When fromBegin is true, the seek to 0 is sent before the resume, so playback
			// restarts at the start instead of where it paused.
			if (fromBegin) {
				mBaseListener.onSeekTo(0);
			}
			mBaseListener.onResume();
		}
	}

	@Command
	public void Seek(int position) {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onSeekTo(position);
		}
	}

	/**
	 * Runs the named command on the executor wrapped around this controller. A failed lookup, or
	 * an exception thrown inside the command, is logged and yields null instead of propagating.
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

	public MediaInfo converQPlayTrack(QPlayTrack track) {
		return CommonUtil.transformQPlayAudio(track);
	}

	@Command
	public void exit() {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onStop();
		}
	}

	/**
	 * Returns null when mediaCount is 0, an empty list for any play mode other than the three
	 * handled, and otherwise a queue starting at mediaIndex. In NORMAL mode tracks before
	 * mediaIndex are left out: with count 5 and index 2 the queue is 2,3,4. An index at or past
	 * the end gives an empty list.
	 */
	public List<MediaInfo> setMedia(int mediaCount, int mediaIndex, PlayMode playMode) {

		List<MediaInfo> mediaList = new ArrayList<MediaInfo>();

		if (mediaCount == 0) { return null; }
		switch (playMode) {
			case NORMAL:
				for (int i = mediaIndex; i < mediaCount; i++) {
					mediaList.add(getMediaInfo(i));
				}
				break;
			case SHUFFLE:
			case LIST_LOOP:
				// 校正播放的index
				if (mediaIndex > mediaCount - 1) {
					mediaIndex = mediaIndex % mediaCount;
				}
				// In loop and shuffle modes the two loops rotate the whole list so every track
				// appears once. With count 5 and index 7, the index wraps to 2 and the queue
				// becomes 2,3,4,0,1.
				for (int i = mediaIndex; i < mediaCount; i++) {
					mediaList.add(getMediaInfo(i));
				}
				for (int i = 0; i < mediaIndex; i++) {
					mediaList.add(getMediaInfo(i));
				}
				break;
			default:
				break;
		}
		return mediaList;
	}

	@Command
	public void setNextMedia(int mediaCount, int mediaIndex, PlayMode playMode) {
		List<MediaInfo> mediaList = setMedia(mediaCount, mediaIndex, playMode);
		// A null list comes only from mediaCount 0, and in that case the listener's playlist is
		// left untouched.
		if (mediaList != null) {
			mBaseListener.onSetPlayList(mediaList, playMode.ordinal());
		}
	}

	@Command
	public void setPlayMode(int mediaCount, int mediaIndex, PlayMode playMode) {
		List<MediaInfo> mediaList = setMedia(mediaCount, mediaIndex, playMode);
		if (mediaList != null) {
			mBaseListener.onSetPlayList(mediaList, playMode.ordinal());
		}
	}

	/**
	 * Each index is looked up in QimoHandler's stored tracks and converted the same way
	 * startPlayer converts its track.
	 */
	private MediaInfo getMediaInfo(int i) {
		return converQPlayTrack(QimoHandler.getInstance().getQPlayTrack(i));
	}

	@Command
	public boolean startPlayer(QPlayTrack track) {
		MediaInfo mediaInfo = converQPlayTrack(track);
		// If conversion yields null, the previous session stays current and false is returned.
		if (mediaInfo != null) {
			PSResourceManager.getInstance().addResource(mediaInfo);
			currentSession = mediaInfo.session;
			mBaseListener.onStart(mediaInfo);
			return true;
		}
		return false;
	}

	@Command
	public void updateQplayLyric(String lyric) {
		if (!TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession)) {
			mBaseListener.onUpdateLyric(lyric);
		}
	}

}
