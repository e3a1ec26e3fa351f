/*
 * Shows the pre-roll ad header for a mini player mode and keeps only its countdown text up to
 * date. Construction inflates the header layout into the inherited pre-ad container, keeps the
 * countdown TextView and routes back-button clicks to the ad presenter. updateAdModel stores the
 * ad, and updateAdCountTime refuses to write the countdown until that ad is set, so a model must
 * arrive before any countdown text appears. Most other AbsRollView hooks are empty overrides here,
 * and release only defers to the superclass.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollExtraView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import app.log4.PlayerLog;
import subject.AdSubject;

public class MiniModeRollView extends AbsRollView {

	/**
	 * Log tag passed to PlayerLog in updateAdCountTime.
	 */
	private static final String TAG = "{GPhoneRollAdViewMiniMode}";

	private TextView mCountdownTv;

	/**
	 * initView runs after the superclass constructor and reads the inherited mContext and
	 * mPreAdViewContainer, so it must stay after the super call.
	 */
	MiniModeRollView(Context context, View dashBoard, ViewGroup parent, PlayerControl invoker, CupidAdHost adPresent,
			IPlayerStatisticsTool parentLayerTools, int landSpaceMargin, boolean needControlVolume) {
		super(context, dashBoard, parent, invoker, adPresent, parentLayerTools, landSpaceMargin, needControlVolume);
		initView();
	}

	private void initView() {
		// Because a non-null root is passed, LayoutInflater attaches the layout to
		// mPreAdViewContainer and returns that root, so the lookups below search the whole
		// container.
		View preAdHeaderContainer = LayoutInflater.from(mContext).inflate(
				R.layout.qiyi_sdk_player_module_ad_pre_mini_model, mPreAdViewContainer);
		// Stays null if the layout lacks this id; updateAdCountTime checks for that before
		// writing.
		mCountdownTv = preAdHeaderContainer.findViewById(R.id.multi_skip_pre_ad_time_account_circle_mini_mode);
		// 返回全屏
		TextView backView = preAdHeaderContainer.findViewById(R.id.player_ads_back_pre_ad_mini_mode);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is handed to the presenter as event code 1 with no payload; this view
				// changes no layout itself.
				mAdPresenter.adUIEvent(1, null);
			}
		});
	}

	/**
	 * This and the other empty overrides below give these AbsRollView hooks no effect in this
	 * view.
	 */
	@Override
	public void updateVr(int disPlayMode) {

	}

	@Override
	public void setExtraView(RollExtraView rollExtraView) {
	}

	@Override
	public void setVideoResourceMode(int mode) {
	}

	@Override
	public void hideAdViews() {
	}

	@Override
	public void updateAdContainerData(AdContainerData optimizedModel) {
	}

	@Override
	public void isMultiProportionVideo(boolean isMultiProportionVideo) {

	}

	@Override
	public void memberStatusChange() {

	}

	@Override
	public void switchToPip(boolean startToPip) {

	}

	@Override
	public String getCurrentAdTvId() {
		// Callers get no ad tv id from this view.
		return null;
	}

	@Override
	public void addEmbeddedView(final View view, RelativeLayout.LayoutParams layoutParams) {
	}

	@Override
	public void addCustomView(CupidViewModel cupidViewModel) {
	}

	@Override
	public void setAdWebviewContainer(ViewGroup adWebviewContainer) {
	}

	@Override
	public void registerSensorListenerIfNeed() {

	}

	@Override
	public void unRegisterSensorListenerIfNeed() {

	}

	@Override
	public void setAdInvoker(PlayerControl invoker) {
	}

	@Override
	public void setAdPresent(CupidAdHost adPresent) {
	}

	@Override
	public void setVRSubject(AdSubject adSubject) {

	}

	@Override
	public void onSurfaceChanged(int currentVideoWidth, int currentVideoHeight) {

	}

	@Override
	public boolean needInterceptGravity(boolean isOnlyFullScreen) {
		// Reports that gravity never needs intercepting, whatever the argument.
		return false;
	}

	@Override
	public void onVideoChanged() {

	}

	@Override
	public void onAdCallbackIVGBranchBegin(String vid, String tvId) {

	}

	@Override
	public void onAdCallbackIVGBranchEnd(String vid, String tvId) {

	}

	@Override
	public void onAdCallbackShowPreAdGuide(int guideType) {

	}

	@Override
	public void handleClickDetails(String url, int autoClick) {

	}

	@Override
	public void onClickIVGBranch(String url, boolean isTemplate) {

	}

	@Override
	public void preloadIVGVideo(List<String> urlList) {

	}

	@Override
	public void onIVGShow(boolean hasShow) {

	}

	@Override
	public void onPreAdEnd() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void updateAdModel(CupidAD<PreAD> cupidAd, boolean needStatistics) {
		// Only stores the ad; needStatistics is ignored and nothing is redrawn until the next
		// updateAdCountTime.
		mCupidAd = cupidAd;
	}

	@Override
	public void updateAdCountTime() {
		//更新倒计时
		String adDuration = "" + mAdInvoker.getCurrentStatus();
		// Logged before the null check, so the value appears in the log even when no ad model is
		// set.
		PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " adDuration:", adDuration);
		// Without an ad model from updateAdModel, the countdown text is left as it is.
		if (mCupidAd == null) {
			return;
		}
		// The text is whatever the invoker's status turns into through string concatenation, e.g.
		// a status of 5 shows "5".
		if (mCountdownTv !=null && !StringUtils2.isEmpty(adDuration)) {
			mCountdownTv.setText(adDuration);
		}
	}

	@Override
	public void setAdMute(boolean isMute, boolean isTriggerByUser) {

	}

	@Override
	public CupidAD<PreAD> getCupidAd() {
		return null;
	}

	@Override
	public void changeVideoSize(boolean isPortrait, boolean isFullscreen, int videoWidth, int videoHeight) {

	}

	@Override
	public void onDownloadButtonClicked() {

	}

	@Override
	public boolean showDownloadButtonView() {
		// This view never shows a download button.
		return false;
	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void postEvent(int eventCode, Bundle data) {

	}

	@Override
	public void postEvent(int eventCode, int from, Bundle data) {

	}

}
