/*
 * Drives the screen layer for an MRAID roll ad: it binds the control views of a supplied container
 * layout, hosts a QYMraidView web view in it, and turns button taps and page callbacks into events
 * for the player control and the presenter. showMraidView stores the ad id and URL, shows the
 * container, loads the page and arms a CountTimeHandler timeout. Then onMraidAdLoadCompletion or
 * onMraidAdLoadFailed cancels that timeout and reports the outcome, and a timeout that fires calls
 * the failure path itself. Screen mode, full-screen, cutout and immersive state live in fields
 * read by the layout helpers, which re-add the web view with vertical 16:9 or match-parent
 * parameters when that state changes. hideAdViews and release destroy the web view, and
 * showMraidView builds a new one when it finds none.
 */
package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;

import app.ad2.MraidAdView;

import app.cutout.CutoutCompat;

import app.network2.NetworkUtils2;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import cupid.adstate.CupidAdStateNotifier;

import app.elder.ElderModeChecker;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

import app.screen.ScreenUtils2;

import subject.AdSubject;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class GPhoneMraidAdView implements MraidAdView {
    private static final String TAG = "{GPhoneMraidAdView}";
    private PlayerControl mAdInvoker;
    private boolean mFullScreen;
    /**
     * Container passed to the constructor; every control is looked up inside it, and its
     * visibility is what shows or hides the whole ad layer.
     */
    private final View mMraidAdViewContainer;
    /**
     * Null after hideAdViews or release; showMraidView checks for null and rebuilds it through
     * createMraidAdView.
     */
    private QYMraidView mQyMraidView;
    /**
     * Id and URL from the latest showMraidView call, reused by the load reports, the close action
     * and the timeout handler.
     */
    private int mMraidAdId;
    private String mLastUrl;

    private RelativeLayout mMraidViewContainer;
    private RelativeLayout mTopArea;
    private RelativeLayout mBottomArea;
    private TextView mAdPlayBtn;
    private LinearLayout mAdSkipLayout;
    private TextView mAdSkipText;
    private TextView mAdVolumeBtn;
    private TextView mAdScreenConfigBtn;
    private TextView mAdCountTime;
    private RelativeLayout mEmbeddedViewLayout;
    private TextView mAdBackBtn;
    private CupidAdHost mAdPresenter;
    /**
     * Starts from isMute() and is changed only by a user tap on the volume button.
     */
    private boolean mIsMute;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private Context mContext;
    /**
     * loadUrl subtracts 2000 from this to get the timeout delay in milliseconds, so the default of
     * 5000 gives 3000.
     */
    private long mAdDuration = 5000;
    private CountTimeHandler mCountTimer;

    /**
     * True from showMraidView until hideAdViews; while false, changeVideoSize only records the new
     * flags.
     */
    private boolean isMraidShowing = false;
    private AdSubject mVrSubject;
    private boolean mIsVR = false;
    private boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    /**
     * Stays -1 until initAdView fills it with the status bar height, which setPlayAreaPadding uses
     * as top or side padding.
     */
    private int mTopImmersive = -1;
    private int mTopDefault = PlayerTools.dpToPx(8);
    /**
     * Read by AdHelper.isVerticalMode and isPortraitMode to choose the web view layout and the
     * padding; postEvent event 5 replaces it.
     */
    private int mPlayScreenMode = 1;
    /**
     * Compared with 1 to choose the screen-switch icon; postEvent event 8 replaces it.
     */
    private int mVideoResourceMode = 0;

    /**
     * Set in showMraidView when the presenter's play data has live type 1; it hides the back and
     * screen-switch buttons.
     */
    private boolean mIsAvatarLive = false;

    /**
     * Main-looper handler for the delayed resume runnable, so onActivityPause can remove the same
     * runnable.
     */
    private Handler mUIThreadHanlder = new Handler(Looper.getMainLooper());

    /**
     * Fields are assigned before createMraidAdView because initAdView reads mAdInvoker,
     * mFullScreen and mPlayScreenMode; the timer is created last and is first used by loadUrl.
     */
    public GPhoneMraidAdView(Context context, View view, PlayerControl adInvoker, CupidAdHost cupidAdHostPresenter, boolean isFullScreen, int screenMode, int videoResourceMode) {
        mContext = context;
        mMraidAdViewContainer = view;
        this.mAdInvoker = adInvoker;
        this.mAdPresenter = cupidAdHostPresenter;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        this.mFullScreen = isFullScreen;
        this.mPlayScreenMode = screenMode;
        this.mVideoResourceMode = videoResourceMode;
        createMraidAdView();
        mCountTimer = new CountTimeHandler(this);
    }

    @Override
    public void closeMraidAd(int adId) {
        // The adId argument is only logged; the report goes through getAdParam code 17 with
        // user_action 2 (a page touch sends 1), followed by an ad state notification.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " closeMraidAd adId:", adId, "");
        if (mAdInvoker != null) {
            String adsClickParam = "{\"ad_type\":1,\"user_action\":2}";
            mAdInvoker.getAdParam(17, adsClickParam);

            CupidAdStateNotifier.notifyAdState(mAdInvoker, 3, 102);
        }
    }

    /**
     * Switches the ad between playing and paused
     *
     * @param status true to play, false to pause
     */
    private void changeAdPlayStatus(boolean status) {
        if (mAdPresenter != null) {
            // Sends UI event 2 to play or 3 to pause; the button icon changes only when a
            // presenter is set.
            mAdPresenter.adUIEvent(status ? 2 : 3, null);
            updatePlayBtnBg(status);
        }
    }

    /**
     * Calls a play or pause function inside the loaded page so the H5 video follows the native
     * state; the result is only logged, and nothing happens without a web view.
     */
    private void changeMraidH5VideoPlayStatus(boolean isvideoplay) {
        final String jsStr;
        if (isvideoplay) {
            jsStr = "mradVideoPlay()";
        } else {
            jsStr = "mradVideoPause()";
        }
        if (mQyMraidView != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, "changeMraidH5VideoPlayStatus toPlay:", isvideoplay,
                    ". evaluateJavascript:", jsStr);
            mQyMraidView.evaluateJavascript(jsStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, "evaluateJavascript ", jsStr,
                            " onReceiveValue:", value);
                }
            });
        }
    }

    /**
     * 判断顶部左边是显示后退 ，还是第三方
     */
    private void checkBackBehavior() {

        // Show policy 1 gets the third-party back icon with its size untouched; otherwise the
        // button is 37dp in elder mode and 30dp in normal mode, and its layout params must be
        // RelativeLayout params for the cast.
        if (mAdPresenter != null && mAdPresenter.getAdShowPolicy() == 1) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            if (ElderModeChecker.isElderModeEnabled()) {
                mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back_elder);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdBackBtn.getLayoutParams();
                layoutParams.height = PlayerTools.dpToPx(37);
                layoutParams.width = PlayerTools.dpToPx(37);
                mAdBackBtn.setLayoutParams(layoutParams);
            } else {
                mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdBackBtn.getLayoutParams();
                layoutParams.height = PlayerTools.dpToPx(30);
                layoutParams.width = PlayerTools.dpToPx(30);
                mAdBackBtn.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Binds the controls again, replaces any existing web view with a new one, and leaves the
     * container hidden until showMraidView makes it visible.
     */
    private void createMraidAdView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID",TAG," createMraidAdView");
        initAdView();
        if (mQyMraidView != null) {//create时，当前正在显示，先删除，再重新创建一遍
            mMraidViewContainer.removeView(mQyMraidView);
            mQyMraidView.destroy();
            mQyMraidView = null;
        }
        mQyMraidView = new QYMraidView(mContext, this);
        // Vertical mode uses a fixed 16:9 strip; every other mode fills the container.
        if(AdHelper.isVerticalMode(mPlayScreenMode)) {
            mMraidViewContainer.addView(mQyMraidView, getVerticalLayoutParams());
        } else {
            mMraidViewContainer.addView(mQyMraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        mMraidAdViewContainer.setVisibility(View.GONE);
    }

    private RelativeLayout.LayoutParams getVerticalLayoutParams() {
        int width = ScreenUtils2.getScreenWidth(mContext);
        // Height is width times 9/16, truncated: a 1080px wide screen gives 1080*9/16 = 607.5, so
        // 607px, centred vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int)(width * 9.0 / 16.0));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * Each id must exist in the container layout, because the listeners and setters below use the
     * views without null checks.
     */
    private void initAdView() {
        mMraidViewContainer = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.mraid_view_container);
        mTopArea = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.top_area_mraid_ad);
        mBottomArea = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.bottom_area_mraid_ad);
        mAdPlayBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.btn_ads_player_mraid_ad);
        mAdVolumeBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.btn_ads_silence_mraid_ad);
        mAdScreenConfigBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.btn_ads_to_landscape_mraid_ad);
        mAdCountTime = (TextView) mMraidAdViewContainer.findViewById(R.id.account_ad_time_mraid_ad);
        mAdSkipLayout = (LinearLayout) mMraidAdViewContainer.findViewById(R.id.ads_skip_ad_info_area_mraid_ad);
        mAdSkipText = (TextView) mMraidAdViewContainer.findViewById(R.id.skip_mraid_ad);
        mEmbeddedViewLayout = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.embedded_view);
        mAdBackBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.player_ads_back_mraid_ad);

        // Read before the volume listener is attached, so the first tap flips the stored state.
        mIsMute = isMute();
        mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null) {
                    // Toggles from the player's current state and sends the same target to the
                    // native ad and to the page, so the two stay in step; VR observers then get
                    // code 2.
                    boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
                    changeAdPlayStatus(!isPlaying);
                    changeMraidH5VideoPlayStatus(!isPlaying);
                }
                if (mVrSubject != null) {
                    mVrSubject.notifyObservers(2);
                }
            }
        });
        mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mute and persists it (isNeedSetting true); VR observers get code 1.
                updateVolumeBtnStatus(!mIsMute, true);
                if (mVrSubject != null) {
                    mVrSubject.notifyObservers(1);
                }
            }
        });

        mAdBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdPresenter != null) {
                    mAdPresenter.adUIEvent(1, null);
                }
            }
        });
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdPresenter != null) {
                    mAdPresenter.adUIEvent(8, null);
                }
            }
        });

        // These three values feed setPlayAreaPadding and must be set before it runs.
        mIsEnableImmersive = mAdInvoker.isViewVisible(mMraidViewContainer);
        mIsCutout = CutoutCompat.hasCutoutLegacy(mMraidViewContainer);
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        setPlayAreaPadding();
        setAdSkipTxt();
        checkBackBehavior();
    }

    /**
     * Returns the saved silence preference, except that it is forced to false when an ad config
     * exists and disallows reading the mute operation; with no config the saved value stands.
     */
    private boolean isMute() {
        boolean mute = PlayerSPUtility.isAdsSilenceStatus(mContext);
        if (mAdInvoker != null) {
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            if (adConfig != null && !adConfig.readAdMuteOperation()) {
                return mute = false;
            }
        }
        return mute;
    }

    /**
     * Screen modes 1 and 2 hide the screen, play, volume and back buttons; mode 3 hides only the
     * screen and back buttons; any other mode shows back unless this is avatar live. The argument
     * is printed as the countdown text.
     */
    private void showMraidAdUi(int adDuration) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, "showMaridAdUi. adDuration:", adDuration,
                ", adUiStrategy:", mAdInvoker.getScreenMode(), "");
        // Paused player gets the play icon, any other state the pause icon.
        mAdPlayBtn.setBackgroundResource(mAdInvoker.getCurrentState().isOnPaused() ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
        mAdCountTime.setText(String.valueOf(adDuration));
        // Reapplies the current mute state to the player without saving it or sending statistics.
        updateVolumeBtnStatus(mIsMute, false);

        if (1 == mAdInvoker.getScreenMode() || 2 == mAdInvoker.getScreenMode()) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
        } else if (3 == mAdInvoker.getScreenMode()) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
        } else {
            mAdBackBtn.setVisibility(mIsAvatarLive ? View.GONE : View.VISIBLE);
            checkBackBehavior();
        }

        setAdSkipTxt();
    }

    /**
     * 更新竖版全屏按钮背景图
     */
    private void updateChangeScreenBgImg() {
        // Resource mode 1 uses the vertical-to-full icon; every other mode uses the to-landscape
        // icon.
        TextView view = mAdScreenConfigBtn;
        int drawableId;
        if (mVideoResourceMode == 1) {
            drawableId = R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal;
        } else {
            drawableId = R.drawable.qiyi_sdk_play_ads_to_landscape;
        }
        view.setBackgroundResource(drawableId);
    }

    private void updatePlayBtnBg(boolean playing) {
        if (mAdPlayBtn != null) {
            mAdPlayBtn.setBackgroundResource(playing ? R.drawable.qiyi_sdk_play_ads_pause :
                    R.drawable.qiyi_sdk_play_ads_player);
        }
    }
    /**
     * 点击广告界面静音按钮状态处理
     *
     * @param status 状态
     */
    private void updateVolumeBtnStatus(boolean status, boolean isNeedSetting) {
        // Sends UI event 4 to mute or 5 to unmute; the icon changes only when the presenter
        // returns true. With isNeedSetting false the field and the preference stay as they are.
        // With true, the new state is saved unless the ad config forbids writing it, and a volume
        // click statistic is sent.
        boolean result = false;
        if (mAdInvoker != null && mAdPresenter != null) {
            result = mAdPresenter.adUIEvent(status ? 4 : 5, null);
            if (isNeedSetting) {
                mIsMute = status;
                boolean isNeedSaved = true;
                QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
                if (adConfig != null && !adConfig.writeAdMuteOperation()) {
                    isNeedSaved = false;
                }
                if(isNeedSaved) {
                    //Set the advertising mute status, application exits on the same status again into the subsequent advertising
                    PlayerSPUtility.setAdsSilenceStatus(mContext, mIsMute);
                }
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(ScreenUtils2.isLandscape(mContext),
                        mIsMute, 0);
            }
        }
        if (mAdVolumeBtn != null && result) {
            mAdVolumeBtn.setBackgroundResource(status ? R.drawable.qiyi_sdk_player_btn_mute
                    : R.drawable.qiyi_sdk_player_btn_volume);
        }
    }

    /**
     * Starts the page load and arms timeout message 0; for example a total duration of 15000 gives
     * a 13000 ms delay, and a duration of 2000 or less gives a delay Android treats as zero.
     */
    private void loadUrl() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID",TAG," loadMraidAd");
        mQyMraidView.loadMraidAd(mMraidAdId, mLastUrl);
        if (null != mCountTimer) {
            mCountTimer.sendEmptyMessageDelayed(0, (mAdDuration - 2000));
        }
    }

    /**
     * Landscape sends the landscape show statistic; portrait sends the portrait one with the
     * category, album and tv ids. Both then send the general show pingback and a creative-loading
     * event for the stored URL.
     */
    private void sendShowPingback(boolean isFullScreen) {
        if (isFullScreen) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            // Category id is turned into a String by concatenation, as the portrait statistic
            // takes strings.
            String cid = "" + PlayerInfoUtils.getCid(playerInfo);
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, albumId, tvId);
        }

        mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildShowPingbackParams(mAdInvoker.getPlayerInfo()), mFullScreen);

        AdPingbackSender.sendCreativeEvent(mMraidAdId, CreativeEvent.CREATIVE_LOADING, -1, mLastUrl);
    }

    /**
     * 设置广告跳过字样
     */
    private void setAdSkipTxt() {
        // Screen mode 1 blanks the skip text; otherwise the skip label is shown and a tap opens
        // the gold VIP purchase page with a fixed bundle. showCloseAdButton later replaces this
        // listener.
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID",TAG," setAdSkipTxt");
        if (1 == mAdInvoker.getScreenMode()) {
            mAdSkipText.setText("");
        } else if (mAdSkipText != null) {
            mAdSkipText.setText(R.string.player_ad_skip);
            mAdSkipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID",TAG," click adSkipText. go to gold vip buy");
                    // Offline taps return before the purchase page, the skip event and the
                    // statistic.
                    if(NetworkUtils2.isOffline(QyContext.getAppContext())) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", "a0226bd958843452");
                    bundle.putString("serviceCode", "lyksc7aq36aedndk");
                    bundle.putString("albumId", PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo()));
                    bundle.putString("fc", "a3aa77e4bb08fdd9");
                    bundle.putString("fr", "P-VIP-0003");
                    PayHelper.toGoldVip(mAdInvoker.getActivity(), bundle);
                    Cupid.onAdEvent(mMraidAdId, AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
                    mIPlayerStatisticsTool.onStatisticsClickAdContent(ScreenUtils2.isLandscape(mContext),
                            2);
                }
            });
        }
    }

    @Override
    public void showMraidView(int adId, String mraidAdUrl, int totalDuration) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " showMraidView adid:", adId, "; duration:", totalDuration);
        if (mQyMraidView == null) {
            createMraidAdView();
        }

        mMraidAdId = adId;
        mLastUrl = mraidAdUrl;
        mMraidAdViewContainer.setVisibility(View.VISIBLE);
        showMraidAdUi(mAdInvoker.getCurrentStatus());
        // Re-adds the web view so it picks up the current mPlayScreenMode layout; removeAllViews
        // also drops any other children of the container.
        if(mQyMraidView.getParent() !=null && mQyMraidView.getParent() == mMraidViewContainer) {
            mMraidViewContainer.removeAllViews();

            if (AdHelper.isVerticalMode(mPlayScreenMode)) {
                mMraidViewContainer.addView(mQyMraidView, getVerticalLayoutParams());
            } else {
                mMraidViewContainer.addView(mQyMraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }
        isMraidShowing = true;

        mQyMraidView.onResume();

        mAdDuration = totalDuration;
        // Live type 1 in the presenter's play data marks avatar live; the presenter must be set
        // here, since it is used without a null check.
        mIsAvatarLive = mAdPresenter.getCupidPlayData()!=null &&mAdPresenter.getCupidPlayData().getLiveType() == 1 ?true:false;
        loadUrl();

        // Only screen mode 0 shows the screen-switch button, and it is hidden in full screen or
        // avatar live.
        if (mAdInvoker.getScreenMode() == 0) {
            //横竖屏切换按钮
            updateChangeScreenBgImg();
            mAdScreenConfigBtn.setVisibility(mIsAvatarLive || mFullScreen ? View.GONE : View.VISIBLE);
        }

        sendShowPingback(mFullScreen);
    }

    @Override
    public void hideAdViews() {
        isMraidShowing = false;
        if (mQyMraidView == null) {
            return;
        }
        mQyMraidView.destroy();
        mQyMraidView = null;
        if (mMraidAdViewContainer != null) {
            mMraidAdViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMraidAdLoadCompletion(int adId, String mraidAdUrl) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, "onMraidAdLoadCompletion adId:", adId, ", url:", mraidAdUrl);

        if (null != mCountTimer) {
            mCountTimer.removeMessages(0);
        }

        if(mAdInvoker != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("ad_id", mMraidAdId);
                object.put("action_type", "1");
                object.put("url", mLastUrl);
                object.put("failure", "-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mAdInvoker.getAdParam(16, object.toString());
        }

        AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1, mraidAdUrl);
        AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_START);
    }

    @Override
    public void onMraidAdLoadFailed(int adId, String mraidAdUrl) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " onMraidAdLoadFailed adId:", adId, ", mraidAdUrl:", mraidAdUrl);

        if (null != mCountTimer) {
            mCountTimer.removeMessages(0);
        }

        if(mAdInvoker != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("ad_id", mMraidAdId);
                object.put("action_type", "3");
                object.put("url", mLastUrl);
                object.put("failure", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mAdInvoker.getAdParam(16, object.toString());
        }

        AdPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mraidAdUrl);
    }

    /**
     * 更新广告播放时剩余时间
     */
    @Override
    public void updateAdCountDownTime() {
        // Shows the player's current status as text, with an empty string as the fallback.
        mAdCountTime.setText(StringUtils2.toStr(mAdInvoker.getCurrentStatus(), ""));
    }

    /**
     * Portrait: immersive and not full screen pads the top by the status bar height; cutout and
     * full screen pads both bars left and right by that height and the top by 8dp; any other case
     * pads only the top by 8dp.
     */
    private void setPlayAreaPadding() {
        if (mTopArea == null || mBottomArea == null) {
            return;
        }

        if (AdHelper.isPortraitMode(mPlayScreenMode)) {
            if (mIsEnableImmersive && !mFullScreen) {
                mTopArea.setPadding(0, mTopImmersive, 0, 0);
                mBottomArea.setPadding(0, 0, 0, 0);
            } else if (mIsCutout && mFullScreen) {
                mTopArea.setPadding(mTopImmersive, mTopDefault, mTopImmersive, 0);
                mBottomArea.setPadding(mTopImmersive, 0, mTopImmersive, 0);
            } else {
                mTopArea.setPadding(0, mTopDefault, 0, 0);
                mBottomArea.setPadding(0, 0, 0, 0);
            }
        } else if (mIsEnableImmersive || mIsCutout && mFullScreen) {
            mTopArea.setPadding(0, mTopImmersive, 0, 0);
        } else {
            mTopArea.setPadding(0, mTopDefault, 0, 0);
        }
    }

    @Override
    public void postEvent(int event, Bundle extra) {
        if(event == 5) {
            mPlayScreenMode = extra.getInt("view_portrait");
            if(mMraidViewContainer != null && mQyMraidView != null) {
                mMraidViewContainer.removeView(mQyMraidView);
                if(AdHelper.isVerticalMode(mPlayScreenMode)) {
                    mMraidViewContainer.addView(mQyMraidView, getVerticalLayoutParams());
                } else {
                    mMraidViewContainer.addView(mQyMraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
            }
        } else if(event == 8) {
            mVideoResourceMode = extra.getInt("video_resource_mode");
        }
    }

    @Override
    public void setVRSubject(AdSubject subject) {
        mVrSubject = subject;
    }

    /**
     * vr广告的音频设置
     * @param status
     */
    @Override
    public void updateVr(int status) {
        // Status 1 reapplies the current mute state without changing or saving it; other statuses
        // do nothing.
        if (status == 1) {
            updateVolumeBtnStatus(mIsMute, false);
        }
    }

    @Override
    public void onTouchMraidAd(int adId, String url) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG," onTouchMraidAd adId:",adId,", adUrl:",url);
        CupidAdUtils.getAndSaveFV(url);
        AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_CLICK);

        if (mAdInvoker != null) {
            String adsClickParam = "{\"ad_type\":1,\"user_action\":1}";
            mAdInvoker.getAdParam(17, adsClickParam);
            mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildClickPingbackParams(mAdInvoker.getPlayerInfo(), 10), mFullScreen);
        }
    }

    @Override
    public void onActivityResume() {
        if (mQyMraidView != null) {
            if(mQyMraidView.getParent() == null) {
                mMraidViewContainer.addView(mQyMraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }

            mQyMraidView.onResume();
        }
        if (mAdInvoker != null && mAdInvoker.getCurrentState().isOnPlaying()) {
            mUIThreadHanlder.postDelayed(onActivityResumeRunable, 500L);
        }
    }

    /**
     * Kept in a field so onActivityPause can cancel a resume that has not run yet.
     */
    private Runnable onActivityResumeRunable = new Runnable() {
        @Override
        public void run() {
            changeMraidH5VideoPlayStatus(true);
            updatePlayBtnBg(true);
        }
    };

    @Override
    public void onActivityPause() {
        if (mQyMraidView != null) {
            mQyMraidView.onPause();
        }
        updatePlayBtnBg(false);
        mUIThreadHanlder.removeCallbacks(onActivityResumeRunable);
    }

    @Override
    public void memberStatusChange() {
        if(mQyMraidView != null) {
            Cupid.onAdEvent(mMraidAdId, AdEvent.AD_EVENT_SKIP.value());
        }
    }

    @Override
    public void onUserPlayMraidVideo() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG," onUserPlayMraidVideo");
        changeAdPlayStatus(true);
    }

    @Override
    public void onMraidVideoEnd() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG," onMraidVideoEnd");
        changeAdPlayStatus(false);
    }

    @Override
    public void onMraidAdEnd() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG," onMraidAdEnd");
        AdPingbackSender.sendAdEvent(mMraidAdId, AdEvent.AD_EVENT_COMPLETE);
    }

    @Override
    public void changeVideoSize(boolean vr, boolean toLand, int videoWidth, int videoHeight) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " changeVideoSize toLand" + toLand);
        mIsVR = vr;
        mFullScreen = toLand;
        // size changes before the mraid ad is shown are ignored
        if (!isMraidShowing) return;

        if (mFullScreen) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            String cid = "" + PlayerInfoUtils.getCid(playerInfo);
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, albumId, tvId);
        }
        if (mMraidAdViewContainer != null) {
            if (mAdInvoker.getScreenMode() == 0) {
                updateChangeScreenBgImg();
                mAdScreenConfigBtn.setVisibility((!mIsAvatarLive && !mFullScreen) ? View.VISIBLE : View.GONE);
            }

            if(mQyMraidView != null && mQyMraidView.getParent() != null && mQyMraidView.getParent() == mMraidViewContainer) {
                mIsVR = vr;

                if(AdHelper.isVerticalMode(mPlayScreenMode)) {
                    mMraidViewContainer.removeView(mQyMraidView);
                    mMraidViewContainer.addView(mQyMraidView, getVerticalLayoutParams());
                } else {
                    mMraidViewContainer.removeView(mQyMraidView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    mMraidViewContainer.addView(mQyMraidView, params);
                }
            }
            setPlayAreaPadding();
        }
    }

    @Override
    public void adjustTranslucentStatusBarUI() {

    }

    @Override
    public void release() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, " release..");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mQyMraidView != null) {
                    mQyMraidView.destroy();
                    mQyMraidView = null;
                }
            }
        });
        if (mCountTimer != null) {
            mCountTimer.removeCallbacksAndMessages(null);
            mCountTimer = null;
        }
    }

    public void setAdInvoker(PlayerControl adInvoker) {
        this.mAdInvoker = adInvoker;
    }

    @Override
    public void setPresenter(CupidAdHost presenter) {
        this.mAdPresenter = presenter;
    }

    @Override
    public void showCloseAdButton() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID",TAG," showCloseAdButton");
        mAdSkipText.setText(R.string.close_ad_tips);
        mAdSkipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL_MRAID", TAG, "click skip marid ad");
                if (mQyMraidView != null) {
                    mQyMraidView.onPause();
                }
                closeMraidAd(mMraidAdId);

                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildClickPingbackParams(mAdInvoker.getPlayerInfo(),
                        11), mFullScreen);
            }
        });
    }

    /**
     * Holds the view weakly so a pending timeout message does not keep it alive. Any message it
     * receives is handled as a load timeout. The no-argument Handler constructor binds it to the
     * looper of the thread that creates it.
     */
    public static class CountTimeHandler extends Handler {

        private WeakReference<GPhoneMraidAdView> mGPhoneMraidAdViewWeakReference;

        public CountTimeHandler(GPhoneMraidAdView gPhoneMraidAdView) {
            mGPhoneMraidAdViewWeakReference = new WeakReference<>(gPhoneMraidAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == mGPhoneMraidAdViewWeakReference) return;
            GPhoneMraidAdView gPhoneMraidAdView = mGPhoneMraidAdViewWeakReference.get();
            if (null == gPhoneMraidAdView) {
                return;
            }
            // Reports failure with the view's current id and URL, which may belong to a newer ad
            // if showMraidView ran again.
            gPhoneMraidAdView.onMraidAdLoadFailed(gPhoneMraidAdView.mMraidAdId, gPhoneMraidAdView.mLastUrl);
        }
    }


    @Override
    public void showWebView(String url, int mWebType) {
        WebviewTool.openAdWebviewContainer(PlayerGlobalStatus.playerGlobalContext, url, null);
        mIPlayerStatisticsTool.onStatisticsClickAdContent(ScreenUtils2.isLandscape(mContext),
                2);
    }

    @Override
    public void addEmbeddedView(View adView, RelativeLayout.LayoutParams params) {
        if (mEmbeddedViewLayout == null) {
            return;
        }
        if (adView != null && adView.getParent() != null) {
            if (adView.getParent() == mEmbeddedViewLayout) {
                return;
            }
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (params != null) {
            mEmbeddedViewLayout.addView(adView, params);
        } else {
            mEmbeddedViewLayout.addView(adView);
        }
    }

    @Override
    public void showOrHidePlayControl(boolean show) {
        mTopArea.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomArea.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
