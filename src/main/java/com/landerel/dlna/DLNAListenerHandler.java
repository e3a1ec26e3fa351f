/*
 * Lazily created singleton that receives renderer callbacks from the DLNA SDK and forwards each to
 * one of two delegate listeners. SetAVTransportURI sets the mode: a URI starting with "qplay:"
 * selects the QPlay listener, any other URI of two or more characters selects the standard
 * listener, and null or shorter selects NONE. Play, Seek, Stop and the player-state callbacks
 * follow that mode, while mute, volume, next, previous and next-URI always go to the standard
 * listener and SetPlayMode always to the QPlay listener. Controllers should be set before
 * listeners, because each listener setter hands the currently stored controller to its listener.
 */
package com.landerel.dlna;

import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.landerel.gala.qimo.impl.QPlayController;
import com.landerel.gala.qimo.impl.StandardDLNAController;
import com.landerel.qplay.QPlayListenerImpl;

public class DLNAListenerHandler implements StandardDLNAListener {
	enum DLNAMode{
		StandardDLNA,
		QPlay,
		NONE
	}

	private StandardDLNAListenerImpl mStandardDLNAListener;
	private QPlayListenerImpl mQPlayListener;
	private StandardDLNAController mDLNAController;
	private QPlayController mQPlayController;
	/**
	 * Starts as StandardDLNA, so transport commands arriving before any URI go to the standard
	 * listener.
	 */
	private DLNAMode mode = DLNAMode.StandardDLNA;
	private static DLNAListenerHandler mInstance;
	private DLNAListenerHandler(){
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized DLNAListenerHandler getInstance(){
		if (null == mInstance) {
			mInstance = new DLNAListenerHandler();
		}
		return mInstance;
	}

	@Override
	public boolean GetMute(int instanceId, String channel) {
		return mStandardDLNAListener.GetMute(instanceId, channel);
	}

	@Override
	public int GetVolume(int instanceId, String channel) {
		return mStandardDLNAListener.GetVolume(instanceId, channel);
	}

	@Override
	public void Next(int instanceId) {
		mStandardDLNAListener.Next(instanceId);
	}

	@Override
	public void Pause(int instanceId) {
		mStandardDLNAListener.Pause(instanceId);
	}

	@Override
	public void Play(int instanceId, String Speed) {
		// In NONE mode the command is dropped.
		switch (mode) {
		case StandardDLNA:
			mStandardDLNAListener.Play(instanceId, Speed);
			break;
		case QPlay:
			mQPlayListener.Play(instanceId, Speed);
			break;
		default:
			break;
		}
	}

	@Override
	public void Previous(int instanceId) {
		mStandardDLNAListener.Previous(instanceId);
	}

	@Override
	public void Seek(int instanceId, int Unit, String Target) {
		switch (mode) {
		case StandardDLNA:
			mStandardDLNAListener.Seek(instanceId, Unit, Target);
			break;
		case QPlay:
			mQPlayListener.Seek(instanceId, Unit, Target);
			break;
		default:
			break;
		}
	}

	@Override
	public void SetAVTransportURI(int instanceId, String CurrentURI, DlnaMediaModel CurrentURIMetaData) {
		// E.g. "" or "a" counts as invalid: the QPlay listener is told and the mode becomes NONE,
		// so Play, Seek and Stop are ignored until a valid URI arrives.
		if(null == CurrentURI || CurrentURI.length() < 2){
		    Log.e("DLNAListener", "url = "+CurrentURI+", it's invalid...");
		    mQPlayListener.onURIInvalid();
		    mode = DLNAMode.NONE;
		    return;
        }

		// Each branch hands the URI to the chosen listener and then calls switchDLNAMode on the
		// other one.
		if(CurrentURI.startsWith("qplay:")){
            mode = DLNAMode.QPlay;
            mQPlayListener.SetAVTransportURI(instanceId, CurrentURI, CurrentURIMetaData);
            mStandardDLNAListener.switchDLNAMode();
        }else{
            mode = DLNAMode.StandardDLNA;
            mStandardDLNAListener.SetAVTransportURI(instanceId, CurrentURI, CurrentURIMetaData);
            mQPlayListener.switchDLNAMode();
        }
    }

	@Override
	public void SetMute(int instanceId, String channel, boolean DesiredMute) {
		mStandardDLNAListener.SetMute(instanceId, channel, DesiredMute);
	}

	@Override
	public void SetNextAVTransportURI(int instanceId, String CurrentURI, DlnaMediaModel CurrentURIMetaData) {
		mStandardDLNAListener.SetNextAVTransportURI(instanceId, CurrentURI, CurrentURIMetaData);
	}

	@Override
	public void SetPlayMode(int instanceId, String NewPlayMode) {
		mQPlayListener.SetPlayMode(instanceId, NewPlayMode);
	}

	@Override
	public void SetVolume(int instanceId, String channel, int DesiredVolume) {
		mStandardDLNAListener.SetVolume(instanceId, channel, DesiredVolume);
	}

	@Override
	public void Stop(int instanceId) {
		switch (mode) {
		case StandardDLNA:
			mStandardDLNAListener.Stop(instanceId);
			break;
		case QPlay:
			mQPlayListener.Stop(instanceId);
			break;
		default:
			break;
		}
	}

	/**
	 * Only QPlay mode reacts to a continued event; in other modes it is ignored.
	 */
	public void onContinued(){
		if(mode == DLNAMode.QPlay){
			mQPlayListener.audioContinued();
		}
	}

	/**
	 * The else branch also covers NONE, so in that mode paused, playing and stopped events reach
	 * the QPlay listener.
	 */
	public void onPaused(){
		if(mode == DLNAMode.StandardDLNA){
			mStandardDLNAListener.onPaused();
		}else{
			mQPlayListener.onPaused();
		}
	}
	
	public void onPlaying(){
		if(mode == DLNAMode.StandardDLNA){
			mStandardDLNAListener.onPlaying();
		}else{
			mQPlayListener.onPlaying();
		}
	}
	
	/**
	 * onStopDLNA and onStopQplay act only when their own mode is current, whereas onStoped below
	 * always notifies one listener.
	 */
	public void onStopDLNA(){
		if(mode == DLNAMode.StandardDLNA){
			mStandardDLNAListener.onStoped();
		}
	}
	
	public void onStopQplay(){
		if(mode == DLNAMode.QPlay){
			mQPlayListener.onStoped();
		}
	}
	
	public void onStoped(){
		if(mode == DLNAMode.StandardDLNA){
			mStandardDLNAListener.onStoped();
		}else{
			mQPlayListener.onStoped();
		}
	}

	public void setDLNAController(StandardDLNAController mController) {
		mDLNAController = mController;
	}

	public void setQPlayController(QPlayController mQplayController) {
		mQPlayController = mQplayController;
	}

	/**
	 * Reads mQPlayController, so setQPlayController must run first or the listener receives null;
	 * the standard pair below follows the same order.
	 */
	public void setQPlayDLNAListener(QPlayListenerImpl listener) {
		mQPlayListener = listener;
		listener.setController(mQPlayController);
	}

	public void setStandardDLNAListener(StandardDLNAListenerImpl listener) {
		mStandardDLNAListener = listener;
		listener.setController(mDLNAController);
	}

}
