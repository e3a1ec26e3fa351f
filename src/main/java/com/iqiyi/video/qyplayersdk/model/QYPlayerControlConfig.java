/*
 * Holds a player's control settings, which are set once through the nested Builder and then read
 * through getters by player code. A Builder starts from defaults, two of which come from stored
 * preferences: the skip setting, and a packed filter switch that is decoded into a color-blindness
 * type. Callers chain setter calls, can first load an existing config with copyFrom, and then call
 * build, whose private constructor copies every builder field into the new object. Three fields
 * can still change after build, through setters. equals compares the settings field by field, and
 * hashCode is worked out on first use and then cached.
 */
package com.iqiyi.video.qyplayersdk.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.log4.PlayerLog;

public class QYPlayerControlConfig {

    /**
     * Log tag passed to PlayerLog by the Builder constructor, backstagePlay4Live and copyFrom; it
     * includes a trailing space.
     */
    private static final String TAG = "QYPlayerControlConfig ";

    /**
     * These three decode the stored filter switch in initColorBlindnessType. The bits from
     * position 10 up give the on/off state, where 0 (SWITCH_STATE_OFF) means off, and the lowest
     * two bits (mask 3) give the sub-state.
     */
    private static final int SWITCH_STATE_OFF = 0;
    private static final int SWITCH_STATE_SHIFT = 10;
    private static final int SWITCH_SUB_STATE_MASK = 3;

    /**
     * Values for playerType; the Builder defaults to NORMAL_VIDEO_PLAYER (1).
     */
    public static final int FEED_VIDEO_PLAYER = 2;
    public static final int NORMAL_VIDEO_PLAYER = 1;

    /**
     * Values for screenOrientation; the Builder starts at ORI_PORT.
     */
    public static final int ORI_PORT = 1;
    public static final int ORI_LAND = 2;

    /**
     * Values for surfaceType; the Builder starts at TYPE_SURFACEVIEW.
     */
    public static final int TYPE_SURFACEVIEW = 1;
    public static final int TYPE_TEXTUREVIEW = 2;

    /**
     * Values for muteType; the Builder starts at MUTE_TYPE_CLOSE. equals does not compare the mute
     * type.
     */
    public static final int MUTE_TYPE_CLOSE = 0;
    public static final int MUTE_TYPE_EFFECT = 1;
    public static final int MUTE_TYPE_AD = 2;

    public static final int SUPPORT_QIBUBBLE = 1;
    public static final int SUPPORT_PRE_QIBUBBLE = 1;

    /**
     * Values for vplayPolicy; the Builder default 0 equals VPLAY_POLICY_DEFAULT, and the value is
     * stored as given with no range check.
     */
    public static final int VPLAY_POLICY_DEFAULT = 0;
    public static final int VPLAY_POLICY_NO_REQUEST_IF_CAN_PLAY = 1;
    public static final int VPLAY_POLICY_NO_REQUEST = 2;

    /**
     * Values for subtitleStrategy; the Builder starts at SUBTITLE_STRATEGY_DEFAULT.
     */
    public static final int SUBTITLE_STRATEGY_DEFAULT = 0;
    public static final int SUBTITLE_STRATEGY_CUSTOM = 1;
    public static final int SUBTITLE_STRATEGY_CLOSE = 2;

    /**
     * Values for errorCodeVersion. Both the Builder and this class start from version 2, so
     * version 1 appears only when a caller passes it to errorCodeVersion.
     */
    @Deprecated
    public static final int ERROR_CODE_VERSION_1 = 1;
    public static final int ERROR_CODE_VERSION_2 = 2;

    // 缓存的哈希值，0 表示尚未计算
    private volatile int hashCode;

    /**
     * The layout params handed in through the Builder are held as the same object, not a copy, and
     * equals compares them by reference.
     */
    private ViewGroup.MarginLayoutParams targetLayoutParams;
    /**
     * Set through Builder.set2049 or setCommand2049. Like targetLayoutParams it is passed on by
     * reference through copyFrom and build, so equals treats two configs as equal only when they
     * hold the very same map.
     */
    private Map<String, Object> command2049 = null;

    /**
     * Every initial value below is overwritten by the private constructor, which assigns each
     * field from the Builder. The defaults that take effect are therefore the Builder's: a codec
     * type of -1 rather than the 4 written here, and useSameSurfaceTexture true rather than false.
     */
    private int mScreenOrientation;
    private int mSurfaceType;
    private int mCodecType = 4;

    //该值是给上层用来标识视频播放页面类型
    private int mPlayerType = 1;//FEED_VIDEO_PLAYER 2   NORMAL_VIDEO_PLAYER 1

    private boolean mIsAutoSkipTitle;
    private boolean mIsAutoSkipTrailer;
    private int mVideoScaleType;
    private int mOnlyPlayAudio;  //不播放视频数据，只播放音频数据出来

    private boolean mIsAsyncPlayInMobileNetwork = true;

    private boolean mUseSameSurfaceTexture = false;
    private boolean mForeUseSystemCore = false;
    private String mExtendInfo;
    private String mExtraDecoderInfo;
    private boolean mSurfaceZOrderOnTop = false;

    private boolean mZOrderMediaOverlay;
    private int mColorBlindnessType;
    private int mErrorCodeVersion = ERROR_CODE_VERSION_2;

