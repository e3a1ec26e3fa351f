/*
 * Turns player events for a cast session into status messages for the controlling side. Each
 * public method looks up the session's QimoVideoCallbakInfo in PSResourceManager and applies one
 * or more chained setters, usually with the current play position first. It then hands the result
 * to sendCallbackInfo, which serializes the mobile view with Gson and pushes it through
 * QimoHandler and, when enabled, CloudCastHttpApi. Play, pause, stop and transition events also
 * record a media state in PSResourceManager and notify AirplayHandler or QimoHandler, chosen by
 * the session id prefix and the media type. A session with no stored info is only logged, and no
 * message is sent for it.
 */
package com.landerel.gala;

import android.text.TextUtils;

import org.velreren.video.module.utils.LogUtils;
import com.google.gson.Gson;
import com.landerel.cloudcast.CloudCastHttpApi;
import com.landerel.cloudcast.MessageReceiver;
import com.landerel.gala.airplay.AirplayHandler;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.qimo.QimoVideoCallbakInfo;
import com.landerel.gala.util.AudioTrack;
import com.landerel.gala.util.MediaInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The playback-state methods and sendCallbackInfo are synchronized on the instance, but most
 * change methods are not. Their lookup and setters therefore run outside the lock, and only the
 * final send is serialized.
 */
public class PSCallbackInfoManager {
	private static final String TAG = "PSCallbackInfoManager";
	/**
	 * Created on the first getInstance call and never reset afterwards.
	 */
	private static PSCallbackInfoManager mInstance = null;
	/**
	 * One Gson instance serves both the pushed messages and the getPhoneInfo and getLandeRelInfo
	 * pulls.
	 */
	private Gson gson = new Gson();
	
    /**
     * When true, sendCallbackInfo drops messages. Callers still apply their setters to the stored
     * info before calling it, so state keeps changing and a later push or pull reflects it.
     */
    private boolean mDisableSend = false;

	/**
	 * setAdState calls this without a null check, so setPingbackCallback has to run before any ad
	 * state arrives.
	 */
	private PSServiceManager.PingbackCallback mPingbackCallback;

	private PSCallbackInfoManager(){
	}
	
