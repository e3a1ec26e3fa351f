/*
 * Holds one boxed Long spec per UI area plus optional caller-built components, so "never set" can
 * be told apart from a spec of 0. Each area has a spec setter; some areas also have an overload of
 * the same name taking a whole component, stored in a separate field. The getters hand these
 * fields back unchanged, except getMaskLayerConfig, which turns the mask spec into a
 * QYPelraVoLayerConfig. Values only change through the setters, so whatever was set before a
 * getter is called is what it returns.
 */
package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.videoview.viewconfig.ComponentSpec;

import evvivel.EvviVelBaseComponent;

/**
 * Which parts of the player UI a video view shows. Each area (portrait top, middle, bottom and
 * gesture; landscape top, middle, bottom and gesture; the option-more panel; the mask layers;
 * the cupid ads) takes a component spec built by the matching builder in viewconfig, and some
 * areas may take a whole component of the caller's instead. A spec that was never set is null,
 * so QiyiVideoView keeps what it had for that area. Setters return this for chaining.
 */
public class VideoViewConfig {

    /** Mask flags of MaskLayerConfigBuilder. */
    private static final long MASK_BACK = 2048L;
    /**
     * Each flag is a single bit (8192 is 1 << 13, 65536 is 1 << 16), so getMaskLayerConfig can
     * test each one on its own with a bitwise AND.
     */
    private static final long MASK_HOT_PAGE = 8192L;
    private static final long MASK_IMMERSIVE = 16384L;
    private static final long MASK_CAST_ICON = 32768L;
    private static final long MASK_EPISODE = 65536L;

    /** A small (micro) player: no full controls. */
    public boolean isMicroMode;
    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, 0 when not fixed. */
    public int orientation;

    /**
     * Boxed so an unset area reads as null; a caller unboxing one of these getters into a long
     * before checking for null would throw NullPointerException.
     */
    private Long mPortraitTopConfig;
    private Long mPortraitMiddleConfig;
    private Long mPortraitBottomConfig;
    private Long mPortraitGestureConfig;
    private Long mLandscapeTopConfig;
    private Long mLandscapeMiddleConfig;
    private Long mLandscapeBottomConfig;
    private Long mLandscapeGestureConfig;
    private Long mLandscapeOptionMoreConfig;
    private Long mMaskLayerConfig;
    private Long mCupidAdConfig;

    /**
     * Components live apart from the specs: setting an area's component overload leaves that
     * area's spec field as it was, and the reverse.
     */
    private IPortraitComponentContract.IPortraitComponentView mPortraitTopComponent;
    private IPortraitComponentContract.IPortraitComponentView mPortraitBottomComponent;
    private ILandscapeComponentContract.ILandscapeComponentView mLandscapeTopComponent;
    private ILandscapeComponentContract.ILandscapeComponentView mLandscapeMiddleComponent;
    private ILandscapeComponentContract.ILandscapeComponentView mLandscapeBottomComponent;
    private EvviVelBaseComponent mEvviVelBaseComponent;

    /**
     * Each setter overwrites the field, so when one is called twice the last value wins.
     */
    public VideoViewConfig portraitTopConfig(long config) {
        mPortraitTopConfig = config;
        return this;
    }

    public VideoViewConfig portraitTopConfig(IPortraitComponentContract.IPortraitComponentView component) {
        mPortraitTopComponent = component;
        return this;
    }

    public VideoViewConfig portraitMiddleConfig(long config) {
        mPortraitMiddleConfig = config;
        return this;
    }

    public VideoViewConfig portraitBottomConfig(long config) {
        mPortraitBottomConfig = config;
        return this;
    }

    public VideoViewConfig portraitBottomConfig(IPortraitComponentContract.IPortraitComponentView component) {
        mPortraitBottomComponent = component;
        return this;
    }

