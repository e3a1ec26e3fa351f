/*
 * Builds and drives the top bar of the landscape player. initComponent verifies a config bitmask,
 * inflates the layout into the parent in place of any earlier "topLayout", wires clicks and pads
 * the bar for status-bar or cutout insets. show, update and updateUI recompute which controls are
 * visible from three shared flags: mIsAudioMode (set through updateAudioModeUI), isSpeeding (set
 * by the speed session callback) and homeCouponShow (set by the coupon listener). Clicks go to the
 * presenter and to the component click listener. The constructor registers an episode-data
 * callback that only release removes.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopComponent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.pingback.PingbackStatistics;

import app.speed.SpeedManager;

import app.speed.BitUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import app.playerutil.ViewFinder;

import app.playerutil.PlayerResources;

import app.arc2.RoleState;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.SpeakerLog;

import episode.EpisodeCallback;
import episode.EpisodeDataHelper;

import app.coupon.FloatAdListener;
import app.coupon.VipPageParams;
import app.coupon.FloatAdCouponManager;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import resource.ResIdLookup;

import navbar.NavigationBarSizes;

import density.DensityUtils;

import app.screen.ScreenUtils2;

import app.logging.Logger2;

public class LandscapeBaseTopComponent implements ILandscapeTopComponent<ILandscapeTopPresenter>,
                                                  OnClickListener, SpeedManager.SpeedTypeCallback {

    protected Activity mContext;
    private RelativeLayout mParent;
    protected RelativeLayout mFullScreenLayout;
    protected ImageView mBackImg;
    protected TextView mTitleTxt;
    protected TextView mTitleTime;
    protected View mTitleMore;
    protected ImageView mCastIcon;
    protected ImageView mOptionMoreImg;
    protected ImageView mAudioVip;
    protected ILandscapeTopPresenter mTopPresenter;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    /**
     * Verified bitmask from verifyConfig; layoutBaseComponent reads bit 1L for the back button, 4L
     * for the title and 131072L and 134217728L for the more button.
     */
    private long mComponentConfig;
    private SimpleDateFormat mSimpleDateFormat;
    private  RelativeLayout mAudioModeLayout;
    private EpisodeCallback mEpisodeDataCallback;

    private LinearLayout llTitle;
    private TextView vipPromotionTv;
    /**
     * True while the speed session reports flag 16; like audio mode, it keeps the bar shown and
     * strips it down to the promotion.
     */
    private boolean isSpeeding;
    private View mDolbyGroup;
    private View mYueyinGroup;

    private static final int AUDIO_DOLBY = 0x1;
    private static final int AUDIO_YUEYIN = 0x2;

    private static final int EVENT_DOLBY_OPEN = 0x1;
    private static final int EVENT_DOLBY_CLOSE = 0x2;
    private static final int EVENT_YUEYIN_OPEN = 0x3;
    private static final int EVENT_YUEYIN_CLOSE = 0x4;

    private static final String TAG = "{LandscapeBaseTopComponent}";

    private int mOpenPercentage = 10;
    /**
     * Set only through updateAudioModeUI; read by updateUI, hide, the touch listener and the
     * episode callback.
     */
    private boolean mIsAudioMode = false;
    /**
     * Becomes true once the coupon listener reports an image or text shown, and nothing here sets
     * it back to false; updateUI then lets the promotion view show.
     */
    private boolean homeCouponShow;
    /**
     * When true and audio mode is off, show() also sends the small_play_btn pingback.
     */
    boolean isPipEnable = false;

    private ImageView mMultiScreenSettingBtn;

    @Override
    public ILandscapeTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void setPresenter(ILandscapeTopPresenter presenter) {
        mTopPresenter = presenter;
    }

    /**
     * Registers the episode callback at once, so every instance must later be passed through
     * release to unregister it from EpisodeDataHelper.
     */
    public LandscapeBaseTopComponent(Activity context, RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        initEpisodeDataCallback();
    }
    /**
     * Sends the audio_mode pingback on every click, but switches to audio only when the tag set by
     * initAudioModeIcon is Boolean true; the log and return then happen even if no presenter is
     * set.
     */
    private void handleAudio(View v){
        Object tag = v.getTag();
        SpeakerPB2Statics statics = new SpeakerPB2Statics();
        PingbackStatistics.sendEventPingback( statics.setPlayMode(PlayerLauncher.getPlayMode()).setBlock("more").setRseat("audio_mode"), false);
        if(tag instanceof Boolean && (boolean)tag) {
            if (mTopPresenter != null) {
                mTopPresenter.switchVideoAndAudio(true);
                PingbackStatistics.sendEventPingback( new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setBlock("control_bar").setRseat("voice_btn"), false);

                }
                Logger2.log(TAG,"AudioMode: ", "switchVideotoAudio");
                return;
            }
        }

    /**
     * The tag records whether switching is allowed, and the visibility decides whether the button
     * is shown. The device checks at the end can hide the button without clearing the tag, for
     * example: supported, not a PS video, but disablesAudioMode gives tag true and GONE.
     */
    private void initAudioModeIcon() {
        if(mAudioModeLayout == null){
            return;
        }
        boolean isSupport  = mTopPresenter != null && mTopPresenter.isSupportAudioMode();
        SpeakerLog.info(TAG, "initAudioModeIcon isSupportAudioMode:" + isSupport);
        IVPassportWrapper wrapper = IVPassportWrapper.obtain(mParent);
        if(isSupport  && !wrapper.isPSVideo()){
            mAudioModeLayout.setTag(true);
            mAudioModeLayout.setVisibility(View.VISIBLE);
        }else{
            mAudioModeLayout.setTag(false);
            mAudioModeLayout.setVisibility(View.GONE);
        }

        if (DeviceFeatures.disablesAudioMode() || DeviceFeatures.isAudioModeRestricted() || DeviceFeatures.needsFitsSystemWindows()) {
            mAudioModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the config must be verified before initBaseComponent, because
     * layoutBaseComponent reads it; subclass views are set up after the base views exist; and the
     * insets are applied last to the inflated topLayout.
     */
    @Override
    public void initComponent(long componentConfig) {
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }
    /**
     * -1 means the XML height has not been captured yet. It is captured once, so the repeated
     * reLayoutComponent calls from show and modifyConfig add insets to the original height instead
     * of piling them up.
     */
    int oriHeight = -1;

    /**
     * When the episode list arrives while audio mode is on and the promotion is visible, the
     * promotion is repositioned, because its place depends on the episode count; the change is
     * posted with runOnUiThread. Errors are ignored.
     */
    private void initEpisodeDataCallback() {
        mEpisodeDataCallback = new EpisodeCallback() {
            @Override
            public void onSuccess(List<IVPlayerMedia> list, int curSubId) {
                if (mContext != null && mIsAudioMode && vipPromotionTv != null && vipPromotionTv.getVisibility() == View.VISIBLE) {
                    mContext.runOnUiThread(() -> updateVipPromotionTvLocation(mIsAudioMode));
                }
            }

            @Override
            public void onError(int errorId) {
            }
        };
        EpisodeDataHelper.addCallback(mEpisodeDataCallback);
    }

    /**
     * Devices matched by the first check keep the layout's own height and padding. Otherwise the
     * bar's height grows by the inset and the content is pushed down by the same amount as top
     * padding.
     */
    protected void reLayoutComponent() {
        if (DeviceFeatures.keepsTopLayoutHeight() || DeviceFeatures.skipsTopRelayout() || DeviceFeatures.hasStaticTopBar() || DeviceFeatures.hasFixedTopBar()
                || DeviceFeatures.isTopBarManaged() || DeviceFeatures.usesStatusBarInset() || DeviceFeatures.usesLargeTitle()) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) mFullScreenLayout.getLayoutParams();
        // Captured before any change so later calls start from the XML height again.
        if (oriHeight == -1) {
            oriHeight = layoutParams.height;
        }
        if (DeviceFeatures.padsForStatusBar() || DeviceFeatures.usesStatusBarInset()) {
            int statusBarPadding = NavigationBarSizes.statusBarHeight == -1 ? 0 : NavigationBarSizes.statusBarHeight;
            layoutParams.height = oriHeight + NavigationBarSizes.statusBarHeight;
            mFullScreenLayout.setLayoutParams(layoutParams);
            mFullScreenLayout.setPadding(0,
                    statusBarPadding, 0, DensityUtils.dip2px(mContext, 50));
        } else if (DeviceFeatures.hasFixedTopHeight() || DeviceFeatures.hasFixedTopHeightWide()) {
            // A cutout height of -1 counts as 0 here, so with no cutout the height is 0 + 62 * 4 =
            // 248 px.
            int oriHeighDolby = NavigationBarSizes.cutoutHeight;
            oriHeighDolby = oriHeighDolby == -1 ? 0 : oriHeighDolby;
            layoutParams.height = oriHeighDolby + 62 * 4;
            mFullScreenLayout.setLayoutParams(layoutParams);
            mFullScreenLayout.setPadding(0, oriHeighDolby, 0, px2dp(30 * 4));
        } else {
            int topPadding;
            if (DeviceFeatures.usesCompactTopPadding() || DeviceFeatures.usesSmallTopPadding()) {
                topPadding = PlayTools.dpTopx(30);
                layoutParams.height = oriHeight + topPadding;
            } else {
                // Example: an XML height of 200 with a cutout of 80 gives height 280 and top
                // padding 80. If the cutout is -1, the padding falls back to 40dp.
                layoutParams.height = oriHeight + NavigationBarSizes.cutoutHeight;
                topPadding = NavigationBarSizes.cutoutHeight == -1 ? PlayTools.dpTopx(40) : NavigationBarSizes.cutoutHeight;
            }
            mFullScreenLayout.setLayoutParams(layoutParams);
            mFullScreenLayout.setPadding(0, topPadding, 0, 0);
        }
        mFullScreenLayout.invalidate();
    }

    /**
     * Divides by the display density and rounds half up, for example 120 px at density 3.0 gives
     * 40.5, which becomes 40.
     */
    public static int px2dp(float pxValue) {
        float scale = QyContext.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Subclass hook, run after the base views are looked up but before the config bits set their
     * visibility.
     */
    protected void onInitBaseComponent(){
        // no op
    }

    /**
     * Subclass hook, run after the whole base bar is built and before the insets are applied.
     */
    protected void initCustomComponent() {
        // no op
    }

    /**
     * Any topLayout already in the parent is removed first, so calling initComponent again
     * replaces the bar instead of stacking a second copy. The layout named by getLayout is
     * inflated straight into mParent, and every view is then looked up by name inside the parent.
     */
    private void initBaseComponent() {
        mFullScreenLayout = (RelativeLayout)ViewFinder.findViewByName(
                mParent, "topLayout");
        if(mFullScreenLayout != null) {
            mParent.removeView(mFullScreenLayout);
        }
        LayoutInflater
                .from(ContextUtils.getOriginalContext(mContext))
                .inflate(ResIdLookup.getLayoutId(
                        getLayout()), mParent, true);

        mFullScreenLayout = (RelativeLayout)ViewFinder.findViewByName(
                mParent, "topLayout");
        if (DeviceFeatures.needsFitsSystemWindows()) {
            mFullScreenLayout.setFitsSystemWindows(true);
        }
        mAudioModeLayout  = (RelativeLayout)ViewFinder.findViewByName(
                mParent, "audio_layout");
        mAudioModeLayout.setOnClickListener(this);
        // Without a topLayout in the inflated layout, none of the remaining controls, coupons,
        // tracking or speed session are set up.
        if (mFullScreenLayout == null) {
            return;
        }
        mBackImg = (ImageView)ViewFinder.findViewByName(
                mParent,  "btn_back");
        mBackImg.setOnClickListener(this);
        mTitleTxt = (TextView)ViewFinder.findViewByName(
                mParent,  "video_title");

        mTitleTime = (TextView)ViewFinder.findViewByName(
                mParent,  "video_time");
        mTitleMore = ViewFinder.findViewByName(
                mParent, "more");
        vipPromotionTv = (TextView) ViewFinder.findViewByName(
                mParent, "player_vip_promotion");
        llTitle = (LinearLayout) ViewFinder.findViewByName(mParent, "ll_title");
        mOptionMoreImg = (ImageView)mParent.findViewById(ViewIds.optionMoreImg);
        mOptionMoreImg.setOnClickListener(this);
        mTitleMore.setOnClickListener(this);
        onInitBaseComponent();
        layoutBaseComponent();
        mBackImg.setContentDescription("返回");
        mOptionMoreImg.setContentDescription("更多");
        mAudioModeLayout.setContentDescription("爱听");
        mTitleMore.setContentDescription("简介");
        // The listener marks the coupon as shown and refreshes visibility. A click on the
        // promotion stops playback unless RoleState reports the self role as set.
        FloatAdCouponManager.refreshHomeCoupons2(vipPromotionTv, mContext, VipPageParams.instance.getParams(), new FloatAdListener() {
            @Override
            public void imageShowSuccess() {
                super.imageShowSuccess();
                homeCouponShow = true;
                updateUI();
            }

            @Override
            public void textShowSuccess() {
                super.textShowSuccess();
                homeCouponShow = true;
                updateUI();
            }

            @Override
            public void onClick() {
                if(!RoleState.isSelfRoleSet()) {
                    mTopPresenter.stopPlayBack();
                }
            }
        }, PlayerLauncher.getPlayMode(), "top_vip_ad", "top_vip_ad_click");

        //track
        TrackParams topAreaTrack = TrackConstants.playerTopArea;
        topAreaTrack.copyWithRseat("back").setPage("返回").report(mBackImg);
        topAreaTrack.copyWithRseat("more").setPage("更多").report(mOptionMoreImg);
        topAreaTrack.copyWithRseat("switch_iqiyi_audio").setPage("星河音效").report(mYueyinGroup);
        topAreaTrack.copyWithRseat("switch_audio_mode").setPage("音频模式").report(mAudioModeLayout);
        mAudioVip = (ImageView) ViewFinder.findViewByName(mParent, "audio_vip");
        // The VIP badge on the audio button shows only for users without the VIP audio benefit;
        // this is skipped if no presenter is set yet.
        if (mAudioVip != null && mTopPresenter != null) {
            mAudioVip.setVisibility(mTopPresenter.hasVipAudioBenefit() ? View.INVISIBLE : View.VISIBLE);
        }

        // Binds the speed session to the activity's lifecycle with this class as callback, so
        // mContext must be a LifecycleOwner or the cast throws ClassCastException.
        SpeedManager.getInstance().createSessionFor((LifecycleOwner) mContext, this).startDispatch();

        if (DeviceFeatures.supportsMultiScreen()) {
            mMultiScreenSettingBtn = ((ImageView) ViewFinder.findViewByName(mParent, "multi_screen_setting"));
            // The same view acts as the cast icon, so onClick sends taps on it to doCast.
            mCastIcon = mMultiScreenSettingBtn;

            mMultiScreenSettingBtn.setOnClickListener(this);
            mMultiScreenSettingBtn.setVisibility(View.VISIBLE);
        }

        // In normal mode the bar consumes touches on itself. In audio or speed mode it returns
        // false, so touches on the bar are not consumed here.
        mFullScreenLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "onTouch:" + (mIsAudioMode || isSpeeding)+","+event.getAction());
                return !(mIsAudioMode || isSpeeding);
            }
        });
    }
    /**
     * Resource name resolved by ResIdLookup; subclasses override it to inflate another top layout
     * with the same view names.
     */
    protected String getLayout()
    {
        return "player_landscape_top_view_lowdpi";
    }

    /**
     * Each ComponentsHelper.isEnable check maps one config bit to VISIBLE or GONE. updateUI later
     * overrides the more button's visibility by mode and role.
     */
    private void layoutBaseComponent() {
        boolean bBackEnable = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(bBackEnable ? View.VISIBLE : View.GONE);
        boolean bTitleEnable = ComponentsHelper.isEnable(mComponentConfig, 4L);
        mTitleTxt.setVisibility(bTitleEnable ? View.VISIBLE : View.GONE);
        boolean bDanmakuMenuEnable =
                ComponentsHelper.isEnable(mComponentConfig,
                        131072L);
        mOptionMoreImg.setVisibility(bDanmakuMenuEnable ? View.VISIBLE : View.GONE);
        boolean cycleEnable = ComponentsHelper.isEnable(mComponentConfig, 134217728L);
        mOptionMoreImg.setVisibility(cycleEnable ? View.VISIBLE : View.GONE);
        if ((DeviceFeatures.usesLargeTitle()) && ScreenUtils2.isLandscape()) {
            mTitleTxt.setTextSize(26);
        }
    }

    /**
     * The full config is logged only when debug logging is on. A config whose ComponentSpec type
     * is not Long.MIN_VALUE is replaced by LandscapeTopConfigBuilder.DEFAULT, and only the
     * component bits of the result are kept.
     */
    private long verifyConfig(long config) {
        if (Logger2.isDebugEnabled()) {
            Logger2.log("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        long configAfterVerify = config;
        if (ComponentSpec.getType(config) != Long.MIN_VALUE) {
            configAfterVerify = LandscapeTopConfigBuilder.DEFAULT;
        }
        configAfterVerify = ComponentSpec.getComponent(configAfterVerify);
        return configAfterVerify;
    }

    /**
     * Rounds the presenter's duration to whole minutes, with more than 30 leftover seconds
     * rounding up. For example, 91000 ms gives 1 min 31 s, which becomes "2分钟"; 25000 ms gives
     * "25秒"; under one second gives null. The presenter must be non-null.
     */
    public String getTime() {
        long duration = mTopPresenter.getDuration();
        long time = duration / 1000;
        long minute = time / 60;
        long second = time - minute * 60;
        if (second > 30) {
            minute++;
        }
        if (minute == 0) {
            if (second == 0) {
                return null;
            } else {
                return second + "秒";
            }
        } else {
            Log.i("playertag", "" + duration);
            return minute + "分钟";
        }
    }

    /**
     * Insets are reapplied before the bar becomes visible, and the control_bar pingback is sent on
     * every show.
     */
    @Override
    public void show() {
        reLayoutComponent();
        mFullScreenLayout.setVisibility(View.VISIBLE);
        SpeakerPB2Statics statics = new SpeakerPB2Statics();
        PingbackStatistics.sendCommonPingback(statics.setPlayMode(PlayerLauncher.getPlayMode()).setBlock("control_bar"));
        updateTitle();
        updateUI();
        mFullScreenLayout.setVisibility(View.VISIBLE);
        if (isPipEnable && !mIsAudioMode) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setBlock("small_play_btn"));
        }
    }

    /**
     * An empty title hides the title, duration and intro button together. The duration text is
     * refreshed only when there is a title.
     */
    private void updateTitle() {
        if (mTopPresenter == null) {
            return;
        }

        if ((DeviceFeatures.usesLargeTitle()) && ScreenUtils2.isLandscape()) {
            mTitleTxt.setTextSize(26);
        }
        String title = mTopPresenter.getTitle();
        int visibility;
        if (StringUtils2.isEmpty(title)) {
            visibility = View.GONE;
            mTitleTxt.setVisibility(View.GONE);
        } else {
            mTitleTxt.setText(mTopPresenter.getTitle());
            visibility = View.VISIBLE;
            mTitleTxt.setVisibility(View.VISIBLE);
            mTitleTime.setText(getTime());
        }
        mTitleTime.setVisibility(visibility);
        mTitleMore.setVisibility(visibility);
    }

    /**
     * initAudioModeIcon runs first so the audio button's support state is set before the mode
     * rules below hide or keep it.
     */
    private void updateUI() {
        initAudioModeIcon();
        // Audio or speed mode strips the bar to at most the promotion, which stays hidden while
        // speeding and appears in audio mode only after a coupon has been shown.
        if (mIsAudioMode || isSpeeding) {
            if (llTitle != null) {
                llTitle.setVisibility(View.GONE);
            }
            if(mYueyinGroup != null) {
                mYueyinGroup.setVisibility(View.GONE);
            }
            mOptionMoreImg.setVisibility(View.GONE);

            if(mAudioModeLayout != null) {
                mAudioModeLayout.setVisibility(View.GONE);
            }
            if (mFullScreenLayout != null) {
                mFullScreenLayout.setBackground(null);
            }
            if (isSpeeding) {
                vipPromotionTv.setVisibility(View.GONE);
            } else {
                if (homeCouponShow) {
                    vipPromotionTv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (homeCouponShow) {
                vipPromotionTv.setVisibility(View.VISIBLE);
            }
            if (llTitle != null) {
                llTitle.setVisibility(View.VISIBLE);
            }
            if(mYueyinGroup != null && PlatformChecker.isYueyinSupported()) {
                mYueyinGroup.setVisibility(View.VISIBLE);
            }
            mOptionMoreImg.setVisibility(View.VISIBLE);
            if (mFullScreenLayout != null) {
                mFullScreenLayout.setBackground(PlayerResources.getDrawableById(DrawableRes.topLayoutBackground));
            }
        }
        // The intro button follows the title's visibility, but a PS video always hides it, and the
        // more button stays only while RoleState reports the self role as unknown.
        mTitleMore.setVisibility(mTitleTxt.getVisibility());
        IVPassportWrapper wrapper = IVPassportWrapper.obtain(mParent);
        if(wrapper.isPSVideo()){
            mTitleMore.setVisibility(View.GONE);
        }
        if(!RoleState.isSelfUnknown()){
            mOptionMoreImg.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is stored before updateUI runs because updateUI reads it.
     */
    @Override
    public void updateAudioModeUI(boolean isAudio) {
        SpeakerLog.info(TAG, "updateAudioModeUI isAudio:" + isAudio);
        mIsAudioMode = isAudio;
        updateUI();
        updateVipPromotionTvLocation(isAudio);
    }

    /**
     * In audio mode with more than one episode, the promotion is aligned to the parent's end with
     * a 790dp end margin. In every other case the rule is removed and the margin reset to 0, for
     * example a single episode gives margin 0.
     */
    private void updateVipPromotionTvLocation(boolean isAudio) {
        if (vipPromotionTv == null) {
            return;
        }
        RelativeLayout.LayoutParams promotionTvLayoutParams = (RelativeLayout.LayoutParams) vipPromotionTv.getLayoutParams();
        if (promotionTvLayoutParams == null) {
            return;
        }
        int marginEnd = 0;
        if (isAudio && EpisodeDataHelper.getAllMedia() != null && EpisodeDataHelper.getAllMedia().size() > 1) {
            promotionTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            marginEnd = DisplayUtils.dpToPx(790);
        } else {
            promotionTvLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        }
        promotionTvLayoutParams.setMarginEnd(marginEnd);
        vipPromotionTv.setLayoutParams(promotionTvLayoutParams);
    }

    @Override
    public boolean isShowing() {
        return mFullScreenLayout != null && mFullScreenLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Ignored in audio or speed mode, so the bar stays visible there. INVISIBLE keeps its layout
     * space, unlike GONE.
     */
    @Override
    public void hide() {
        Log.i(TAG, "hide mIsAudioMode " + mIsAudioMode + " SPEED " + isSpeeding);
        if (mIsAudioMode || isSpeeding) {
            return;
        }
        mFullScreenLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Taps are matched by view identity.
     */
    @Override
    public void onClick(View v) {
        if (v == mOptionMoreImg) {
            if (mPlayerComponentClickListener != null) {
                // The click is reported as the 131072L component before the presenter opens right
                // panel 5.
                long compSpec = ComponentSpec.makeLandscapeComponentSpec(131072L);
                mPlayerComponentClickListener.onPlayerComponentClicked(compSpec, null);
            }
            if (mTopPresenter != null) {
                mTopPresenter.showRightPanel(5);
            }
        } else if (v == mTitleMore) {
            // The intro panel opens only once the current episode detail has loaded.
            if (EpisodeDataHelper.getCurrentDetail() != null) {
                mTopPresenter.showRightPanel(23);
                SpeakerPB2Statics statics = new SpeakerPB2Statics();
                PingbackStatistics.sendEventPingback( statics.setPlayMode(PlayerLauncher.getPlayMode()).setBlock("control_bar").setRseat("brief"), false);

            }
        } else if (v == mBackImg) {
            performBackBtnClick();
        }  else if (v == mCastIcon) {
            if (mTopPresenter != null) {
                mTopPresenter.doCast();
            }
        } else if (v == mAudioModeLayout) {
            handleAudio(v);
        }
    }

    @Override
    public void onCompletion() {
        //no op
    }

    @Override
    public void onEndPlayVideo() {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }
    @Override
    public void showRightPanel(int rightPanelConfig, View rightPanelAnchor) {
        if (mTopPresenter != null) {
            mTopPresenter.showRightPanel(rightPanelConfig, rightPanelAnchor);
        }
    }

    @Override
    public void update() {
        updateUI();
        updateTitle();
    }

    @Override
    public void showTitle() {
        if (mTopPresenter != null && mTitleTxt != null) {
            mTitleTxt.setText(mTopPresenter.getTitle());
        }
    }

    /**
     * Does nothing when the verified config is unchanged; otherwise it reapplies the bits and the
     * insets without inflating again.
     */
    @Override
    public void modifyConfig(long config) {
        long configAfterVerify = verifyConfig(config);
        if (mComponentConfig == configAfterVerify) {
            return;
        }
        mComponentConfig = configAfterVerify;
        layoutBaseComponent();
        reLayoutComponent();
    }
    /**
     * Unregisters the episode callback and drops the context and presenter; the presenter-guarded
     * paths do nothing after this.
     */
    @Override
    public void release() {
        if (mEpisodeDataCallback != null) {
            EpisodeDataHelper.removeCallback(mEpisodeDataCallback);
            mEpisodeDataCallback = null;
        }

        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;

    }


    /**
     * The presenter handles the back event first, then the listener is told of the 1L component,
     * the same bit that controls the back button's visibility.
     */
    public void performBackBtnClick() {
        if (mTopPresenter != null) {
            mTopPresenter.onBackEvent();
        }
        if (mPlayerComponentClickListener != null) {
            long compSpec =
                    ComponentSpec.makeLandscapeComponentSpec(1L);
            mPlayerComponentClickListener.onPlayerComponentClicked(compSpec, null);
        }
    }

    /**
     * isSpeeding follows BitUtil.hasFlag(type, 16). Entering speed mode forces the bar shown
     * through show(). Leaving it only recomputes visibility, and restores the audio-mode position
     * of the promotion when audio mode is still on.
     */
    @Override
    public void onTypeChanged(int type) {
        isSpeeding = BitUtil.hasFlag(type, 16) ;
        Log.i(TAG, "onTypeChanged isSpeeding= " + isSpeeding);
        if (isSpeeding) {
            show();
        } else {
            updateUI();
            if (mIsAudioMode) {
                updateVipPromotionTvLocation(true);
            }
        }
    }
}