	public static PSCallbackInfoManager getInstance(){
		if(mInstance == null){
			// The null check is repeated inside the lock so that two threads passing the first
			// check together do not each build an instance. The lock object is
			// PSResourceManager.class, not this class.
			synchronized (PSResourceManager.class) {
				if(mInstance == null){
					mInstance = new PSCallbackInfoManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Every info push in this class funnels through here, so disableSend gates them all. The
	 * mobile view is turned into JSON and sent to QimoHandler with false as the second argument.
	 * The same string then goes to CloudCastHttpApi.
	 */
	private synchronized void sendCallbackInfo(QimoVideoCallbakInfo videoCallbackInfo){
		if(mDisableSend) {
			LogUtils.d(TAG, "sendCallbackInfo: DisableSend = ", mDisableSend);
		} else {
			String callbackInfo = gson.toJson(videoCallbackInfo.getMobileCallbakInfo());
			LogUtils.d(TAG, "sendCallbackInfo: ", callbackInfo);
			QimoHandler.getInstance().NotifyMessage(callbackInfo, false);
			
			// The static flag is read at each send, so switching it affects the next push.
			if(MessageReceiver.CloadCastEnable==true) {
				CloudCastHttpApi.get().SendNotifymessage(callbackInfo);
			}
		}
	}
	
	/**
	 * Shared by setMediaStop (finish false) and setMediaFinish (finish true), and finish is used
	 * only on the AirPlay video path. Type and info are read first, then state 3 is recorded and
	 * the player side is told to stop. Only after that is the stopped state sent and the resource
	 * removed. Example: a session starting with dlna of type 2 calls onStopDLNA, sends play state
	 * 3, then removes the resource.
	 */
	private synchronized void setStop(String session, boolean finish){
		LogUtils.d(TAG, "setStop session= ", session, " finish=", finish);
		int mediaType = PSResourceManager.getInstance().getMediaType(session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		// State 3 is recorded before the handler calls, and even when the session has no info.
		PSResourceManager.getInstance().setMediaState(session, 3);
		// A prefix with no branch, such as a gala audio session, reaches no handler, yet the stop
		// callback below is still sent.
		switch (mediaType) {
		case 2: // audio
			if(session.startsWith("airplay")){
				LogUtils.d(TAG, "stop airplay audio");
				AirplayHandler.getInstance().onExitAudioPlayer();
			}else if(session.startsWith("qplay")){
				LogUtils.d(TAG, "stop qplay audio");
				QimoHandler.getInstance().onStopQplay();
			}else if(session.startsWith("dlna")){
				LogUtils.d(TAG, "stop dlna audio");
				QimoHandler.getInstance().onStopDLNA();
			}
			break;
		case 1: // video
			if(session.startsWith("airplay")){
				LogUtils.d(TAG, "stop airplay video");
				AirplayHandler.getInstance().onVideoPlayFinished(finish);
				AirplayHandler.getInstance().onSendVideoEvent("stopped");
				
				AirplayHandler.getInstance().onExitVideoPlayer();
				// This runs before removeResource at the end, so this session is still registered
				// here. The shared audio and video channels close only when hasOtherAirplay
				// reports false.
				if(!PSResourceManager.getInstance().hasOtherAirplay()){
					LogUtils.d(TAG, "close airplay video channel&audio channel");
					AirplayHandler.getInstance().onCloseAudioChannel();
					AirplayHandler.getInstance().onCloseVideoChannel();
				}
			}else if(session.startsWith("gala") || session.startsWith("net")){
				LogUtils.d(TAG, "stop qiyi&net video");
				QimoHandler.getInstance().onStoped();
			}else if(session.startsWith("dlna")){
				LogUtils.d(TAG, "stop dlna video");
				QimoHandler.getInstance().onStopDLNA();
			}
			break;
		case 3: // picture
			if(session.startsWith("airplay")){
				LogUtils.d(TAG, "stop airplay picture");
				AirplayHandler.getInstance().onExitPicturePlayer();
			}else if(session.startsWith("gala")){
				LogUtils.d(TAG, "stop qiyi picture");
				QimoHandler.getInstance().onStoped();
			}else if(session.startsWith("dlna")){
				LogUtils.d(TAG, "stop dlna picture");
				QimoHandler.getInstance().onStopDLNA();
			}
			break;
		case 4: // mirror
			LogUtils.d(TAG, "stop mirror");
			// Mirror stop does not look at the prefix and exits mirror mode only when this session
			// is the active one.
			if(PSResourceManager.getInstance().isActive(session)){
				AirplayHandler.getInstance().exitMirrorMode();
				// hide player
				AirplayHandler.getInstance().onExitVideoPlayer();
			}
			break;
		default:
			break;
		}
		// With no info, this return also skips removeResource, so the session stays registered.
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "setStop [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPlayState(3));
		// Removed last, so every lookup above still found this session.
		PSResourceManager.getInstance().removeResource(session);
	}

	/**
	 * Copies the new media's details into the stored info by type, without sending anything. Only
	 * setMediaTransition calls it, right after addResource and inside that method's lock. For
	 * mirror, the mediaInfo content is not used and only mirror state 5 is set; unknown types
	 * leave the info untouched.
	 */
	private void updateMediaInfo(MediaInfo mediaInfo){
	    LogUtils.i(TAG, "updateMediaInfo session=", mediaInfo.session);
		int mediaType = PSResourceManager.getInstance().getMediaType(mediaInfo.session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(mediaInfo.session);
		if(videoCallbackInfo == null){
			LogUtils.e(TAG, "updateMediaInfo [ERROR] session=", mediaInfo.session, " videoInfo = null");
			return;
		}
        switch (mediaType) {
        case 3: // picture
        	videoCallbackInfo.setPictureInfo(mediaInfo);
            break;
        case 2: // audio
        	videoCallbackInfo.setMusicInfo(mediaInfo);
            break;
        case 1: // video
            videoCallbackInfo.setVideoInfo(mediaInfo);
            break;
        case 4: // mirror
        	videoCallbackInfo.setMirrorState(5);
            break;
        default:
            break;
        }
	}

	/**
	 * dwContext is passed to setPosition, so here it serves as the current play position.
	 * appendFeature is applied after it, and the whole info object is serialized, not just the
	 * added bits.
	 */
	public void appendFeatureBitmap(String session, int dwContext, int appendBitmap){
    	LogUtils.d(TAG, "appendFeatureBitmap, session=", session, ", feature=", appendBitmap);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "appendFeatureBitmap [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(dwContext).appendFeature(appendBitmap));
	}
	
	public void changeAudioTrack(String session, int currentplayingtime, AudioTrack at){
		// This is checked before the lookup, so a null track throws even for an unknown session.
		// The other change methods only log and return instead.
		if(at == null){
			throw new IllegalArgumentException("AudioTrack is null!");
		}
    	LogUtils.d(TAG, "changeAudioTrack, session=", session, ", audiotrack=", at.toString());
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeAudioTrack [ERROR] session=", session, " videoInfo = null");
			return;
		}
		// Only the track's id-with-description string is stored, not the AudioTrack itself.
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime)
				.setAudioTrack(at.getTrackIdWithDescription()));
	}
	
	public void changeAudioTracks(String session, int currentplayingtime, AudioTrack[] ats){
    	LogUtils.d(TAG, "changeAudioTracks, session=", session, ", audiotracks=", ats);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeAudioTracks [ERROR] session=", session, " videoInfo = null");
			return;
		}
		// Stays null for a null or empty array, so the list is set to null rather than to an empty
		// array. Example: two tracks give a two-element array of descriptions in the same order.
		String[] audioTrackDescriptionList = null;
		if(ats != null && ats.length > 0){
			audioTrackDescriptionList = new String[ats.length];
			for (int i = 0; i < ats.length; i++) {
				AudioTrack audioTrack = ats[i];
				audioTrackDescriptionList[i] = audioTrack.getTrackIdWithDescription();
			}
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime)
				.setAudioTrackList(audioTrackDescriptionList));
	}
	
	/**
	 * Same shape as the other change methods: an unknown session is logged and ignored, otherwise
	 * the position and then this one field are set and the full info is pushed.
	 */
	public void changeDanmakuState(String session, int currentplayingtime, int enable){
    	LogUtils.d(TAG, "changeDanmakuState, session=", session, ", state=", enable);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeDanmakuState [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setDanmakuState(enable));
	}
	
	public void changeDolby(String session, int currentplayingtime, int nEnable){
		LogUtils.d(TAG, "changeDolby session= ", session, ", dolbyState=", nEnable);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeDolby [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setDolbyState(nEnable));
	}
	
	public void changeDuration(String session, int currentplayingtime, int tTime){
		LogUtils.d(TAG, "changeDuration session= ", session, ", duration=", tTime);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeDuration [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setDuration(tTime));
	}
	
	public void changeOfflineState(String session, int currentplayingtime, int state){
    	LogUtils.d(TAG, "changeOfflineState, session=", session, ", state=", state);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeOfflineState [ERROR] session=", session, " videoInfo = null");
			return;
		}
		// The state is stored as text, so 1 becomes "1".
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setOfflineState(String.valueOf(state)));
	}
	
	public void changePlayMode(String session, int currentplayingtime, int mode){
		LogUtils.d(TAG, "changePlayMode session= ", session, ", mode=", mode);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changePlayMode [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setPlayMode(mode));
	}
	
	public void changePlayRate(String session, int currentplayingtime, float fRate){
    	LogUtils.d(TAG, "changeRate session= ", session, ", rate=", fRate);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeRate [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setPlayerRate(fRate));
	}
	
	/**
	 * Nothing but the position is updated before the push.
	 */
	public void changePosition(String session, int currentplayingtime){
    	LogUtils.d(TAG, "changePosition, session=", session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changePosition [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime));
	}
	
	public void changePurchase(String session, int currentplayingtime, boolean purchase, List<String> albumIds){
    	LogUtils.d(TAG, "changePurchase, session=", session, ", need purchase=", purchase);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changePurchase [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setNeedPurchase(purchase, albumIds));
	}
	
	public void changeRemainEpisode(String session, int currentplayingtime, int nEpisode){
		LogUtils.d(TAG, "changeRemainEpisode session= ", session, ", count=", nEpisode);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeRemainEpisode [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setRemainEpisode(nEpisode));
	}
	
	public void changeRes(String session, int currentplayingtime, int nPres){
    	LogUtils.d(TAG, "changeRes, session= ", session, ", res=", nPres);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeRes [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setRes(nPres));
	}
	
	public void changeResList(String session, int currentplayingtime, int[] nPres){
    	LogUtils.d(TAG, "changeResList, session=", session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeResList [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setResList(nPres));
	}
	
	public void changeSType(String session, int currentplayingtime, String sType){
    	LogUtils.d(TAG, "changeSType, session=", session, ", type=", sType);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeSType [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setSType(sType));
	}
	
	public void changeVision(String session, int currentplayingtime, List<String> pVision, String phead){
    	LogUtils.d(TAG, "changeVision, session=", session, ", mv_vs=", pVision, ", mv_did=", phead);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeVision [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setVision(pVision, phead));
	}

	public void changeVolume(String session, int currentplayingtime, int volume, boolean mute){
		LogUtils.d(TAG, "changeVolume session= ", session, ", volume= ", volume, ", mute=", mute);
		//if its an airplay session, call onMuteAudio to sync with airplay controller.
		if(session.startsWith("airplay")){	
			AirplayHandler.getInstance().onMuteAudio(mute);
		}else if(session.startsWith("dlna") || session.startsWith("qplay")) {
			QimoHandler.getInstance().notifyDLNAVolumeState(volume, mute);
		}
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "changeVolume [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setVolume(volume).setPosition(currentplayingtime));
	}
	
	public void changeWatchTa(String session, int currentplayingtime, String watchTAMode, List<String> albumIds){
		LogUtils.d(TAG, "chnangeWatchTa session= ", session, ", tag=", watchTAMode);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "chnangeWatchTa [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setTaInfo(watchTAMode, albumIds));
	}
	
	/**
	 * Synchronized like sendCallbackInfo, so a flag change waits for any send in progress and
	 * takes effect from the next one.
	 */
	public synchronized void disableSend(boolean disable) {
		mDisableSend = disable;
		LogUtils.d(TAG, "disableSend: set: ", mDisableSend);
	}
	
    /**
     * Pull counterpart of sendCallbackInfo for the active session: it returns the same mobile
     * JSON, or "" when that session has no info. It ignores mDisableSend. setPosition still writes
     * the given time into the stored info even though nothing is pushed.
     */
    public String getPhoneInfo(int currentplayingtime) {
        QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(
                PSResourceManager.getInstance().getActiveSession());
        if (videoCallbackInfo == null) {
            LogUtils.d(TAG, "getPhoneInfo [ERROR] session=",
                    PSResourceManager.getInstance().getActiveSession(), " videoInfo=", "null");
            return "";
        }
        QimoVideoCallbakInfo qimoInfo = videoCallbackInfo.setPosition(currentplayingtime);
        String callbackInfo = gson.toJson(qimoInfo.getMobileCallbakInfo());
        LogUtils.d(TAG, "getPhoneInfo on phone sync:", callbackInfo);
        return callbackInfo;
    }
    
    /**
     * Same as getPhoneInfo but serializes the LandeRel view of the info. It also returns "" when
     * nothing is found.
     */
    public String getLandeRelInfo(int currentplayingtime) {
        LogUtils.d(TAG, "getLandeRelInfo:");

        // Like getPhoneInfo, it ignores mDisableSend and stores the position through setPosition
        // before serializing.
        QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(
                PSResourceManager.getInstance().getActiveSession());
        if (videoCallbackInfo == null) {
            LogUtils.d(TAG, "getLandeRelInfo [ERROR] session=", PSResourceManager.getInstance()
                    .getActiveSession(), " videoInfo = ", "null");
            return "";
        }
        QimoVideoCallbakInfo qimoInfo = videoCallbackInfo.setPosition(currentplayingtime);
        String callbackInfo = gson.toJson(qimoInfo.getLandeRelCallbackInfo());
        LogUtils.d(TAG, "getLandeRelInfo on LandeRelApp sync:", callbackInfo);
        return callbackInfo;
    }

	/**
	 * Works like appendFeatureBitmap with removeFeature in place of appendFeature: the position is
	 * set first, then the whole info is sent.
	 */
	public void removeFeatureBitmap(String session, int currentplayingtime,
			int removeBitmap){
		LogUtils.d(TAG, "removeFeatureBitmap, session=", session, ", feature=", removeBitmap);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.d(TAG, "removeFeatureBitmap [ERROR] session=", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).removeFeature(removeBitmap));		
	}
	
	/**
	 * Reports each ad step to mPingbackCallback. An empty slot type or an unknown session reports
	 * failure at step 4_ps_sdk_recd. Otherwise step 4 reports success before sending and step 5
	 * reports success after sendCallbackInfo returns, even when sending is disabled. No position
	 * is set.
	 */
	public void setAdState(final String session, final String adSlotType, final String adId, final String tunnelData){
		LogUtils.i(TAG, "setAdState, sesion=", session, " adSlotType=", adSlotType, " adId=", adId, " tunnelData=", tunnelData);
		// TextUtils.isEmpty treats both null and "" as empty; adId and tunnelData are not checked.
		if(TextUtils.isEmpty(adSlotType)){
			LogUtils.e(TAG, "setAdState [ERROR] session=", session, " adSlotType cannot be empty");
			// Each pingback map is an anonymous HashMap subclass filled in its instance
			// initializer.
			mPingbackCallback.onPingbackEvent(new HashMap<String, String>(){{
				put("diy_dlna_ad_step", "4_ps_sdk_recd");
				put("result", "fail, adSlotType is empty");
			}});
			return;
		}
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.e(TAG, "setAdState [ERROR] session=", session, " videoInfo = null");
            mPingbackCallback.onPingbackEvent(new HashMap<String, String>(){{
                put("diy_dlna_ad_step", "4_ps_sdk_recd");
                put("result", "fail, playing resource not found");
            }});
			return;
		}
	    mPingbackCallback.onPingbackEvent(new HashMap<String, String>(){{
            put("diy_dlna_ad_step", "4_ps_sdk_recd");
            put("result", "success");
        }});
	    
		sendCallbackInfo(videoCallbackInfo.setAdState(adSlotType, adId, tunnelData));	
		
		mPingbackCallback.onPingbackEvent(new HashMap<String, String>(){{
            put("diy_dlna_ad_step", "5_ps_sdk_send_phone");
            put("result", "success");
        }});
	}
	
	/**
	 * Synchronized, unlike the change methods. No position is set; only defaultAdd and the level
	 * list are passed on.
	 */
	public synchronized void setAudioLevel(final String session, final String defaultAdd, final List<QimoVideoCallbakInfo.AudioLevelEntry> audioLevels){
		LogUtils.i(TAG, "setAudioLevel session= ", session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.e(TAG, "setAudioLevel [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setAudioLevel(defaultAdd,audioLevels));
	}

	/**
	 * setStop is also synchronized, and Java monitors are reentrant, so this nested call on the
	 * same lock does not block.
	 */
	public synchronized void setMediaFinish(String session){
		LogUtils.d(TAG, "onFinished session= ", session);
		setStop(session, true);
	}
	
    /**
     * Records state 2 before notifying, then sends the position with play state 2. AirPlay video
     * gets a "paused" event, and DLNA and QPlay video or audio get onPaused. Gala or net video
     * only logs, while picture, mirror and AirPlay audio reach no handler.
     */
    public synchronized void setMediaPause(String session, int currentplayingtime) {
        LogUtils.i(TAG, "setMediaPause session= ", session);
        int mediaType = PSResourceManager.getInstance().getMediaType(session);
        QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
        PSResourceManager.getInstance().setMediaState(session, 2);

        switch (mediaType) {
        case 1: // video
            if (session.startsWith("airplay")) {
                LogUtils.d(TAG, "pause airplay video");
                AirplayHandler.getInstance().onSendVideoEvent("paused");
            } else if (session.startsWith("gala") || session.startsWith("net")) {
                LogUtils.d(TAG, "pause qiyi video");
            } else if (session.startsWith("dlna") || session.startsWith("qplay")) {
                LogUtils.d(TAG, "pause dlna | qplay video");
                QimoHandler.getInstance().onPaused();
            }
            break;
        case 2: // audio
            if (session.startsWith("dlna") || session.startsWith("qplay")) {
                LogUtils.d(TAG, "pause DLNA | QPlay audio");
                QimoHandler.getInstance().onPaused();
            }
            break;
        default:
            break;
        }
        if (videoCallbackInfo == null) {
            LogUtils.d(TAG, "setMediaPause [ERROR] session= ", session, " videoInfo = null");
            return;
        }
        sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setPlayState(2));
    }
	
    /**
     * Same routing as setMediaPause but with state 1, a "playing" AirPlay event and onPlaying.
     * Again gala or net video only logs, and picture and mirror reach no handler.
     */
    public synchronized void setMediaPlay(String session, int currentplayingtime) {
        LogUtils.i(TAG, "setMediaPlay session= ", session);
        int mediaType = PSResourceManager.getInstance().getMediaType(session);
        QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
        PSResourceManager.getInstance().setMediaState(session, 1);

        switch (mediaType) {
        case 1: // video
            if (session.startsWith("airplay")) {
                LogUtils.i(TAG, "play airplay video");
                AirplayHandler.getInstance().onSendVideoEvent("playing");
            } else if (session.startsWith("gala") || session.startsWith("net")) {
                LogUtils.i(TAG, "play qiyi | net video");
            } else if (session.startsWith("dlna") || session.startsWith("qplay")) {
                LogUtils.i(TAG, "play dlna | QPlay video");
                QimoHandler.getInstance().onPlaying();
            }
            break;
        case 2: // audio
            if (session.startsWith("dlna") || session.startsWith("qplay")) {
                LogUtils.i(TAG, "play DLNA | QPlay audio");
                QimoHandler.getInstance().onPlaying();
            }
            break;
        default:
            break;
        }
        if (videoCallbackInfo == null) {
            LogUtils.e(TAG, "setMediaPlay [ERROR] session= ", session, " videoInfo = null");
            return;
        }
        sendCallbackInfo(videoCallbackInfo.setPosition(currentplayingtime).setPlayState(1));
    }
	
	public synchronized void setMediaStop(String session){
		LogUtils.d(TAG, "setMediaStop session= ", session);
		setStop(session, false);
	}
	
	/**
	 * Order matters: addResource must run before updateMediaInfo and the lookup, which read the
	 * registered session. State 5 and the active session are set even if the lookup fails. Calls
	 * to getPhoneInfo and getLandeRelInfo then resolve to this session.
	 */
	public synchronized void setMediaTransition(MediaInfo mediaInfo){
		LogUtils.i(TAG, "setMediaTransition session= ", mediaInfo.session);
		PSResourceManager.getInstance().addResource(mediaInfo);
		// Fills the media fields without sending; the single push at the end carries them together
		// with play state 5.
		updateMediaInfo(mediaInfo);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(mediaInfo.session);
		PSResourceManager.getInstance().setMediaState(mediaInfo.session, 5);
		PSResourceManager.getInstance().setActiveSession(mediaInfo.session);
		if(videoCallbackInfo == null){
			LogUtils.e(TAG, "setMediaTransition [ERROR] session= ", mediaInfo.session, " videoInfo = null");
			return;
		}
		// Unlike play and pause, no position is passed on a transition.
		sendCallbackInfo(videoCallbackInfo.setPlayState(5));
	}
	
	/**
	 * Each call replaces the previous callback rather than adding another one.
	 */
	protected void setPingbackCallback(PSServiceManager.PingbackCallback callback) {
	    mPingbackCallback = callback;
	}

	/**
	 * Synchronized. The title and subtitle list are passed on unchanged, and no position is set.
	 */
	public synchronized void setSubtitleinfo(String session, String title, List<String> subtitles){
		LogUtils.i(TAG, "setSubtitleinfo session= ", session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.e(TAG, "setSubtitleinfo [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setSubtitleinfo(title,subtitles));
	}
	
	/**
	 * Sends the current level and the option list in one push. Unlike changeRes and changeResList,
	 * no position is set.
	 */
	public synchronized void setVideoResLevel(String session, final QimoVideoCallbakInfo.ResLevel cur, final List<QimoVideoCallbakInfo.ResLevelEntry> optResLevelList){
		LogUtils.i(TAG, "setVideoResLevel session= ", session);
		QimoVideoCallbakInfo videoCallbackInfo = PSResourceManager.getInstance().getVideoCallbackInfo(session);
		if(videoCallbackInfo == null){
			LogUtils.e(TAG, "setVideoResLevel [ERROR] session= ", session, " videoInfo = null");
			return;
		}
		sendCallbackInfo(videoCallbackInfo.setResLevel(cur,optResLevelList));
	}

}
