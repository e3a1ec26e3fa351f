/*
 * Manages the one active pre-roll ad view for a player screen. It finds the ad container and the
 * extra-data container in the root view, inflating their ViewStubs when they are absent, and
 * builds a roll view for each ad model that arrives. Most player and lifecycle callbacks are
 * passed to that view and do nothing while it is null. It keeps the ad container's size in step
 * with full-screen state, screen mode and surface size, and registers or destroys cooperator item
 * 100 around each ad. setPresenter must run before changeVideoSize, onSurfaceChanged or
 * updateAdModel, because those calls use the presenter without a null check.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollAdTempData;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.RollAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import ad.cooperate.AdCoordinate;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdItem;

import app.log4.PlayerLog;
import app.screen.ScreenUtils2;
import appstate.AppStateUtils;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.player.CommonStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class RollAdViewManagerV2 implements RollAdView
{
	/**
	 * Tag used in every log call of this class.
	 */
	private static final String TAG = "{RollAdViewManager}";
	public static final int ACTION_NOTIFY_VOLUME_UPDATE = 1;
	public static final int ACTION_NOTIFY_PLAYER_BUTTON = 2;
	/**
	 * Passed to each roll view constructor in updateAdModel.
	 */
	protected IPlayerStatisticsTool mIPlayerStatisticsTool = new GPhoneStatisticsTool();
	private PlayerControl mAdInvoker;
	private View mAllAdContainer;
	private RelativeLayout mAdContainer;
	private RelativeLayout mExtraDataContainer;
	/**
	 * The active roll view. It is null before the first ad and after onPreAdEnd or release, and
	 * callbacks that forward to it are skipped while it is null.
	 */
	private AbsRollView mLeftrollAdView;
	/**
	 * Built lazily by initExtraView and attached to each roll view created in updateAdModel.
	 */
	private RollExtraViewV2 mRollExtraView;
	private boolean mIsFullScreen;
	private boolean mIsPip;
	/**
	 * 表明 当前的播放模式
	 *
	 * 1. 1:普通模式
	 * 2. 2:长视频投屏模式
	 */
	private int mPlayScreenMode = 1;
	/**
	 * Stored so that a mode set before an ad arrives is still passed to roll views built later.
	 */
	private int mVideoResourceMode = 0;
	/**
	 * Last ad model from updateAdModel; adjustRollUI reads its auto-open full-screen type.
	 */
	private CupidAD<PreAD> mCupidAd;
	/**
	 * Cached so that an extra view created later in initExtraView still receives data set earlier.
	 */
	private HashMap<String, String> mExtraData;
	private CupidAdHost mQYAdPresenter;
	/**
	 * Set in updateAdModel and cleared in onPreAdEnd; it decides whether the extra-data container
	 * may be visible.
	 */
	private boolean mIsAdShowing;
	private Context mContext;
	/**
	 * Snapshot of the last layout inputs, which lets adjustRollUI skip work when none of them
	 * changed.
	 */
	private RollAdTempData mTempData;
	/**
	 * Taken from the presenter here and used to add or destroy the item with id 100.
	 */
	private AdCooperator mAdCooperateManager;

	@Override
	public void setPresenter(CupidAdHost mQYAdPresenter) {
		this.mQYAdPresenter = mQYAdPresenter;
		mAdCooperateManager = mQYAdPresenter.getAdRenderer();
		if (mLeftrollAdView != null) {
			// A roll view that already exists also receives the new presenter.
			mLeftrollAdView.setAdPresent(mQYAdPresenter);
		}
	}

	public RollAdViewManagerV2(Context context, View rootView, PlayerControl mPlayer,
							   boolean isFullScreen) {
		Log.d(TAG, "RollAdViewManagerV2 init");
		mContext = context;
		this.mAdInvoker = mPlayer;
		this.mIsFullScreen = isFullScreen;
		mAllAdContainer = rootView;
		// Looked up first, so the stub is inflated only when the layout does not already contain
		// the container.
		mAdContainer = (RelativeLayout) rootView.findViewById(R.id.player_module_ad_pre_container);
		//未找到容器时，使用ViewStub填充生成view
		if (mAdContainer == null) {
			ViewStub adStub = (ViewStub) rootView.findViewById(R.id.player_module_ad_pre_container_stub);
			if (adStub != null) {
				adStub.inflate();
			}
			// After inflating, the container is looked up again by its own id, because the stub
			// itself is not the container.
			mAdContainer = (RelativeLayout) rootView.findViewById(R.id.player_module_ad_pre_container);
			// The debug tint is applied only in debug builds, only when this preference is true
			// (its default), and only when the container came from the stub.
			boolean showDebugView = SharedPreferencesFactory.get(context, "player_roll_optimization", true);
			if (Logger2.isDebug() && showDebugView) {
				//用于debug模式下，测试使用
				mAdContainer.setBackgroundColor(Color.parseColor("#4054FF9F"));
			}
		}
		// Same lookup-then-inflate sequence as the ad container, for the extra-data container.
		mExtraDataContainer = (RelativeLayout) rootView.findViewById(R.id.rl_player_extra_data_container);
		if (mExtraDataContainer == null) {
			ViewStub adStub = (ViewStub) rootView.findViewById(R.id.rl_player_extra_data_container_stub);
			if (adStub != null) {
				adStub.inflate();
			}
			mExtraDataContainer = (RelativeLayout) rootView.findViewById(R.id.rl_player_extra_data_container);
		}
	}

	/**
	 * Empty; setPlayScreenMode still calls it after initExtraView.
	 */
	private void initCommonRollAdView() {
	}

	private void initExtraView() {
		// Created once; later calls only refresh its data and position.
		if (mRollExtraView == null) {
			mRollExtraView = new RollExtraViewV2(mContext, mExtraDataContainer, mQYAdPresenter);
		}
		mRollExtraView.setExtraData(mExtraData);
		adjustExtraUI();
	}

	/**
	 * Derives the mode from the viewport in the presenter's portrait page info. If the presenter
	 * or the map is null, the current mode is kept, which may be a value set by setPlayScreenMode.
	 */
	private void updatePlayScreenMode () {
		if (mQYAdPresenter == null || mQYAdPresenter.getPageInfoFormPortraitVideoByAd() == null) {
		    return;
        }
		HashMap<String, String> map = mQYAdPresenter.getPageInfoFormPortraitVideoByAd();
		if (map == null) {
			return;
		}
		String viewPort = map.get("key_viewport");
		// Viewport "3" or "4" gives mode 2 and anything else, including a missing key, gives mode
		// 1. For example, "4" leads to mode 2.
		if (TextUtils.equals(viewPort, "3") || TextUtils.equals(viewPort, "4")) {
			mPlayScreenMode = 2;
		} else {
			mPlayScreenMode = 1;
		}
	}

	@Override
	public void addCustomView(CupidViewModel cupidViewModel) {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.addCustomView(cupidViewModel);
		}
	}

	@Override
	public void addEmbeddedView(View view, RelativeLayout.LayoutParams relativeLayoutParams) {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.addEmbeddedView(view, relativeLayoutParams);
		}
	}

	/**
	 * Also called at the start of adjustRollUI, whether or not a container is given.
	 */
	public void adjustExtraUI() {
		if (mRollExtraView != null) {
			mRollExtraView.adJustPosition();
		}
	}

	public void adjustRollUI(RelativeLayout adContainer, int surfaceWidth, int surfaceHeight) {
		adjustExtraUI();
		if (adContainer == null) {
			return;
		}
		// The first call always lays out. Later calls return early unless the full-screen flag,
		// screen mode, width, height or player scale differs from the snapshot.
		if (null == mTempData) {
			mTempData = new RollAdTempData();
		} else if (!(mTempData.mIsFullScreen != mIsFullScreen || mTempData.mPlayScreenMode != mPlayScreenMode
				|| mTempData.surfaceWidth != surfaceWidth || mTempData.surfaceHeight != surfaceHeight
				|| mTempData.portraitPlayerY != mQYAdPresenter.getPlayerScale())) {
			return;
		}
		// The snapshot is stored before the zero-size check, so a repeated zero-size call returns
		// early at the comparison above.
		mTempData.mIsFullScreen = mIsFullScreen;
		mTempData.mPlayScreenMode = mPlayScreenMode;
		mTempData.surfaceHeight = surfaceHeight;
		mTempData.surfaceWidth = surfaceWidth;
		mTempData.portraitPlayerY = mQYAdPresenter.getPlayerScale();
		// In full-screen mode 2 the container takes the exact surface size and is pushed down by
		// the player scale. For example, a 1080x608 surface with scale 200.7 gives width 1080,
		// height 608 and topMargin 200 after the int cast.
		if (mIsFullScreen && mPlayScreenMode == 2) {
			 //长视频投屏模式
			if (surfaceHeight == 0 || surfaceWidth == 0) {
				return;
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
			layoutParams.width = surfaceWidth;
			layoutParams.height = surfaceHeight;
			layoutParams.topMargin=(int)mQYAdPresenter.getPlayerScale();
			layoutParams.leftMargin=0;
			adContainer.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
			// Otherwise the height fills the parent. The width is narrowed to the presenter's
			// ad-container height only for auto-open type 2 in full-screen mode 1 when that height
			// is positive.
			if (mQYAdPresenter != null && mQYAdPresenter.getAdContainerHeight() > 0 && mCupidAd != null
					&& mCupidAd.getAutoOpenFullScreenType() == 2
					&& mIsFullScreen && mPlayScreenMode == 1) {
				layoutParams.width = mQYAdPresenter.getAdContainerHeight();
			} else {
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			}
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.topMargin = 0;
			layoutParams.leftMargin = 0;
			adContainer.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void changeVideoSize(boolean isLandScape, boolean isFullScreen, int videoWidth,
                                int videoHeight) {
		// The view is notified before the local full-screen flag and mode are updated.
		if (mLeftrollAdView != null) {
			mLeftrollAdView.changeVideoSize(isLandScape, isFullScreen, videoWidth, videoHeight);
		}
		mIsFullScreen = isFullScreen;
		updatePlayScreenMode();
		// The extra-data container is shown only while an ad is showing in full-screen mode 2, the
		// same rule used in updateAdModel.
		if (mIsAdShowing && mIsFullScreen && mPlayScreenMode == 2) {
			if (mExtraDataContainer != null) {
				mExtraDataContainer.setVisibility(View.VISIBLE);
			}
		} else {
			if (mExtraDataContainer != null) {
				mExtraDataContainer.setVisibility(View.GONE);
			}
		}
		// The width ratio is passed as the surface width and the player ratio as the surface
		// height, both truncated to int.
		adjustRollUI(mAdContainer, (int) mQYAdPresenter.getScreenWidthRatio(), (int) mQYAdPresenter.getPlayerRatio());
	}

	@Override
	public String getCurrentAdTvId() {
		if (mLeftrollAdView == null) {
			return "";
		}
		return mLeftrollAdView.getCurrentAdTvId();
	}

	@Override
	public void hideAdView() {
		if (mAdContainer != null) {
			mAdContainer.setVisibility(View.GONE);
		}
		if (mExtraDataContainer != null) {
			mExtraDataContainer.setVisibility(View.GONE);
		}
		if (mRollExtraView != null) {
			mRollExtraView.adFinished();
		}
		if (mLeftrollAdView != null) {
			mLeftrollAdView.hideAdViews();
		}

		if (null != mAdCooperateManager) {
			AdItem item = mAdCooperateManager.getItem(100);
			if (null != item) {
				mAdCooperateManager.destroyAd(item);
			}
		}
	}

    @Override
    public void isMultiProportionVideo(boolean isMultiProportiom) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " isMultiProportionVideo:", isMultiProportiom);
        if (mLeftrollAdView != null) {
            mLeftrollAdView.isMultiProportionVideo(isMultiProportiom);
        }
    }

    @Override
	public void memberStatusChange() {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.memberStatusChange();
		}
	}

	@Override
	public boolean needInterceptGravity(boolean needInterceptGravity) {
		if (mLeftrollAdView != null) {
			return mLeftrollAdView.needInterceptGravity(needInterceptGravity);
		}
		// With no roll view, gravity is never intercepted.
		return false;
	}

	@Override
	public void notifyObservers(int data) {
		if (mLeftrollAdView != null) {
			// The observer value is forwarded to the view as a VR update.
			mLeftrollAdView.updateVr(data);
		}
	}

    @Override
	public void notifyRollAdClicked() {
    	PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " notifyRollAdClicked:");
		if (mLeftrollAdView != null) {
			// A click goes to the download button when the view shows one; otherwise it opens
			// details with an empty string and 0.
			if (mLeftrollAdView.showDownloadButtonView()) {
				mLeftrollAdView.onDownloadButtonClicked();
			} else {
				mLeftrollAdView.handleClickDetails("", 0);
			}
		}
	}

	@Override
	public void onActivityPause() {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onActivityPause();
	}

	@Override
	public void onActivityResume() {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.onActivityResume();
		}
		if (mRollExtraView != null) {
			mRollExtraView.onActivityResume();
		}
	}

	@Override
	public void onAdCallbackIVGBranchBegin(String branchId, String extendedBuyInfo) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onAdCallbackIVGBranchBegin(branchId, extendedBuyInfo);
	}

	@Override
	public void onAdCallbackIVGBranchEnd(String branchId, String extendedBuyInfo) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onAdCallbackIVGBranchEnd(branchId, extendedBuyInfo);
	}

	@Override
	public void onAdCallbackShowPreAdGuide(int style) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onAdCallbackShowPreAdGuide(style);
	}

	@Override
	public void onClickIVGBranch(String branchId, boolean autoJump) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onClickIVGBranch(branchId, autoJump);
	}

	@Override
	public void onIVGShow(boolean isShow) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onIVGShow(isShow);
	}

    @Override
    public void onNotifyConcurrentTip(boolean isDownloaded, String videoTitle) {
    }

    @Override
	public void onPause() {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onPause();
	}

	@Override
	public void onPreAdEnd() {
		// The flag is cleared even when there is no view. Dropping the view afterwards makes the
		// next updateAdModel build a new one.
		mIsAdShowing = false;
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onPreAdEnd();
		mLeftrollAdView = null;
	}

	@Override
	public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onSurfaceChanged(width, height);
		// The container is re-laid out only when a roll view exists.
		adjustRollUI(mAdContainer, (int) mQYAdPresenter.getScreenWidthRatio(), (int) mQYAdPresenter.getPlayerRatio());
	}

	@Override
	public void onVideoChanged() {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.onVideoChanged();
	}

	@Override
	public void postEvent(int what, int arg1, Bundle bundle) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.postEvent(what, arg1, bundle);
	}

	@Override
	public void preloadIVGVideo(List<String> data) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.preloadIVGVideo(data);
	}

	/**
	 * 注册传感器
	 */
    @Override
	public void registerSensorListenerIfNeed() {
		PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " registerSensorListenerIfNeed()");
		if (mLeftrollAdView != null) {
			// The view's release runs before it registers the sensor listener, and the view stays
			// referenced here.
			mLeftrollAdView.release();
			mLeftrollAdView.registerSensorListenerIfNeed();
		}
	}


	@Override
	public void registerVRObserver() {
		// Mode 2 leaves padding unchanged. For a non-VR source the top and bottom padding are each
		// a quarter of the landscape height, for example 270 for 1080. A VR source also leaves
		// padding unchanged.
		if (mPlayScreenMode == 2) {
			return;
		} else if (!mAdInvoker.isVRSource()) {
			mAdContainer.setPadding(0, CommonStatus.getInstance().getLandHeight() / 4, 0,
					CommonStatus.getInstance().getLandHeight() / 4);
		}
	}

	@Override
	public void release() {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.release();
			mLeftrollAdView = null;
		}
		// The extra view is dropped only when its container exists, so initExtraView builds a new
		// one next time.
		if (mExtraDataContainer != null) {
			mExtraDataContainer.removeAllViews();
			mRollExtraView = null;
		}
	}

	@Override
	public void setAdMute(boolean voiceOn, boolean fromUser) {
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.setAdMute(voiceOn, fromUser);
	}

	@Override
	public void setDetailTopMargin(float value) {
	}

	@Override
	public void setExtraData(HashMap<String, String> data) {
		// Stored even when no extra view exists yet, so initExtraView can apply it later.
		mExtraData = data;
		if (mRollExtraView != null) {
			mRollExtraView.setExtraData(data);
		}
	}

	@Override
	public void setPlayScreenMode(int newScreenMode) {
    	PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " setPlayScreenMode:", newScreenMode);
		// This value may be overwritten at once when the presenter supplies a viewport.
		mPlayScreenMode = newScreenMode;
		updatePlayScreenMode();
		// Ensures the extra view exists, so roll views built later in updateAdModel receive it.
		initExtraView();
		initCommonRollAdView();
	}

	@Override
	public void setVideoResourceMode(int newVideoRsourceMode) {
    	PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " setVideoResourceMode:", newVideoRsourceMode);
		mVideoResourceMode = newVideoRsourceMode;
		if (mLeftrollAdView != null) {
			mLeftrollAdView.setVideoResourceMode(newVideoRsourceMode);
		}
	}

	@Override
	public void showOrHideScreenConfigBtn(boolean isShowScreenChangeBtn) {
		PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, " showOrHideScreenConfigBtn() isShowScreenConfigBtn: ", isShowScreenChangeBtn);
	}

	@Override
	public void showOrHidenAdView(boolean b) {
	}

	@Override
	public void switchToPip(boolean isPip) {
		// Stored so that a roll view created later in updateAdModel gets the same state; the
		// container is hidden while in PiP.
		mIsPip = isPip;
		if (mAdContainer != null) {
			mAdContainer.setVisibility(mIsPip ? View.GONE : View.VISIBLE);
		}
		if (mLeftrollAdView != null) {
			mLeftrollAdView.switchToPip(isPip);
		}
	}

	/**
	 * 解注册传感器
	 */
    @Override
	public void unRegisterSensorListenerIfNeed() {
		PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " unRegisterSensorListenerIfNeed()");
		if (mLeftrollAdView != null) {
			mLeftrollAdView.unRegisterSensorListenerIfNeed();
		}
	}

	@Override
	public void unregisterVRObserver() {
	}

	@Override
	public void updateAdContainerData(AdContainerData data) {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.updateAdContainerData(data);
		}
	}

	@Override
	public void updateAdCountDownTime() {
		if (mLeftrollAdView != null) {
			mLeftrollAdView.updateAdCountTime();
		}
	}

	@Override
	public void updateAdModel(CupidAD<PreAD> ad, boolean noAds, boolean tempCurrentAdIsLpAd) {
    	PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, ", updateAdModel. fromAdCallbackNext ? ", tempCurrentAdIsLpAd, ", CupidAd:", ad);
		if (mAdContainer != null) {
			// The container is made visible here only when noAds is true and the player is not in
			// PiP.
			if (noAds && !mQYAdPresenter.isPlayerInPipMode()) {
				mAdContainer.setVisibility(View.VISIBLE);
			}
		}
		mIsAdShowing = true;
		mCupidAd = ad;
		Context activity = QyContext.getAppContext();
		AppStateUtils.getStartAdFullScreenModel(activity);
		int deliverType = mCupidAd.getDeliverType();

		// Deliver type 4 builds a seek view only when the ad is acceleratable, after sending UI
		// event 12. An existing seek view is reused, and a non-acceleratable type-4 ad keeps
		// whatever view was already present. Every other type always gets a new common roll view.
		if (deliverType == 4) {
			if (mCupidAd != null && mCupidAd.isAcceleratable()) {
				if (null != mQYAdPresenter) mQYAdPresenter.adUIEvent(12, null);
				if (!(mLeftrollAdView instanceof OriginalSeekView)) {
					mLeftrollAdView = new OriginalSeekView(mContext, mAllAdContainer, mAdContainer, mAdInvoker, mQYAdPresenter,
									mIPlayerStatisticsTool, mPlayScreenMode, mIsFullScreen, deliverType, mVideoResourceMode);
				}
			}
		} else {
			mLeftrollAdView = new GPhoneCommonRollAdView(mContext, mAllAdContainer, mAdContainer, mAdInvoker, mQYAdPresenter,
							mIPlayerStatisticsTool, mPlayScreenMode, mIsFullScreen, mVideoResourceMode);
		}
		// The view is null only for a non-acceleratable type-4 ad that arrives with no earlier
		// view.
		if (mLeftrollAdView == null) {
			return;
		}
		mLeftrollAdView.setExtraView(mRollExtraView);
		mLeftrollAdView.updateAdModel(ad, tempCurrentAdIsLpAd);
		mLeftrollAdView.setIsPip(mIsPip);
		if (mExtraDataContainer != null) {
			if (mIsAdShowing && mIsFullScreen && mPlayScreenMode == 2) {
				mExtraDataContainer.setVisibility(View.VISIBLE);
			} else {
				mExtraDataContainer.setVisibility(View.GONE);
			}
		}
		if (mRollExtraView != null) {
			// The extra view receives the model only when tempCurrentAdIsLpAd is true.
			if (tempCurrentAdIsLpAd) {
				mRollExtraView.updateAdModel(mCupidAd);
			}
		}
		int height = ScreenUtils2.getScreenHeight(mQYAdPresenter.getActivity());
		int width = ScreenUtils2.getScreenWidth(mQYAdPresenter.getActivity());
		if (null != mAdCooperateManager) {
			// Reuses item 100 or creates it, then sets its coordinates to cover the full screen
			// from (0,0) to screen width and height before showing it.
			AdItem item = mAdCooperateManager.getItem(100);
			if (null == item) {
				item = new AdItem(100, null, null);
			}
			item.coordinate = new AdCoordinate(0, 0, width, height);
			mAdCooperateManager.showOrAddAd(item);
		}
	}

	@Override
	public void updateSurfaceHeightAndWidth(int screenWidthRatio, int screenHeightRatio) {
		updatePlayScreenMode();
		// screenHeightRatio is passed as adjustRollUI's width and screenWidthRatio as its height.
		adjustRollUI(mAdContainer, screenHeightRatio, screenWidthRatio);
	}

	@Override
	public void updateTopMarginPercentage(float value, int runningStatus, int surfaceHeight) {
	}

}
