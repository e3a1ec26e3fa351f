/*
 * Holds twelve boolean flags that only the nested Builder sets. The private constructor copies
 * them across once, the getters read them, and copyFrom lets a caller start from an existing
 * config and change a few. Six flags start true in the Builder and six start false, so a config
 * built without any setter is not all false. The class defines no equals or hashCode, so two
 * configs with the same flags are unequal unless they are the same object.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * What the player's mask layers (loading, error, network tip, VIP) show: the back buttons, the
 * background image, the flow button and weekly free flow, the cast icon, the episode and more
 * buttons, and whether the page is the hot page, immersive, or playing at speed. Built once
 * through the Builder.
 */
public final class QYPelraVoLayerConfig {

    private final boolean mShowBack;
    private final boolean mShowPortraitBack;
    private final boolean mShowBgImage;
    /**
     * Starts false, unlike the back, image, cast, weekly free flow and more-button flags, which
     * start true.
     */
    private final boolean mHideFlowButton;
    private final boolean mHotPage;
    private final boolean mEnableCastIcon;
    private final boolean mEnableImmersive;
    private final boolean mEnableWeeeklyFreeFlow;
    private final boolean mIsShowEpisode;
    private final boolean mIsShowMoreButton;
    private final boolean mSpeeding;
    private final boolean mBackstagePlay4Unlive;

    /**
     * Reads each builder flag once, so flags changed on the builder after build do not reach this
     * instance.
     */
    private QYPelraVoLayerConfig(Builder builder) {
        mShowBack = builder.showBack;
        mShowPortraitBack = builder.showPortraitBack;
        mShowBgImage = builder.showBgImage;
        mHideFlowButton = builder.hideFlowButton;
        mHotPage = builder.hotPage;
        mEnableCastIcon = builder.enableCastIcon;
        mEnableImmersive = builder.enableImmersive;
        mEnableWeeeklyFreeFlow = builder.enableWeeeklyFreeFlow;
        mIsShowEpisode = builder.isShowEpisode;
        mIsShowMoreButton = builder.isShowMoreButton;
        mSpeeding = builder.speeding;
        mBackstagePlay4Unlive = builder.backstagePlay4Unlive;
    }

    public boolean isShowBack() {
        return mShowBack;
    }

    public boolean isShowPortraitBack() {
        return mShowPortraitBack;
    }

    public boolean isShowBgImage() {
        return mShowBgImage;
    }

    public boolean isHideFlowButton() {
        return mHideFlowButton;
    }

    public boolean isHotPage() {
        return mHotPage;
    }

    public boolean isEnableCastIcon() {
        return mEnableCastIcon;
    }

    public boolean isEnableImmersive() {
        return mEnableImmersive;
    }

    public boolean isEnableWeeeklyFreeFlow() {
        return mEnableWeeeklyFreeFlow;
    }

    /**
     * Getter of the flag set by the Builder's isShowEpisode; it starts false, unlike the
     * more-button flag.
     */
    public boolean isIsShowEpisode() {
        return mIsShowEpisode;
    }

    /**
     * Getter of the flag set by the Builder's isShowMoreButton; its name differs from the setter's
     * by the extra h, so callers must use it as spelled.
     */
    public boolean isIshShowMoreButton() {
        return mIsShowMoreButton;
    }

    public boolean isSpeeding() {
        return mSpeeding;
    }

    public boolean isBackstagePlay4Unlive() {
        return mBackstagePlay4Unlive;
    }

    /**
     * The flags that start true are showBack, showPortraitBack, showBgImage, enableCastIcon,
     * enableWeeeklyFreeFlow and isShowMoreButton; the other six start false.
     */
    public static final class Builder {
        private boolean showBack = true;
        private boolean showPortraitBack = true;
        private boolean showBgImage = true;
        private boolean hideFlowButton;
        private boolean hotPage;
        private boolean enableCastIcon = true;
        private boolean enableImmersive;
        private boolean enableWeeeklyFreeFlow = true;
        private boolean isShowEpisode;
        private boolean isShowMoreButton = true;
        private boolean speeding;
        private boolean backstagePlay4Unlive;

        public Builder() {
        }

        /**
         * Takes every field of source; a null source leaves the builder as it is.
         */
        public Builder copyFrom(QYPelraVoLayerConfig source) {
            if (source == null) {
                return this;
            }
            // Overwrites all twelve flags, defaults included, so setters called before copyFrom
            // are lost; call copyFrom first.
            showBack = source.mShowBack;
            showPortraitBack = source.mShowPortraitBack;
            showBgImage = source.mShowBgImage;
            hideFlowButton = source.mHideFlowButton;
            hotPage = source.mHotPage;
            enableCastIcon = source.mEnableCastIcon;
            enableImmersive = source.mEnableImmersive;
            enableWeeeklyFreeFlow = source.mEnableWeeeklyFreeFlow;
            isShowEpisode = source.mIsShowEpisode;
            isShowMoreButton = source.mIsShowMoreButton;
            speeding = source.mSpeeding;
            backstagePlay4Unlive = source.mBackstagePlay4Unlive;
            return this;
        }

        /**
         * The setters share the is prefix of the getters, so on the Builder isShowBack(false)
         * stores false rather than asking for the flag.
         */
        public Builder isShowBack(boolean val) {
            showBack = val;
            return this;
        }

        public Builder isShowPortraitBack(boolean val) {
            showPortraitBack = val;
            return this;
        }

        public Builder isShowBgImage(boolean val) {
            showBgImage = val;
            return this;
        }

        public Builder isHideFlowButton(boolean val) {
            hideFlowButton = val;
            return this;
        }

        public Builder isHotPage(boolean val) {
            hotPage = val;
            return this;
        }

        public Builder enableCastIcon(boolean val) {
            enableCastIcon = val;
            return this;
        }

        public Builder enableImmersive(boolean val) {
            enableImmersive = val;
            return this;
        }

        public Builder enableWeeeklyFreeFlow(boolean val) {
            enableWeeeklyFreeFlow = val;
            return this;
        }

        public Builder isShowEpisode(boolean val) {
            isShowEpisode = val;
            return this;
        }

        public Builder isShowMoreButton(boolean val) {
            isShowMoreButton = val;
            return this;
        }

        public Builder isSpeeding(boolean val) {
            speeding = val;
            return this;
        }

        /**
         * Like every setter here, it replaces the flag and returns this same Builder for chaining.
         */
        public Builder isBackstagePlay4Unlive(boolean val) {
            backstagePlay4Unlive = val;
            return this;
        }

        /**
         * Each call makes a new config from the flags set so far, and the builder can be reused
         * for another.
         */
        public QYPelraVoLayerConfig build() {
            return new QYPelraVoLayerConfig(this);
        }
    }
}
