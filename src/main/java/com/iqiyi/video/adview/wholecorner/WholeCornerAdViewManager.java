/*
 * Shows a single corner image ad over the player, sized and placed as fractions of the player
 * area, or of the picture-in-picture video area when in that mode. updateAdModel stores the ad
 * data, attaches the inflated layout and starts the image load. When the load succeeds, the image
 * is sized on the scheduled task and the AdCooperator is asked whether it may show; if so, state
 * notices, the impression and show statistics are sent. When both show duration and interval are
 * set, two runnables on that task alternate, showing the ad for the duration and hiding it for the
 * interval. Cooperation callbacks, handleCooperate, pause and resume stop and restart that cycle;
 * the close button ends it until the next updateAdModel.
 */
package com.iqiyi.video.adview.wholecorner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.CupidFullScreenAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdCoordinate;
import ad.cooperate.AdItem;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.adstate.CupidAdStateNotifier;

import cupid.pingback.AdPingbackSender;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

/**
 * Serves as both the full-screen ad view driven by the host and the click listener for the close
 * layout and the ad image, both wired in the constructor.
 */
public class WholeCornerAdViewManager implements CupidFullScreenAdView, View.OnClickListener {
	private static final String TAG = "{WholeCornerAdViewManager}";
	private Context mContext;
	private CupidAdHost mAdPresenter;
	private ViewGroup mAllAdContainer;
	private View mWholeCornerRoot;
	private RelativeLayout mCloseAdRel;
	private AdDraweView mAdDrawView;
	private ImageView mAdFlag;
	private CupidAD<CupidAdCardCreative> mAdData;
	private RelativeLayout mAdContainer;
	private RelativeLayout mWholeCorner;

	private ScheduledAsyncTask mScheduledAsyncTask;
	private PlayerControl mAdInvoker;
	private IPlayerStatisticsTool mIPlayerStatisticsTool;
	/**
	 * Decoded pixel size from the last successful image load; setNormalPhotoSize falls back to
	 * these when the creative reports a zero image width or height.
	 */
	private int mCurrentHeight;
	private int mCurrentWidth;
	private AdCooperator mAdCooperateManager;
	/**
	 * Cooperation entry with priority 0 and no payload; setNormalPhotoSize refreshes its
	 * coordinate before each request to the cooperator.
	 */
	private AdItem mAdItem;
	/**
	 * True while the container is visible; the cooperation callbacks and handleCooperate read it
	 * to decide between pause and resume.
	 */
	private boolean mShowing = false;

	private static final String KEY_SHOW = "is_show";
	private boolean mIsFullScreen;
	private boolean mIsPip = false;
	private int mPipWidth = 0;
	private int mPipHeight = 0;

	// 角标在播放器中的位置
	private int selfLeft = 0; // 左
	/**
	 * Edges written by setNormalPhotoSize and read by calcuteAdPosition; they exclude the
	 * close-button padding on the bottom edge.
	 */
	private int selfTop = 0; // 上
	private int selfRight = 0; // 右
	private int selfBottom = 0; // 下

	// 文贴在画中画视频中位置，所在父容器的宽高
	private int mVideoWidth = 0;
	/**
	 * Converted to pixels in switchToPip(boolean, int, int) and used instead of the presenter's
	 * size only while mIsPip is true.
	 */
	private int mVideoHeight = 0;

	/**
	 * Set once the image-load path has sent the impression; while false, showOrHideAdView sends it
	 * on a successful show if the image is already loaded.
	 */
	private boolean mTrackingEventDone = false;
	/** 当前广告图片是否已加载成功 */
	private boolean mImageLoaded = false;