    private boolean mNeedReleaseSurface4TextureView;
    //show in background
    private boolean mBackstagePlay;
    private boolean mBackstagePlay4Unlive;
    private int mSupportBubble = 0;
    private int mSupportPreBubble = 0;

    private int mVplayPolicy = 0;

    private int mSubtitleStrategy = 0;
    private boolean mHiddenLoadingOnRenderStart = true;
    @Deprecated
    private int mCreateSurfaceViewSize = -1; // 创建Surface的大小

    private int mCreateSurfaceViewWidth = -1;
    private int mCreateSurfaceViewHeight = -1;
    private float mVideoAspectRatio = -1f;  //视频源比例
    private int mShowWidth = -1; //显示时宽
    private int mShowHeight= -1; //显示时高

    private boolean mHangUpCallback = false;
    private boolean mIgnoreHangUp = false;
    private boolean mReceiveUnlockError = false;
    private int mMuteType = MUTE_TYPE_CLOSE;
    private boolean mShowWaterMark = false;
    private long mRefreshProgressGap = 1000L;
    private float mTopMarginPercentage = -1f;
    private float mShowAspectRatio = -1f;       //显示比例
    private boolean mStopRenderOnPause = true; //在生命周期onPause中停止渲染
    private boolean mPauseLoadOnPause = false; //在生命周期onPause中暂停加载
    private boolean mKeepScreenOn = false;//使屏幕常亮
    private boolean mEnableImmersive = false; // draw under the display cutout
    private float minWaterMarkTopMarginDp = 0;
    private boolean mLoopPlay = false;
    private boolean mDisableZoomAI = false;

    /**
     * Builds from a fresh Builder on each call, so each result is a new object, and the skip and
     * filter preferences are read again at that moment.
     */
    public static QYPlayerControlConfig getDefault() {
        return new Builder().build();
    }

    /**
     * Mutable collector of settings. Every setter stores its argument unchecked and returns this
     * for chaining. build can be called more than once, and each call produces a new config from
     * the current values.
     */
    public static class Builder {