    public VideoViewConfig portraitGestureConfig(long config) {
        mPortraitGestureConfig = config;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(long config) {
        mLandscapeTopConfig = config;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(ILandscapeComponentContract.ILandscapeComponentView component) {
        mLandscapeTopComponent = component;
        return this;
    }

    public VideoViewConfig landscapeMiddleConfig(long config) {
        mLandscapeMiddleConfig = config;
        return this;
    }

    public VideoViewConfig landscapeMiddleConfig(ILandscapeComponentContract.ILandscapeComponentView component) {
        mLandscapeMiddleComponent = component;
        return this;
    }

    public VideoViewConfig landscapeBottomConfig(long config) {
        mLandscapeBottomConfig = config;
        return this;
    }

    public VideoViewConfig landscapeBottomConfig(ILandscapeComponentContract.ILandscapeComponentView component) {
        mLandscapeBottomComponent = component;
        return this;
    }

    public VideoViewConfig landscapeGestureConfig(long config) {
        mLandscapeGestureConfig = config;
        return this;
    }

    public VideoViewConfig optionMoreConfig(long config) {
        mLandscapeOptionMoreConfig = config;
        return this;
    }

    /**
     * Stored apart from mLandscapeOptionMoreConfig and read back through getEvviVelBaseComponent,
     * not through getLandscapeOptionMoreConfig.
     */
    public VideoViewConfig optionMoreConfig(EvviVelBaseComponent component) {
        mEvviVelBaseComponent = component;
        return this;
    }

    public VideoViewConfig maskLayerConfig(long config) {
        mMaskLayerConfig = config;
        return this;
    }

    public VideoViewConfig cupidAdConfig(long config) {
        mCupidAdConfig = config;
        return this;
    }

    /**
     * Returns null until portraitTopConfig(long) has been called.
     */
    public Long getPortraitTopConfig() {
        return mPortraitTopConfig;
    }

    public Long getPortraitMiddleConfig() {
        return mPortraitMiddleConfig;
    }

    public Long getPortraitBottomConfig() {
        return mPortraitBottomConfig;
    }

    public Long getPortraitGestureConfig() {
        return mPortraitGestureConfig;
    }

    public Long getLandscapeTopConfig() {
        return mLandscapeTopConfig;
    }

    public Long getLandscapeMiddleConfig() {
        return mLandscapeMiddleConfig;
    }

    public Long getLandscapeBottomConfig() {
        return mLandscapeBottomConfig;
    }

    public Long getLandscapeGestureConfig() {
        return mLandscapeGestureConfig;
    }

    public Long getLandscapeOptionMoreConfig() {
        return mLandscapeOptionMoreConfig;
    }

    public Long getCupidAdConfig() {
        return mCupidAdConfig;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitTopComponent() {
        return mPortraitTopComponent;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitBottomComponent() {
        return mPortraitBottomComponent;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeTopComponent() {
        return mLandscapeTopComponent;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeMiddleComponent() {
        return mLandscapeMiddleComponent;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeBottomComponent() {
        return mLandscapeBottomComponent;
    }

    public EvviVelBaseComponent getEvviVelBaseComponent() {
        return mEvviVelBaseComponent;
    }

    /**
     * The mask layer flags as a layer config: back button, hot page, immersive mode, cast icon and
     * episode button. Without flags every mask layer part is on.
     */
    public QYPelraVoLayerConfig getMaskLayerConfig() {
        // A new config object is built on every call, so changing one returned object does not
        // affect later calls.
        if (mMaskLayerConfig == null) {
            return new QYPelraVoLayerConfig.Builder().build();
        }
        // The value ComponentSpec.getComponent returns for the stored spec is tested bit by bit;
        // if it returned 18432 (2048 + 16384), back and immersive would be on and hot page, cast
        // icon and episode off.
        long flags = ComponentSpec.getComponent(mMaskLayerConfig);
        // Once a spec is set, each of the five options follows its bit alone, so a spec carrying
        // none of these bits turns all five off rather than falling back to the builder defaults.
        return new QYPelraVoLayerConfig.Builder()
                .isShowBack((flags & MASK_BACK) != 0)
                .isHotPage((flags & MASK_HOT_PAGE) != 0)
                .enableImmersive((flags & MASK_IMMERSIVE) != 0)
                .enableCastIcon((flags & MASK_CAST_ICON) != 0)
                .isShowEpisode((flags & MASK_EPISODE) != 0)
                .build();
    }
}