	/**
	 * Seconds shown in the current cycle, advanced once per tick by hideCornerAdRunnable and kept
	 * across pause so resume can decide which countdown to continue.
	 */
	private int mShownTime;
	/** 角标自动显示/隐藏业务中，与下一次显示之间的时长 */
	private int mTimeToNextShow;
	/** 是否正在监听角标显示时间 */
	private boolean isMonitoringTime = false;
	/** 是否已经被用户关闭 */
	private boolean isClosedByUser = false;
	/** 业务是否正在显示 */
	private boolean mHasBusinessShow = false;

	@Override
	public void switchToPip(boolean isPip) {
		// This overload keeps the last stored pip size, so layout uses whatever mVideoWidth and
		// mVideoHeight held before.
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " isPip:", isPip);
		mIsPip = isPip;
		setNormalPhotoSize(mAdDrawView);
	}

	@Override
	public void setPresenter(CupidAdHost presenter) {
		if (presenter != null) {
			mAdPresenter = presenter;
		}
	}

	@Override
	public void switchToPip(boolean isPip, int pipWidth, int pipHeight) {
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " isPip:", isPip, ", width:", pipWidth, ", height:", pipHeight);
		mIsPip = isPip;
		// 画中画且高大于宽时不处理
		if (mIsPip && pipHeight > pipWidth){
			return;
		}

		// 需要对playlayer底层返回的虚拟像素进行转换
		mVideoWidth = PlayerTools.dpToPx(pipWidth);
		mVideoHeight = PlayerTools.dpToPx(pipHeight);
		setNormalPhotoSize(mAdDrawView);
	}

	public WholeCornerAdViewManager(Context context, CupidAdHost presenter, ViewGroup adView, PlayerControl playerAdApi, ScheduledAsyncTask scheduledAsyncTask, boolean isLand) {
		mContext = context;
		mAdInvoker = playerAdApi;
		mAdPresenter = presenter;
		// presenter must be non-null here even though setPresenter tolerates null.
		mAdCooperateManager = presenter.getAdRenderer();
		mScheduledAsyncTask = scheduledAsyncTask;
		mAllAdContainer = adView;
		mAdContainer = (RelativeLayout) adView.findViewById(R.id.player_module_whole_corner_container);
		// Inflated without a parent; updateAdModel adds it into mAdContainer each time new ad data
		// arrives.
		mWholeCornerRoot = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_whole_corner, null);
		mWholeCorner = (RelativeLayout) mWholeCornerRoot.findViewById(R.id.whole_corner_ly);
		mCloseAdRel = (RelativeLayout) mWholeCornerRoot.findViewById(R.id.close_whole_corner_layout);
		mAdDrawView = (AdDraweView) mWholeCornerRoot.findViewById(R.id.whole_corner_img);
		mAdFlag = (ImageView) mWholeCornerRoot.findViewById(R.id.whole_corner_ad_flag);
		mCloseAdRel.setOnClickListener(this);
		mAdDrawView.setOnClickListener(this);
		mIsFullScreen = isLand;
		//模拟一个存在的广告
		mAdItem = new AdItem(0, null, mCooperateListener);
		mIPlayerStatisticsTool = new GPhoneStatisticsTool();
	}

	/**
	 * Returns 4 when the ad's left edge is past the horizontal middle and its top below the
	 * vertical middle, 3 when it is in the right half and its image bottom is above the middle,
	 * else 0. Example: parent 1920x1080, selfLeft 1500, selfTop 700 gives 4; selfTop 100 with
	 * selfBottom 300 gives 3.
	 */
	private int calcuteAdPosition() {
		if (mAdPresenter == null) {
			return 0;
		}
		int finalPos = 0;
		int parentWidth = mAdPresenter.getAdWidthPx(32);
		int parentHeight = mAdPresenter.getAdHeightPx(32);
		if (mIsPip) {
			// 画中画状态下，使用画中画父容器宽高
			parentHeight = mVideoHeight;
			parentWidth = mVideoWidth;
		}
		// 位于右半边且在下半部
		if (selfLeft > parentWidth / 2 && selfTop > parentHeight / 2) {
			finalPos = 4;
		}
		// 位于右半边且在上半部
		else if (selfLeft > parentWidth / 2 && selfBottom < parentHeight / 2) {
			finalPos = 3;
		}
		return finalPos;
	}

	/**
	 * 校验点击的链接是否有意义
	 * @param adItem
	 * @return true 有意义 false 无意义
	 */
	private boolean clickUrlIsValid(CupidAD<CupidAdCardCreative> adItem) {
		if (adItem == null) {
			return false;
		}

		String clickUrl = adItem.getClickThroughUrl();
		int clickThroughType = adItem.getClickThroughType();
		//其中DEEPLINK类型的点击和VIP不需要验证链接有效性
		if (StringUtils2.isEmpty(clickUrl) && clickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
				&& clickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
			return false;
		}
		return true;
	}

	/**
	 * Milliseconds converted to whole seconds by integer division, so 1500 ms becomes 1 and
	 * anything under 1000 ms becomes 0.
	 */
	private int getShowDuration() {
		if (mAdData != null) {
			return mAdData.getShowDuration() / 1000;
		}
		return 0;
	}

	private int getShowInterval() {
		if (mAdData != null) {
			return mAdData.getShowInterval() / 1000;
		}
		return 0;
	}

	private void handleAdViewClickEvent() {
		// An ad with nothing to open sends no click statistics or click event at all.
		if (!clickUrlIsValid(mAdData)) {
			return;
		}
		sendClickPingback(10);
		CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mAdData);
		AdPingbackSender.sendAdEventWithParams(mAdData.getAdId(), AdEvent.AD_EVENT_CLICK, params);

		PlayerControl adInvoker = mAdInvoker;
		if (adInvoker == null) {
			return;
		}

		final PlayerCupidAdParams playerCupidAdParams = AdEventParams.createPlayerCupidAdParams(mAdData, adInvoker.getPlayerInfo());
		// 处理点击事件
		boolean jumpHandled = CupidClickEvent.onAdClicked(mContext, playerCupidAdParams, mAdInvoker);
		if (!jumpHandled && playerCupidAdParams != null && playerCupidAdParams.mIsShowHalf) //点击事件没有被处理过
		{
			//展示半屏webview
			mAllAdContainer.post(new Runnable() {

				@Override
				public void run() {
					if (mAdPresenter != null) {
						mAdPresenter.adUIEvent(7, playerCupidAdParams);
					}
				}

			});
		}
	}

	/**
	 * Both values are whole seconds, so a show duration of 800 ms rounds to 0 and disables the
	 * show/hide cycle.
	 */
	private boolean isIntervalShowMode() {
		if (mAdData == null) {
			return false;
		}
		int showInterval = getShowInterval();
		int showDuration = getShowDuration();
		return (showInterval == 0 || showDuration == 0) ? false : true;
	}

	/**
	 * Start reports state 101 for ad type 32 with the position from calcuteAdPosition, which
	 * relies on edges from the latest setNormalPhotoSize; end reports state 102 without extras.
	 */
	private void notifyWholeAdStartOrEnd(boolean start) {
		if (start) {
			adextra.AdExtraMap<String, Object> extra = new adextra.AdExtraMap<String, Object>();
			extra.put("wholeAdPosition", calcuteAdPosition());
			CupidAdStateNotifier.notifyAdStateWithExtra(mAdInvoker, 32, 101, extra);
		} else {
			CupidAdStateNotifier.notifyAdState(mAdInvoker, 32, 102);
		}
	}

	/**
	 * 发送点击pingback
	 */
	private void sendClickPingback(int clickType) {
		PlayerInfo playInfo = null;
		if (mAdInvoker != null) {
			playInfo = mAdInvoker.getPlayerInfo();
		}
		if (mIPlayerStatisticsTool != null) {
			// The click type is passed through unchanged; this class uses 10 for an image click
			// and 11 for the close button.
			mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdStatisticsParams(mAdData, playInfo, clickType), mIsFullScreen);
		}
	}

	/**
	 * 发送展示pingback
	 */
	private void sendShowPingback() {
		PlayerInfo playInfo = null;
		if (mAdInvoker != null) {
			playInfo = mAdInvoker.getPlayerInfo();
		}
		if (mIPlayerStatisticsTool != null) {
			mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildShowStatisticsParams(mAdData, playInfo), mIsFullScreen);
		}
	}

	/**
	 * 发送展示相关的监播
	 */
	private void sendShowTrackingEvent() {
		if (mAdData != null) {
			CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mAdData);
			AdPingbackSender.sendAdEventWithParams(mAdData.getAdId(), AdEvent.AD_EVENT_IMPRESSION, params);
		}
	}

	/**
	 * 设置普通正常尺寸的图片文贴，返回是否可以显示
	 *
	 * @param adPhoto
	 */
	private boolean setNormalPhotoSize(AdDraweView adPhoto) {
		if (mAdData == null || mAdData.getCreativeObject() == null) {
			return false;
		}
		if (mAdPresenter == null){
			return false;
		}
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " setNormalPhotoSize. adId:", mAdData.getAdId(), "");
		RelativeLayout.LayoutParams adPhotoLp = (android.widget.RelativeLayout.LayoutParams) adPhoto
				.getLayoutParams();
		int parentWidth = mAdPresenter.getAdWidthPx(32);
		int parentHeight = mAdPresenter.getAdHeightPx(32);
		if (mIsPip) {
			// 画中画状态下，使用画中画父容器宽高
			parentHeight = mVideoHeight;
			parentWidth = mVideoWidth;
		}
		int maxWidth = (int) (mAdData.getCreativeObject().getWidthRatio() * parentWidth);
		int maxHeight = (int) (mAdData.getCreativeObject().getHeightRatio() * parentHeight);

		int imageWidth = mAdData
				.getCreativeObject().getImageWidth() != 0 ? mAdData.getCreativeObject().getImageWidth()
						: mCurrentWidth;
		int imageHeight = mAdData
				.getCreativeObject().getImageHeight() != 0 ? mAdData.getCreativeObject().getImageHeight()
						: mCurrentHeight;
		// 按FIT_CENTER等比例缩放
		double imageRatio = AdUiUtils.calculateImageRatio(imageWidth, imageHeight, maxWidth, maxHeight);
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "setNormalPhotoSize imageWidth：", imageWidth, " imageHeight:", imageHeight, ", maxWidth:",
				maxWidth, ", maxHeight:", maxHeight,
				", parentHeight:", parentHeight, ", parentWidth:", parentWidth,
				", imageRatio:", imageRatio);
		adPhotoLp.width = (int) (imageWidth * imageRatio);
		adPhotoLp.height = (int) (imageHeight * imageRatio);

		adPhoto.setLayoutParams(adPhotoLp);

		// 有关闭按钮则+18dp, 否则+0
		int padding = 0;
		if (mAdData.getCreativeObject().hasCloseButton()) {
			padding = DensityUtils.dp2px(18.0f);
		}
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mWholeCorner.getLayoutParams();
		// 设置位置
		relativeParams.leftMargin = (int) (parentWidth * mAdData.getCreativeObject().getLeftRatio()
				- adPhotoLp.width / 2.0);
		double tmp = parentHeight * mAdData.getCreativeObject().getTopRatio();
		relativeParams.topMargin = (int) (tmp - (adPhotoLp.height / 2.0 + padding));
		relativeParams.height = adPhotoLp.height + padding;
		mWholeCorner.setLayoutParams(relativeParams);

		selfLeft = relativeParams.leftMargin;
		selfRight = relativeParams.leftMargin + adPhotoLp.width;
		selfTop = relativeParams.topMargin;
		selfBottom = relativeParams.topMargin + adPhotoLp.height;

		// The cooperator receives the image rectangle without the padding, matching the self edges
		// above.
		AdCoordinate coord = new AdCoordinate(relativeParams.leftMargin, relativeParams.topMargin,
				adPhotoLp.width + relativeParams.leftMargin, adPhotoLp.height + relativeParams.topMargin);
		mAdItem.setCoordinate(coord);

		// Asked on every resize, pip switch and load, so the answer can change as the ad moves.
		boolean canShowWholeCornerAd = mAdCooperateManager.requestShowWholeCornerAdItem(mAdItem);
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " setNormalPhotoSize. canShowWholeCornerAd ? ", canShowWholeCornerAd,
				", mHasBusinessShow ?", mHasBusinessShow);
		//不可显示且没有业务在显示时，隐藏全屏角标
		if (!canShowWholeCornerAd && !mHasBusinessShow) {
			showOrHideAdView(false, false);
		}

		return canShowWholeCornerAd;
	}

	private void showOrHideAdView(boolean isShow, boolean isClose) {
		if (isShow) {

			// Showing requires the cooperator's consent, a zero audio mode and a container; if any
			// check fails, nothing changes and mShowing keeps its value.
			boolean canShowWholeCornerAd = mAdCooperateManager.requestShowWholeCornerAdItem(mAdItem);
			// mAdInvoker is dereferenced without a null check on this path.
			boolean isAudioMode = (mAdInvoker.getCurrentAudioMode() != 0);

			PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, ", showOrHideAdView. notOverlappedByOtherAd ? ",
					canShowWholeCornerAd, ", isAudioMode ? ", isAudioMode);

			if (!isAudioMode && canShowWholeCornerAd && mAdContainer != null) {
				mAdContainer.setVisibility(View.VISIBLE);
				mShowing = true;
				// The impression is sent from here only after the image has loaded and until the
				// first successful image load sets mTrackingEventDone; that load sends it itself.
				if (!mTrackingEventDone && mImageLoaded) {
					sendShowTrackingEvent();
				}
			}
		} else {
			//关闭
			if (mAdContainer != null) {
				PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " showOrHideAdView:  hidden ");
				if (isClose) {
					// Only a close removes the inflated layout, so after it the ad stays empty
					// until updateAdModel adds it back.
					mAdContainer.removeAllViews();
				}
				mAdContainer.setVisibility(View.GONE);
				mShowing = false;
				// Hiding also withdraws the item from the cooperator, unlike onActivityPause,
				// which only hides the container.
				mAdCooperateManager.removeWholeCornerAdItem();
			}
		}
	}

	/**
	 * 显示时长计时；时长结束后隐藏角标，并等待下一次显示
	 */
	private Runnable hideCornerAdRunnable = new Runnable() {

		@Override
		public void run() {
			if (mAdData == null || isClosedByUser)//没有广告数据或已经被用户关闭，则不再调度
				return;
			int duration = getShowDuration();
			if (mShownTime < duration) {
				mShownTime++;
				// 每次时长+1
				mScheduledAsyncTask.postDelayed(hideCornerAdRunnable, 1*1000);
			} else {
				// 达到一个循环了，需要隐藏文贴
				PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "hideCornerAdRunnable. hide Ad. wait to next show.");
				showOrHideAdView(false, false);
				mTimeToNextShow = getShowInterval();
				mScheduledAsyncTask.postDelayed(nextTimeShowCornerAdRunnable, 1);
			}
		}
	};

	/**
	 * 等待间隔时长结束；再次显示全屏文贴
	 */
	private Runnable nextTimeShowCornerAdRunnable = new Runnable() {

		@Override
		public void run() {
			if (mAdData == null || isClosedByUser) {
				return;
			}
			if (mTimeToNextShow <= 0) {
				// In audio mode the chain stops here without rescheduling, and isMonitoringTime
				// is cleared so a later resume can start it again.
				if (mAdInvoker.getCurrentAudioMode() != 0) {
					isMonitoringTime = false;
					return;
				}
				PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "Show again and wait to hide.");
				showOrHideAdView(true, false);
				// The duration count restarts from zero for each new display cycle.
				mShownTime = 0;
				mScheduledAsyncTask.postDelayed(hideCornerAdRunnable, 1);
			} else {
				// 每次时长-1
				mTimeToNextShow--;
				mScheduledAsyncTask.postDelayed(nextTimeShowCornerAdRunnable, 1*1000);
			}
		}
	};

	/**
	 * Keeps the requested URL so both results report creative events against it; mAdData is
	 * assumed non-null in both callbacks.
	 */
	private class ImageLoadListener implements AdImageLoaderListener {

		private String url;

		public ImageLoadListener(String url) {
			this.url = url;
		}

		@Override
		public void onFail(int errCode) {
			PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " load Fail. url: ", url, ", errcode: ", errCode, "");
			AdPingbackSender.sendCreativeEvent(mAdData.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, url);
		}

		@Override
		public void onSuccess(AdImageInfo info) {
			mCurrentHeight = info.getHeight();
			mCurrentWidth = info.getWidth();
			// Lets showOrHideAdView send the impression later if the first show happened before
			// the load finished.
			mImageLoaded = true;
			PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " load image success width = ", mCurrentWidth, " ; height = ",
					mCurrentHeight);

			// 创意加载成功监测
			AdPingbackSender.sendCreativeEvent(mAdData.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, url);

			// Sizing and the show path run on the scheduled task; a refused cooperator request
			// skips notices, the impression and timers.
			mScheduledAsyncTask.post(new Runnable() {
				@Override
				public void run() {
					if (setNormalPhotoSize(mAdDrawView)) {
						mShowing = true;
						notifyWholeAdStartOrEnd(true);

						sendShowTrackingEvent();
						sendShowPingback();

						mTrackingEventDone = true;

						if (isIntervalShowMode()) {
							PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " ImageLoad success. showInterval(s): ",
									getShowInterval(),
									", showDuration(s): ", getShowDuration(),
									", isMonitoringTime ", isMonitoringTime);
							// isMonitoringTime guards against starting a second countdown chain
							// when the image loads again.
							if (!isMonitoringTime) {
								mShownTime = 0;
								mScheduledAsyncTask.postDelayed(hideCornerAdRunnable, 1);
								isMonitoringTime = true;
							}
						}
					}
				}
			});
		}

	}

	private ImageLoadListener mImageLoadListener;

	/**
	 * 播放界面的布局发生了变化
	 *
	 * @param isFullScreen 是否切换到了全屏
	 * @param width
	 * @param height
	 */
	@Override
	public void changeVideoSize(boolean force, boolean isFullScreen, int width, int height) {
		// The flag is stored for statistics; layout is recomputed from the presenter's size, not
		// from width and height.
		mIsFullScreen = isFullScreen;
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " toLand:", isFullScreen, ", width:", width, ", height:", height);
		if (mAdDrawView != null) {
			setNormalPhotoSize(mAdDrawView);
		}
	}

	/**
	 * show always returns true and hide does nothing; only showOrHideWholeCorner changes the ad.
	 */
	private AdCooperateListener mCooperateListener = new AdCooperateListener() {

		/**
		 * 是當前優先级被請求顯示
		 */
		@Override
		public boolean show() {
			return true;
		}

		/**
		 * 是當前優先级被強制隱藏
		 */
		@Override
		public void hide() {

		}

		/**
		 * 是否可以播放全屏广告
		 * @param canshow 是否可以显示
		 * @param hasAdPlaying 是否有其他广告在显示
		 */
		@Override
		public void showOrHideWholeCorner(boolean canshow, boolean hasAdPlaying) {
			PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, ", mCooperateListener showOrHideWholeCorner. show: ", canshow,
					", otherAdShowing: ", hasAdPlaying,
					", mShowing ? ", mShowing,
					", mHasBusinessShow: ", mHasBusinessShow);
			// Resumes when allowed and hidden, provided another ad is playing or no business view
			// is up; pauses when disallowed while visible.
			if (canshow && !mShowing && (hasAdPlaying || !mHasBusinessShow)) {
				onActivityResume();
			} else if (!canshow && mShowing) {
				// 当前显示，同时需要被隐藏
				onActivityPause();
			}
		}
	};


	@Override
	public void handleCooperate(Bundle bd) {
		if (bd != null) {
			// A missing key reads as false, which counts as no business view and may resume the
			// ad.
			mHasBusinessShow = bd.getBoolean(KEY_SHOW);
			PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, ", handleCooperate. mHasBusinessShow: ", mHasBusinessShow,
					", mShowing ? ", mShowing);
			if (mHasBusinessShow) {
				if (mShowing) {
					onActivityPause();
				}
			} else {
				if (!mShowing) {
					// 模拟页面可显示事件
					onActivityResume();
					if (mAdCooperateManager != null) {
						// The extra request lets the cooperator recheck placement after the
						// resume.
						mAdCooperateManager.requestShowWholeCornerAdItem(mAdItem);
					}
				}
			}
		}
	}

	@Override
	public void hideAdView() {

	}

	@Override
	public void notifyObservers(int eventId) {

	}

	@Override
	public void onActivityPause() {
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "onActivityPause. isClosedByUser ? ", isClosedByUser,
				", isIntervalShowMode ? ", isIntervalShowMode(),
				", mShowTime:", mShownTime,
				", mTimeToNextShow:", mTimeToNextShow
				);
		// Timers are cancelled only in interval mode; the counters keep their values so resume can
		// continue the same cycle.
		if (mScheduledAsyncTask != null && isIntervalShowMode()) {
			mScheduledAsyncTask.removeCallbacks(nextTimeShowCornerAdRunnable);
			mScheduledAsyncTask.removeCallbacks(hideCornerAdRunnable);
			isMonitoringTime = false;
		}
		// mAdContainer is used without a null check here, and the cooperator entry stays
		// registered.
		mAdContainer.setVisibility(View.GONE);
		mShowing = false;
	}

	@Override
	public void onActivityResume() {
		if (mAdData == null) {
			return;
		}
		boolean isShow = false;
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "onActivityResume. isClosedByUser ? ", isClosedByUser,
				", isIntervalShowMode ? ", isIntervalShowMode(),
				", isMonitoringTime ? ", isMonitoringTime,
				", mShowTime:", mShownTime,
				", mTimeToNextShow:", mTimeToNextShow
				);
		// Without interval mode the ad is just shown and no timer is started.
		if (!isIntervalShowMode()) {
			showOrHidenAdView(true);
			return;
		} else {
			// If duration time remains, the hide countdown resumes; otherwise the interval wait
			// resumes, in both cases after one second.
			if (mShownTime < getShowDuration()) {
				showOrHidenAdView(true);
				isShow = true;
			}
		}
		if (mScheduledAsyncTask != null && !isClosedByUser && !isMonitoringTime) {
			mScheduledAsyncTask.postDelayed(isShow ? hideCornerAdRunnable : nextTimeShowCornerAdRunnable, 1 * 1000);
			isMonitoringTime = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseAdRel) {
			// 关闭
			showOrHideAdView(false, true);
			// mAdData is assumed non-null when the close button is tapped.
			AdPingbackSender.sendAdEvent(mAdData.getAdId(), AdEvent.AD_EVENT_CLOSE);
			//用户点击关闭图标
			sendClickPingback(11);

			mAdPresenter.adUIEvent(10, null);
			notifyWholeAdStartOrEnd(false);
			// Both runnables check this flag first, so any pending tick ends the cycle without
			// rescheduling.
			isClosedByUser = true;
		} else if (v == mAdDrawView) {
			// 打开落地页
			handleAdViewClickEvent();
			
		}
	}

	@Override
	public void onQYPlayerConfigChanged(QYPlayerADConfig config) {

	}

	@Override
	public void postEvent(int eventId, int parameter, Bundle extras) {

	}

	@Override
	public void registerVRObserver() {

	}

	/**
	 * 释放配套文贴资源
	 */
	@Override
	public void release() {
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, "release...");
		// Closing removes the layout and the cooperator entry; the ad data itself is kept.
		showOrHideAdView(false, true);
		mHasBusinessShow = false;
		if (mScheduledAsyncTask != null) {
			mScheduledAsyncTask.removeCallbacks(nextTimeShowCornerAdRunnable);
			mScheduledAsyncTask.removeCallbacks(hideCornerAdRunnable);
			isMonitoringTime = false;
		}
	}

	/**
	 * 显示隐藏文贴
	 *
	 * @param isShow
	 */
	@Override
	public void showOrHidenAdView(boolean isShow) {
		if (!isShow) {
			showOrHideAdView(false, false);
		} else {
			showOrHideAdView(true, false);
		}
	}

	@Override
	public void showOrHidenWithOtherView(int left, int top, int right, int bottom, int type) {

	}

	@Override
	public void unregisterVRObserver() {

	}

	@Override
	public void updateAdContainerSize(int width, int height) {
		// The passed size is only logged; layout is recomputed from the presenter's current size.
		PlayerLog.infoArgs("PLAY_SDK_AD_CORNER", TAG, " updateAdContainerSize width:", width, ", height:", height);
		if (mAdDrawView != null) {
			setNormalPhotoSize(mAdDrawView);
		}
	}

	@Override
	public void updateAdModel(CupidAD<CupidAdCardCreative> cupidAd) {
		if (cupidAd == null) {
			return;
		}
		PlayerLog.debugArgs("PLAY_SDK_AD_CORNER", TAG, ", updateAdModel. cupidAd: ", cupidAd);
		mAdData = cupidAd;
		mShownTime = 0;
		if (mScheduledAsyncTask != null) {
			mScheduledAsyncTask.removeCallbacks(nextTimeShowCornerAdRunnable);
			mScheduledAsyncTask.removeCallbacks(hideCornerAdRunnable);
		}
		isMonitoringTime = false;
		isClosedByUser = false;
		mImageLoaded = false;
		// Re-adding the root undoes removeAllViews from a previous close or release.
		if (mAdContainer != null && mWholeCornerRoot != null) {
			mAdContainer.removeAllViews();
			mAdContainer.addView(mWholeCornerRoot);
		}
		showOrHideAdView(true, false);
		// Stays empty when there is no creative, and that empty URL is still reported and passed
		// to the image view.
		String imageUrl = "";
		// 展示，图片加载
		if (mAdData.getCreativeObject() != null) {
			imageUrl = mAdData.getCreativeObject().getImageUrl();
			if (mAdData.getCreativeObject().hasCloseButton()) {
				mCloseAdRel.setVisibility(View.VISIBLE);
			} else {
				mCloseAdRel.setVisibility(View.GONE);
			}
			if (mAdData.getCreativeObject().hasAdFlag()) {
				mAdFlag.setVisibility(View.VISIBLE);
			} else {
				mAdFlag.setVisibility(View.GONE);
			}
		}

		// 申请加载，在图片加载前发送
		AdPingbackSender.sendCreativeEvent(mAdData.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, imageUrl);

		// A fresh listener per update ties each load result to the URL it was started with.
		mImageLoadListener = new ImageLoadListener(imageUrl);
		mAdDrawView.setImageURI(imageUrl, mImageLoadListener);
		// 对webview进行预加载
		WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), mAdData);
	}
}