        /**
         * Builder defaults: any field that is not changed by a setter or by copyFrom reaches the
         * config with the value given here.
         */
        private int screenOrientation = ORI_PORT;
        private boolean stopRenderOnPause = true;
        private boolean pauseLoadOnPause = false;
        /**
         * 用来保持屏幕常亮
         */
        public boolean keepScreenOn = false;
        /**
         * Whether the player page draws under the display cutout.
         */
        public boolean enableImmersive = false;
        private int surfaceType = TYPE_SURFACEVIEW;
        private int codecType = -1;
        private int playerType = NORMAL_VIDEO_PLAYER;
        /**
         * Both skip flags come from the same stored "KEY_SETTING_SKIP" string, read with "0" as
         * the fallback. They start true unless the stored value is exactly "-1", so a missing
         * preference gives true and "-1" turns both off. Both reads go through the global player
         * context each time a Builder is created.
         */
        private boolean isAutoSkipTitle = !"-1".equals(SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_SETTING_SKIP", "0"));
        /**
         * 是否自动跳过片尾
         */
        private boolean isAutoSkipTrailer = !"-1".equals(SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_SETTING_SKIP", "0"));
        private int videoScaleType = 0;
        /**
         * 不播放视频，只播放音频
         */
        private int onlyPlayAudio;

        private boolean isAsyncPlayInMobileNetwork = true; //默认异步提交
        /**
         * Starts true here, although the outer class's field is written as false; built configs
         * get true unless a setter or copyFrom changes it.
         */
        private boolean useSameSurfaceTexture = true;
        private boolean forceUseSystemCore = false;
        private String extendInfo = "";
        private boolean surfaceZOrderOnTop = false;
        private boolean zOrderMediaOverlay = false;
        /**
         * Runs as a field initializer, so each new Builder reads the filter switch preference
         * before its constructor body runs.
         */
        private int colorBlindnessType = initColorBlindnessType();
        private int errorCodeVersion  = ERROR_CODE_VERSION_2;
        private boolean needReleaseSurface4TextureView = false;
        private String extraDecoderInfo;

        private boolean backstagePlay = false;
        private boolean backstagePlay4Unlive = false;
        private int supportBubble = 0;
        private int supportPreBubble = 0;
        /**
         * 播放策略
         */
        private int vplayPolicy = 0;
        /**
         * 字幕策略
         */
        private int subtitleStrategy = SUBTITLE_STRATEGY_DEFAULT;
        /**
         * 渲染开始时隐藏loading
         */
        private boolean hiddenLoadingOnRenderStart = true;

        /**
         * Fills the deprecated size field. copyFrom still copies it and equals still compares it,
         * so setting it affects equality.
         */
        private int createSurfaceViewSize = -1;

        private int createSurfaceViewWidth = -1;
        private int createSurfaceViewHeight = -1;

        private boolean hangUpCallback = false;
        private boolean ignoreHangUp = false;
        private boolean receiveUnlockError = false;
        private int muteType = QYPlayerControlConfig.MUTE_TYPE_CLOSE;

        private boolean showWaterMark = false;
        /**
         * Stored as given; no lower bound is applied, so 0 or a negative gap passes through to the
         * config.
         */
        private long refreshProgressGap = 1000;
        private ViewGroup.MarginLayoutParams targetLayoutParams;
        Map<String, Object> command2049 = null;
        private float topMarginPercentage = -1;
        private float showAspectRatio = -1;       //显示比例
        private float videoAspectRatio = -1;
        private int showWidth = -1; //显示时宽
        private int showHeight= -1; //显示时高
        private float minWaterMarkTopMarginDp = 0;
        private boolean loopPlay = false;
        private boolean disableZoomAI = false;

        /**
         * Field initializers have already run at this point, so this always logs backstagePlay as
         * false; later changes are logged by backstagePlay4Live and copyFrom.
         */
        public Builder() {
            PlayerLog.debugArgs("PLAY_SDK", TAG, "new Builder backstagePlay=", backstagePlay);
        }

        /**
         * Decodes the stored switch: if the value shifted right by 10 is zero, the type is 0;
         * otherwise it is the low two bits. Example: 1027 (1024 + 3) shifts to 1, so the result is
         * 1027 & 3 = 3. For 3, the shift gives 0, so the result is 0 even though the low bits are
         * 3. The fallback value 0 also gives 0.
         */
        private int initColorBlindnessType() {
            int switchState;
            switchState = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_FILTER_SWITCH", 0);
            return getSwitchState(switchState) == SWITCH_STATE_OFF ? 0 : getSwitchSubState(
                    switchState);
        }

        /**
         * Arithmetic shift, so a negative stored value stays negative after the shift and counts
         * as on.
         */
        private int getSwitchState(int value) {
            return ((value >> SWITCH_STATE_SHIFT));
        }

        /**
         * The mask keeps two bits, so the result is always between 0 and 3.
         */
        private int getSwitchSubState(int value) {
            return value & SWITCH_SUB_STATE_MASK;
        }

        public Builder stopRenderOnPause(boolean stopRenderOnPause) {
            this.stopRenderOnPause = stopRenderOnPause;
            return this;
        }

        public Builder pauseLoadOnPause(boolean pauseLoadOnPause) {
            this.pauseLoadOnPause = pauseLoadOnPause;
            return this;
        }

        /**
         * keepScreenOn and enableImmersive are also public fields, so callers can set them
         * directly without these methods; both routes feed build.
         */
        public Builder keepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public Builder enableImmersive(boolean enableImmersive) {
            this.enableImmersive = enableImmersive;
            return this;
        }

        public Builder screenOrientation(int orientation) {
            this.screenOrientation = orientation;
            return this;
        }

        public Builder surfaceType(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        public Builder codecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        /**
         * Sets only the title flag; the config's isAutoSkipTitleAndTrailer reports true only when
         * the trailer flag is also true.
         */
        public Builder isAutoSkipTitle(boolean isAutoSkipTitle) {
            this.isAutoSkipTitle = isAutoSkipTitle;
            return this;
        }

        /**
         * 自动跳过片头片尾
         */
        public Builder isAutoSkipTitleAndTrailer(boolean autoSkip){
            // Sets both flags at once, which is what the config's combined check needs to return
            // true.
            this.isAutoSkipTitle = autoSkip;
            this.isAutoSkipTrailer = autoSkip;
            return this;
        }

        public Builder isAutoSkipTrailer(boolean isAutoSkipTrailer){
            this.isAutoSkipTrailer = isAutoSkipTrailer;
            return this;
        }

        public Builder videoScaleType(int videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }

        public Builder onlyPlayAudio(int onlyPlayAudio) {
            this.onlyPlayAudio = onlyPlayAudio;
            return this;
        }

        public Builder isAsyncPlayInMobileNetwork(boolean isAsyncPlayInMobileNetwork) {
            this.isAsyncPlayInMobileNetwork = isAsyncPlayInMobileNetwork;
            return this;
        }

        public Builder useSameSurfaceTexture(boolean useSameSurfaceTexture) {
            this.useSameSurfaceTexture = useSameSurfaceTexture;
            return this;
        }

        public Builder forceUseSystemCore(boolean forceUseSystemCore){
            this.forceUseSystemCore = forceUseSystemCore;
            return this;
        }

        public Builder zOrderMediaOverlay(boolean zOrderMediaOverlay) {
            this.zOrderMediaOverlay = zOrderMediaOverlay;
            return this;
        }

        public Builder surfaceZOrderOnTop(boolean surfaceZOrderOnTop) {
            this.surfaceZOrderOnTop = surfaceZOrderOnTop;
            return this;
        }

        public Builder extendInfo(String extendInfo){
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder colorBlindnessType(int colorBlindnessType) {
            this.colorBlindnessType = colorBlindnessType;
            return this;
        }

        public Builder errorCodeVersion(int mErrorCodeVersion) {
            this.errorCodeVersion = mErrorCodeVersion;
            return this;
        }

        public Builder needReleaseSurface4TextureView(boolean needReleaseSurface4TextureView) {
            this.needReleaseSurface4TextureView = needReleaseSurface4TextureView;
            return this;
        }

        /**
         * Sets only the live flag, through backstagePlay4Live, and leaves backstagePlay4Unlive as
         * it was.
         */
        @Deprecated
        public Builder backstagePlay(boolean mBackstagePlay){
            return backstagePlay4Live(mBackstagePlay);
        }

        /**
         * Writes the same field as the deprecated backstagePlay and logs the new value.
         */
        public Builder backstagePlay4Live(boolean mBackstagePlay){
            this.backstagePlay = mBackstagePlay;
            PlayerLog.debugArgs("PLAY_SDK", TAG, " backstagePlay=", backstagePlay);
            return this;
        }
        /**
         * Independent of backstagePlay. equals compares it, but hashCode and toString leave it
         * out.
         */
        public Builder backstagePlay4UnLive(boolean mBackstagePlay4Unlive){
            this.backstagePlay4Unlive = mBackstagePlay4Unlive;

            return this;
        }

        public Builder supportBubble(int mSupportBubble){
            this.supportBubble = mSupportBubble;
            return this;
        }

        public Builder supportPreBubble(int mSupportPreBubble){
            this.supportPreBubble = mSupportPreBubble;
            return this;
        }

        /**
         * 播放策略
         */
        public Builder vplayPolicy(int mVplayPolicy){
            vplayPolicy = mVplayPolicy;
            return this;
        }

        public Builder extraDecoderInfo(String extraDecoderInfo){
            this.extraDecoderInfo = extraDecoderInfo;
            return this;
        }

        /**
         * 字幕策略
         */
        public Builder subtitleStrategy(int strategy) {
            subtitleStrategy = strategy;
            return this;
        }

        public Builder hiddenLoadingOnRenderStart(boolean hidden) {
            hiddenLoadingOnRenderStart = hidden;
            return this;
        }

        /**
         * Fills the deprecated single size; width and height have their own setters and are stored
         * separately.
         */
        public Builder createSurfaceViewSize(int size) {
            createSurfaceViewSize = size;
            return this;
        }

        public Builder hangUpCallback(boolean hangUpCallback) {
            this.hangUpCallback = hangUpCallback;
            return this;
        }

        public Builder ignoreHangUp(boolean ignoreHangUp) {
            this.ignoreHangUp = ignoreHangUp;
            return this;
        }

        public Builder receiveUnlockError(boolean receiveUnlockError) {
            this.receiveUnlockError = receiveUnlockError;
            return this;
        }

        public Builder muteType(int type) {
            this.muteType = type;
            return this;
        }

        public Builder showWaterMark(boolean showWaterMark) {
            this.showWaterMark = showWaterMark;
            return this;
        }

        public Builder refreshProgressGap(long refreshProgressGap) {
            this.refreshProgressGap = refreshProgressGap;
            return this;
        }

        /**
         * The given object is kept as is, so later edits to it are seen by every config built from
         * this builder.
         */
        public Builder targetLayoutParams(ViewGroup.MarginLayoutParams targetLayoutParams) {
            this.targetLayoutParams = targetLayoutParams;
            return this;
        }

        /**
         * Stores the caller's map itself, so later edits to it show through every config built
         * from this builder and through getCommand2049.
         */
        public Builder set2049(Map<String, Object> map) {
            this.command2049 = map;
            return this;
        }

        public Builder topMarginPercentage(float topMarginPercentage){
            this.topMarginPercentage = topMarginPercentage;
            return this;
        }

        public Builder showAspectRatio(float showAspectRatio){
            this.showAspectRatio = showAspectRatio;
            return this;
        }

        public Builder createSurfaceViewWidth(int createSurfaceViewWidth) {
            this.createSurfaceViewWidth = createSurfaceViewWidth;
            return this;
        }

        public Builder createSurfaceViewHeight(int createSurfaceViewHeight) {
            this.createSurfaceViewHeight = createSurfaceViewHeight;
            return this;
        }

        public Builder showWidth(int showWidth) {
            this.showWidth = showWidth;
            return this;
        }

        public Builder showHeight(int showHeight) {
            this.showHeight = showHeight;
            return this;
        }

        public Builder videoAspectRatio(float videoAspectRatio){
            this.videoAspectRatio = videoAspectRatio;
            return this;
        }

        public Builder minWaterMarkTopMarginDp(float minWaterMarkTopMarginDp){
            this.minWaterMarkTopMarginDp = minWaterMarkTopMarginDp;
            return this;
        }

        public Builder loopPlay(boolean isLoopPlay){
            this.loopPlay = isLoopPlay;
            return this;
        }

        public Builder disableZoomAI(boolean disableZoomAI) {
            this.disableZoomAI = disableZoomAI;
            return this;
        }

        /**
         * Overwrites every builder field with the given config's values. Setter calls made before
         * copyFrom are lost, and calls made after it override the copied value. Example:
         * copyFrom(old).loopPlay(true).build() gives a config that differs from old only in the
         * loop flag.
         */
        public Builder copyFrom(QYPlayerControlConfig mConfig) {
            // A null config leaves the builder as it was, including the defaults taken from the
            // preferences.
            if (mConfig == null) return this;
            stopRenderOnPause = mConfig.mStopRenderOnPause;
            pauseLoadOnPause = mConfig.mPauseLoadOnPause;
            keepScreenOn = mConfig.mKeepScreenOn;
            enableImmersive = mConfig.mEnableImmersive;
            screenOrientation = mConfig.getScreenOrientation();
            surfaceType = mConfig.getSurfaceType();
            codecType = mConfig.getCodecType();
            playerType = mConfig.getPlayerType();
            isAutoSkipTitle = mConfig.isAutoSkipTitle();
            isAutoSkipTrailer = mConfig.isAutoSkipTrailer();
            videoScaleType = mConfig.getVideoScaleType();
            onlyPlayAudio = mConfig.getOnlyPlayAudio();
            isAsyncPlayInMobileNetwork = mConfig.isAsyncPlayInMobileNetwork();
            useSameSurfaceTexture = mConfig.isUseSameSurfaceTexture();
            forceUseSystemCore = mConfig.isForceUseSystemCore();
            extendInfo = mConfig.getExtendInfo();
            extraDecoderInfo = mConfig.getExtraDecoderInfo();
            surfaceZOrderOnTop = mConfig.getSurfaceZOrderOnTop();
            zOrderMediaOverlay = mConfig.isZOrderMediaOverlay();
            colorBlindnessType = mConfig.getColorBlindnessType();
            errorCodeVersion = mConfig.getErrorCodeVersion();
            needReleaseSurface4TextureView = mConfig.isNeedReleaseSurface4TextureView();
            backstagePlay = mConfig.isBackstagePlay();
            backstagePlay4Unlive = mConfig.isBackstagePlay4Unlive();
            // Logs the copied live flag after both backstage flags have been read.
            PlayerLog.debugArgs("PLAY_SDK", TAG, "copyFrom backstagePlay=", backstagePlay);
            vplayPolicy = mConfig.getVplayPolicy();
            subtitleStrategy = mConfig.getSubtitleStrategy();
            supportBubble = mConfig.getSupportBubble();
            supportPreBubble = mConfig.getSupportPreBubble();
            hiddenLoadingOnRenderStart = mConfig.isHiddenLoadingOnRenderStart();
            createSurfaceViewSize = mConfig.getCreateSurfaceViewSize();
            createSurfaceViewWidth = mConfig.getCreateSurfaceViewWidth();
            createSurfaceViewHeight = mConfig.getCreateSurfaceViewHeight();
            showHeight = mConfig.getShowHeight();
            showWidth = mConfig.getShowWidth();
            videoAspectRatio = mConfig.getVideoAspectRatio();
            hangUpCallback = mConfig.isHangUpCallback();
            ignoreHangUp = mConfig.isIgnoreHangUp();
            receiveUnlockError = mConfig.isReceiveUnlockError();
            muteType = mConfig.getMuteType();
            showWaterMark = mConfig.mShowWaterMark;
            refreshProgressGap = mConfig.mRefreshProgressGap;
            topMarginPercentage = mConfig.mTopMarginPercentage;
            showAspectRatio = mConfig.mShowAspectRatio;
            minWaterMarkTopMarginDp = mConfig.minWaterMarkTopMarginDp;
            loopPlay = mConfig.mLoopPlay;
            disableZoomAI = mConfig.mDisableZoomAI;
            // These two copy references, so the source config and the one built from here share
            // the same layout params and map; since equals compares them by identity, the two
            // configs can still be equal.
            targetLayoutParams = mConfig.targetLayoutParams;
            command2049 = mConfig.command2049;
            return this;
        }

        /**
         * Each call constructs a new config from the current builder state, and the builder can be
         * reused afterwards.
         */
        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }

    }

    /**
     * Private, so every instance comes from Builder.build. Each field is assigned from the
     * builder, and the cached hash stays 0 until hashCode first runs.
     */
    private QYPlayerControlConfig(Builder builder) {
        this.mScreenOrientation = builder.screenOrientation;
        this.mSurfaceType = builder.surfaceType;
        this.mCodecType = builder.codecType;
        this.mExtraDecoderInfo = builder.extraDecoderInfo;
        this.mPlayerType = builder.playerType;
        this.mStopRenderOnPause = builder.stopRenderOnPause;
        this.mPauseLoadOnPause = builder.pauseLoadOnPause;
        this.mIsAutoSkipTitle = builder.isAutoSkipTitle;
        this.mIsAutoSkipTrailer = builder.isAutoSkipTrailer;
        this.mVideoScaleType = builder.videoScaleType;
        this.mOnlyPlayAudio = builder.onlyPlayAudio;
        this.mIsAsyncPlayInMobileNetwork = builder.isAsyncPlayInMobileNetwork;
        this.mUseSameSurfaceTexture = builder.useSameSurfaceTexture;
        this.mForeUseSystemCore = builder.forceUseSystemCore;
        this.mKeepScreenOn = builder.keepScreenOn;
        this.mEnableImmersive = builder.enableImmersive;
        this.mExtendInfo = builder.extendInfo;
        this.mSurfaceZOrderOnTop = builder.surfaceZOrderOnTop;
        this.mZOrderMediaOverlay = builder.zOrderMediaOverlay;
        this.mColorBlindnessType = builder.colorBlindnessType;
        this.mErrorCodeVersion = builder.errorCodeVersion;
        this.mNeedReleaseSurface4TextureView = builder.needReleaseSurface4TextureView;
        this.mBackstagePlay = builder.backstagePlay;
        this.mBackstagePlay4Unlive = builder.backstagePlay4Unlive;
        this.mVplayPolicy = builder.vplayPolicy;
        this.mSupportBubble = builder.supportBubble;
        this.mSupportPreBubble = builder.supportPreBubble;
        this.mSubtitleStrategy = builder.subtitleStrategy;
        this.mHiddenLoadingOnRenderStart = builder.hiddenLoadingOnRenderStart;
        this.mCreateSurfaceViewSize = builder.createSurfaceViewSize;
        this.mCreateSurfaceViewWidth = builder.createSurfaceViewWidth;
        this.mShowWidth = builder.showWidth;
        this.mShowHeight = builder.showHeight;
        this.mVideoAspectRatio = builder.videoAspectRatio;
        this.mCreateSurfaceViewHeight = builder.createSurfaceViewHeight;
        this.mHangUpCallback = builder.hangUpCallback;
        this.mIgnoreHangUp = builder.ignoreHangUp;
        this.mReceiveUnlockError = builder.receiveUnlockError;
        this.mMuteType = builder.muteType;
        this.mShowWaterMark = builder.showWaterMark;
        this.mRefreshProgressGap = builder.refreshProgressGap;
        this.mTopMarginPercentage = builder.topMarginPercentage;
        this.mShowAspectRatio = builder.showAspectRatio;
        this.targetLayoutParams = builder.targetLayoutParams;
        this.minWaterMarkTopMarginDp = builder.minWaterMarkTopMarginDp;
        this.mLoopPlay = builder.loopPlay;
        this.mDisableZoomAI = builder.disableZoomAI;
        this.command2049 = builder.command2049;
    }

    /**
     * 是否自动跳过片头
     */
    public boolean isAutoSkipTitle() {
        return mIsAutoSkipTitle;
    }

    public boolean isAutoSkipTrailer(){
        return mIsAutoSkipTrailer;
    }

    /**
     * 此接口返回true的时候才能去跳过片头片尾
     */
    public boolean isAutoSkipTitleAndTrailer(){
        // Both flags must be true; either one alone gives false. Example: a Builder on which only
        // isAutoSkipTrailer(false) was called reports false here even when title skipping is on.
        return mIsAutoSkipTrailer && mIsAutoSkipTitle;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getVideoScaleType() {
        return mVideoScaleType;
    }

    public int getOnlyPlayAudio() {
        return mOnlyPlayAudio;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public String getExtraDecoderInfo(){
        return mExtraDecoderInfo;
    }

    /**
     * @return the mPlayerType
     */
    public int getPlayerType() {
        return mPlayerType;
    }


    /**
     * @return the mCodecType
     */
    public int getCodecType() {
        return mCodecType;
    }

    /**
     * @return the mSurfaceType
     */
    public int getSurfaceType() {
        return mSurfaceType;
    }

    public boolean isAsyncPlayInMobileNetwork() {
        return mIsAsyncPlayInMobileNetwork;
    }

    public boolean isUseSameSurfaceTexture() {
        return mUseSameSurfaceTexture;
    }

    public boolean isForceUseSystemCore() {
        return mForeUseSystemCore;
    }

    /**
     * copyFrom reads the surfaceZOrderOnTop value through this getter.
     */
    public boolean getSurfaceZOrderOnTop(){
        return this.mSurfaceZOrderOnTop;
    }

    public boolean isZOrderMediaOverlay() {
        return mZOrderMediaOverlay;
    }

    public int getColorBlindnessType(){
        return mColorBlindnessType;
    }

    public int getErrorCodeVersion() {
        return mErrorCodeVersion;
    }

    /**
     * One of three setters that change a config after build; equals compares this value.
     */
    public void setReceiveUnlockError(boolean receiveUnlockError) {
        this.mReceiveUnlockError = receiveUnlockError;
    }

    public boolean isNeedReleaseSurface4TextureView(){
        return this.mNeedReleaseSurface4TextureView;
    }

    public boolean isBackstagePlay() {
        return mBackstagePlay;
    }
    public boolean isBackstagePlay4Unlive(){
        return mBackstagePlay4Unlive;
    }
    public int getSupportBubble(){
        return mSupportBubble;
    }

    public int getSupportPreBubble(){
        return mSupportPreBubble;
    }

    public int getVplayPolicy() {
        return mVplayPolicy;
    }

    public int getSubtitleStrategy() {
        return mSubtitleStrategy;
    }

    public boolean isHiddenLoadingOnRenderStart() {
        return mHiddenLoadingOnRenderStart;
    }

    public int getCreateSurfaceViewSize() {
        return mCreateSurfaceViewSize;
    }

    public int getCreateSurfaceViewWidth() {
        return mCreateSurfaceViewWidth;
    }

    public int getCreateSurfaceViewHeight() {
        return mCreateSurfaceViewHeight;
    }

    public boolean isHangUpCallback() {
        return mHangUpCallback;
    }

    public boolean isIgnoreHangUp() {
        return mIgnoreHangUp;
    }

    public boolean isReceiveUnlockError() {
        return mReceiveUnlockError;
    }

    public int getMuteType() {
        return mMuteType;
    }

    public boolean isShowWaterMark() {
        return mShowWaterMark;
    }

    /**
     * Can change after build; the value is compared by equals and mixed into hashCode.
     */
    public void setShowWaterMark(boolean showWaterMark) {
        this.mShowWaterMark = showWaterMark;
    }

    public long getRefreshProgressGap() {
        return mRefreshProgressGap;
    }

    public float getTopMarginPercentage(){
        return mTopMarginPercentage;
    }

    public float getShowAspectRatio() {
        return mShowAspectRatio;
    }

    public boolean isStopRenderOnPause() {
        return mStopRenderOnPause;
    }

    public boolean isKeepScreenOn() {
        return mKeepScreenOn;
    }

    /** Whether the player page draws under the display cutout (the ads then avoid it). */
    public boolean isEnableImmersive() {
        return mEnableImmersive;
    }

    public boolean isPauseLoadOnPause() {
        return mPauseLoadOnPause;
    }

    public boolean getLoopPlay() {
        return mLoopPlay;
    }

    public float getVideoAspectRatio() {
        return mVideoAspectRatio;
    }

    public int getShowWidth() {
        return mShowWidth;
    }

    public int getShowHeight() {
        return mShowHeight;
    }

    public float getMinWaterMarkTopMarginDp() {
        return minWaterMarkTopMarginDp;
    }

    public boolean getDisableZoomAI() {
        return mDisableZoomAI;
    }

    public ViewGroup.MarginLayoutParams getTargetLayoutParams() {
        return targetLayoutParams;
    }

    public Map<String, Object> getCommand2049() {
        return command2049;
    }

    /**
     * Replaces the map reference held by this config only; the builder it came from keeps its own
     * reference.
     */
    public void setCommand2049(Map<String, Object> map) {
        this.command2049 = map;
    }

    /**
     * Configs are equal when every compared field matches. Strings go through TextUtils.equals,
     * which treats two nulls as equal; floats are compared with !=; the layout params and the map
     * are compared by identity. The mute type, the progress refresh gap and the immersive flag are
     * not compared, so configs that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null || !(o instanceof QYPlayerControlConfig)) {
            return false;
        }

        QYPlayerControlConfig that = (QYPlayerControlConfig) o;

        // The chain returns false at the first field that differs, and true only when every check
        // passes.
        return (that.mIsAsyncPlayInMobileNetwork != this.mIsAsyncPlayInMobileNetwork) ? false
                : (that.mOnlyPlayAudio != this.mOnlyPlayAudio) ? false
                : (that.mVideoScaleType != this.mVideoScaleType) ? false
                : (that.mKeepScreenOn != this.mKeepScreenOn) ? false
                : (that.mIsAutoSkipTitle != this.mIsAutoSkipTitle) ? false
                : (that.mIsAutoSkipTrailer != this.mIsAutoSkipTrailer) ? false
                : (that.mUseSameSurfaceTexture != this.mUseSameSurfaceTexture) ? false
                : (that.mScreenOrientation != this.mScreenOrientation) ? false
                : (that.mCodecType != this.mCodecType) ? false
                : !TextUtils.equals(that.mExtraDecoderInfo, this.mExtraDecoderInfo) ? false
                : (that.mPlayerType != this.mPlayerType) ? false
                : (that.mSurfaceType != this.mSurfaceType) ? false
                : (that.mForeUseSystemCore != this.mForeUseSystemCore) ? false
                : (that.mSurfaceZOrderOnTop != this.mSurfaceZOrderOnTop) ? false
                : (that.mZOrderMediaOverlay != this.mZOrderMediaOverlay) ? false
                : (that.mColorBlindnessType != this.mColorBlindnessType) ? false
                : !TextUtils.equals(that.mExtendInfo, this.mExtendInfo) ? false
                : (that.mNeedReleaseSurface4TextureView != this.mNeedReleaseSurface4TextureView) ? false
                : (that.mBackstagePlay != this.mBackstagePlay) ? false
                : (that.mBackstagePlay4Unlive != this.mBackstagePlay4Unlive) ? false
                : (that.mVplayPolicy != this.mVplayPolicy) ? false
                : (that.mSupportBubble != this.mSupportBubble) ? false
                : (that.mSupportPreBubble != this.mSupportPreBubble) ? false
                : (that.mErrorCodeVersion != this.mErrorCodeVersion) ? false
                : (that.mHangUpCallback != this.mHangUpCallback) ? false
                : (that.mIgnoreHangUp != this.mIgnoreHangUp) ? false
                : (that.mSubtitleStrategy != this.mSubtitleStrategy) ? false
                : (that.mCreateSurfaceViewSize != this.mCreateSurfaceViewSize) ? false
                : (that.mCreateSurfaceViewHeight != this.mCreateSurfaceViewHeight) ? false
                : (that.mCreateSurfaceViewWidth != this.mCreateSurfaceViewWidth) ? false
                : (that.mVideoAspectRatio != this.mVideoAspectRatio) ? false
                : (that.mShowWidth != this.mShowWidth) ? false
                : (that.mShowHeight != this.mShowHeight) ? false
                : (that.mHiddenLoadingOnRenderStart != this.mHiddenLoadingOnRenderStart) ? false
                : (that.mShowWaterMark != this.mShowWaterMark) ? false
                : (that.mReceiveUnlockError != this.mReceiveUnlockError) ? false
                : (that.mShowAspectRatio != this.mShowAspectRatio) ? false
                : (that.mStopRenderOnPause != this.mStopRenderOnPause) ? false
                : (that.mPauseLoadOnPause != this.mPauseLoadOnPause) ? false
                : (that.mTopMarginPercentage != this.mTopMarginPercentage) ? false
                : (that.minWaterMarkTopMarginDp != this.minWaterMarkTopMarginDp) ? false
                : (that.mLoopPlay != this.mLoopPlay) ? false
                : (that.mDisableZoomAI != this.mDisableZoomAI) ? false
                : (that.targetLayoutParams != this.targetLayoutParams) ? false
                : (that.command2049 != this.command2049) ? false
                : true;
    }

    /**
     * Combines a subset of the fields that equals compares, using the 31-multiplier scheme
     * starting from 17, so equal configs get equal hashes. Fields left out, such as keepScreenOn
     * or the surface view sizes, only make collisions more likely.
     */
    @Override
    public int hashCode() {
        // Reads the volatile cache once into a local, so the zero check and the return use the
        // same value.
        int result = hashCode;

        // 0 means not yet computed, so a config whose hash works out to exactly 0 recomputes it on
        // every call and gets the same value each time.
        if (result == 0) {
            result = 17;
            result = 31 * result + (mIsAsyncPlayInMobileNetwork ? 1 : 0);
            result = 31 * result + mOnlyPlayAudio;
            result = 31 * result + mVideoScaleType;
            result = 31 * result + (mIsAutoSkipTitle ? 1 : 0);
            result = 31 * result + (mIsAutoSkipTrailer ? 1 : 0);
            result = 31 * result + (mUseSameSurfaceTexture ? 1 : 0);
            result = 31 * result + mScreenOrientation;
            result = 31 * result + mCodecType;
            result = 31 * result + (mExtraDecoderInfo == null ? 0 : mExtraDecoderInfo.hashCode());
            result = 31 * result + mPlayerType;
            result = 31 * result + mSurfaceType;
            result = 31 * result + (mForeUseSystemCore? 1: 0);
            result = 31 * result + (mExtendInfo == null ? 0 : mExtendInfo.hashCode());
            result = 31 * result + (mSurfaceZOrderOnTop? 1: 0);
            result = 31 * result + (mZOrderMediaOverlay? 1: 0);
            result = 31 * result + mColorBlindnessType ;
            result = 31 * result + mErrorCodeVersion ;
            result = 31 * result + mSupportBubble ;
            result = 31 * result + mSupportPreBubble ;
            result = 31 * result + mSubtitleStrategy;
            result = 31 * result + (mNeedReleaseSurface4TextureView? 1: 0);
            result = 31 * result + (mBackstagePlay? 1: 0);
            result = 31 * result + mVplayPolicy;
            result = 31 * result + (mHiddenLoadingOnRenderStart? 1: 0);
            result = 31 * result + (mHangUpCallback? 1: 0);
            result = 31 * result + (mIgnoreHangUp? 1: 0);
            result = 31 * result + (mShowWaterMark? 1: 0);
            // The float is truncated toward zero, so 2.2 and 2.9 add the same term; equal floats
            // still give equal hashes.
            result = 31 * result + (int) minWaterMarkTopMarginDp;
            result = 31 * result + (mLoopPlay? 1: 0);
            result = 31 * result + (mDisableZoomAI ? 1: 0);
            // Uses the layout params' own hashCode; equals requires the same instance, which
            // always gives the same hash.
            result = 31 * result + (targetLayoutParams != null ? targetLayoutParams.hashCode() : 0);
            // The map's hashCode depends on its entries, so the map's contents at the moment of
            // the first call go into the cached value.
            result = 31 * result + (command2049 != null ? command2049.hashCode() : 0);
            // Concurrent first calls may each compute and store the value; with the same field
            // values they write the same number.
            hashCode = result;
        }

        return result;
    }

    /**
     * Lists only part of the fields, for logging; the layout params, the map, the surface sizes
     * and the aspect ratios are not shown.
     */
    @Override
    public String toString() {
        return "QYPlayerControlConfig{" +
                "mScreenOrientation=" + mScreenOrientation +
                ", mSurfaceType=" + mSurfaceType +
                ", mCodecType=" + mCodecType +
                ", mVplayPolicy=" + mVplayPolicy +
                ", mPlayerType=" + mPlayerType +
                ", mVideoScaleType=" + mVideoScaleType +
                ", mOnlyPlayAudio=" + mOnlyPlayAudio +
                ", mIsAsyncPlayInMobileNetwork=" + mIsAsyncPlayInMobileNetwork +
                ", mUseSameSurfaceTexture=" + mUseSameSurfaceTexture +
                ", mExtendInfog=" + mExtendInfo +
                ", mSurfaceZOrederTop=" + mSurfaceZOrderOnTop +
                ", mZOrderMediaOverlay=" + mZOrderMediaOverlay +
                ", mColorBlindnessType=" + mColorBlindnessType +
                ", mErrorCodeVersion=" + mErrorCodeVersion +
                ", mNeedReleaseSurface4TextureView= " + mNeedReleaseSurface4TextureView +
                ", mBackstagePlay = " + mBackstagePlay +
                ", mSupportBubble = " + mSupportBubble +
                ", mSupportPreBubble = " + mSupportPreBubble +
                ", mSubtitleStrategy = " + mSubtitleStrategy +
                ", mHiddenLoadingOnRenderStart = " + mHiddenLoadingOnRenderStart +
                ", mReceiveUnlockError = " + mReceiveUnlockError +
                ", extraDecoderInfo = " + mExtraDecoderInfo +
                ", mDisableZoomAI = " + mDisableZoomAI +
                ", muteType = " + mMuteType +
                ", mLoopPlay = " + mLoopPlay +
                '}';
    }
}
