/*
 * Holds nineteen values, eight ints and eleven booleans, which the nested Builder collects and
 * build copies into final fields. Button visibility is one int mask: the Builder's adButton sets
 * or clears the bits of a button id, and getAdButtonVisibility tests them. The four policy masks
 * are stored whole and handed out as ints; checkRegister tests whether a mask holds a flag and
 * reads no field of the instance. equals and hashCode cover all nineteen values, so configs
 * compare by content, while getDefault hands out one shared instance built from an untouched
 * Builder.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * How the player shows ads: which ad buttons are visible (one bit per button id), the policies
 * that add or remove ad kinds and ad UI parts (bit masks), and a few switches for pause ads,
 * slot tips and the ad player's core and surface. Built once through the Builder.
 */
public final class QYPlayerADConfig {

    /**
     * One bit per button id; the Builder starts it at 0xFFFF, which sets the low sixteen bits.
     */
    private final int mAdButtonVisibility;
    private final int mAddAdPolicy;
    private final int mRemoveAdPolicy;
    private final int mAddAdUiPolicy;
    private final int mRemoveAdUiPolicy;
    private final int mAdUIStrategy;
    private final int mVerPreLoad;
    private final boolean mShowPause;
    private final boolean mShowSlotTip;
    private final boolean mShowSlotRoll;
    private final boolean mNeedCheckHalfPauseAdShow;
    private final boolean mShowContentAdInPortrait;
    private final boolean mUseBigCoreOnAdPlayer;
    private final boolean mUseSurfaceViewOnAdPlayer;
    private final boolean mReadAdMuteOperation;
    private final boolean mWriteAdMuteOperation;
    private final boolean mIgnoreFetchLastTimeSave;
    private final boolean mIgnorePortraitHalfScreenInteraction;
    private final int mPageMode;

    /**
     * Built during class loading from a fresh Builder, so it carries the Builder's defaults:
     * button mask 0xFFFF, masks and page mode 0, and five switches true.
     */
    private static final QYPlayerADConfig DEFAULT = new Builder().build();

    /**
     * The config a plain Builder gives; one shared instance.
     */
    public static QYPlayerADConfig getDefault() {
        return DEFAULT;
    }

    /**
     * Copies each builder value once; builder changes made later reach only instances built after
     * them.
     */
    private QYPlayerADConfig(Builder builder) {
        mAdButtonVisibility = builder.adButtonVisibility;
        mAddAdPolicy = builder.addAdPolicy;
        mRemoveAdPolicy = builder.removeAdPolicy;
        mAddAdUiPolicy = builder.addAdUiPolicy;
        mRemoveAdUiPolicy = builder.removeAdUiPolicy;
        mAdUIStrategy = builder.adUIStrategy;
        mVerPreLoad = builder.verPreLoad;
        mShowPause = builder.showPause;
        mShowSlotTip = builder.showSlotTip;
        mShowSlotRoll = builder.showSlotRoll;
        mNeedCheckHalfPauseAdShow = builder.needCheckHalfPauseAdShow;
        mShowContentAdInPortrait = builder.showContentAdInPortrait;
        mUseBigCoreOnAdPlayer = builder.useBigCoreOnAdPlayer;
        mUseSurfaceViewOnAdPlayer = builder.useSurfaceViewOnAdPlayer;
        mReadAdMuteOperation = builder.readAdMuteOperation;
        mWriteAdMuteOperation = builder.writeAdMuteOperation;
        mIgnoreFetchLastTimeSave = builder.ignoreFetchLastTimeSave;
        mIgnorePortraitHalfScreenInteraction = builder.ignorePortraitHalfScreenInteraction;
        mPageMode = builder.pageMode;
    }

    /**
     * True when every bit of flag is set in policy.
     */
    public boolean checkRegister(int flag, int policy) {
        // Reads only its arguments. With flag 6 (bits 2 and 4) and policy 14, 14 & 6 is 6, so
        // true; with policy 10, 10 & 6 is 2, so false. A flag of 0 is true for every policy.
        return (policy & flag) == flag;
    }

    /**
     * Whether the ad button with this id (a single bit, such as 1, 4 or 8) is shown.
     */
    public boolean getAdButtonVisibility(int buttonId) {
        // Same test against the stored mask, so an id with several bits is true only when all of
        // them are set, and an id of 0 is always true. With the default mask 0xFFFF every id
        // inside the low 16 bits is true, while 0x10000 gives 0xFFFF & 0x10000 = 0, so it is false
        // unless adButton set it.
        return (mAdButtonVisibility & buttonId) == buttonId;
    }

    public int getAddAdPolicy() {
        return mAddAdPolicy;
    }

    public int getRemoveAdPolicy() {
        return mRemoveAdPolicy;
    }

    public int getAddAdUiPolicy() {
        return mAddAdUiPolicy;
    }

    public int getRemoveAdUiPolicy() {
        return mRemoveAdUiPolicy;
    }

    public int getAdUIStrategy() {
        return mAdUIStrategy;
    }

    public int getVerPreLoad() {
        return mVerPreLoad;
    }

    public boolean isShowPause() {
        return mShowPause;
    }

    public boolean isShowSlotTip() {
        return mShowSlotTip;
    }

    /**
     * Unlike the show getters above, this one has no is prefix; the value still starts true in the
     * Builder.
     */
    public boolean showSlotRoll() {
        return mShowSlotRoll;
    }

    public boolean needCheckHalfPauseAdShow() {
        return mNeedCheckHalfPauseAdShow;
    }

    public boolean showContentAdInPortrait() {
        return mShowContentAdInPortrait;
    }

    public boolean useBigCoreOnAdPlayer() {
        return mUseBigCoreOnAdPlayer;
    }

    public boolean useSurfaceViewOnAdPlayer() {
        return mUseSurfaceViewOnAdPlayer;
    }

    public boolean readAdMuteOperation() {
        return mReadAdMuteOperation;
    }

    public boolean writeAdMuteOperation() {
        return mWriteAdMuteOperation;
    }

    public boolean isIgnoreFetchLastTimeSave() {
        return mIgnoreFetchLastTimeSave;
    }

    /**
     * True when the portrait half-screen player takes no part in the roll ad's interaction, so
     * the ad handler does not hand the player the roll ad's data. Off by default.
     */
    public boolean isIgnorePortraitHalfScreenInteraction() {
        return mIgnorePortraitHalfScreenInteraction;
    }

    /**
     * The kind of page the player is on, for the ad views: 1 is a page that shows the roll ads
     * without their embedded view; 0 (the default) any other page.
     */
    public int getPageMode() {
        return mPageMode;
    }

    /**
     * Since the class is final, instanceof admits only QYPlayerADConfig itself, and the comparison
     * covers every field; a field added to the class has to be added here and in hashCode to keep
     * the two in step.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerADConfig)) {
            return false;
        }
        QYPlayerADConfig that = (QYPlayerADConfig) o;
        return mAdButtonVisibility == that.mAdButtonVisibility
                && mAddAdPolicy == that.mAddAdPolicy
                && mRemoveAdPolicy == that.mRemoveAdPolicy
                && mAddAdUiPolicy == that.mAddAdUiPolicy
                && mRemoveAdUiPolicy == that.mRemoveAdUiPolicy
                && mAdUIStrategy == that.mAdUIStrategy
                && mVerPreLoad == that.mVerPreLoad
                && mShowPause == that.mShowPause
                && mShowSlotTip == that.mShowSlotTip
                && mShowSlotRoll == that.mShowSlotRoll
                && mNeedCheckHalfPauseAdShow == that.mNeedCheckHalfPauseAdShow
                && mShowContentAdInPortrait == that.mShowContentAdInPortrait
                && mUseBigCoreOnAdPlayer == that.mUseBigCoreOnAdPlayer
                && mUseSurfaceViewOnAdPlayer == that.mUseSurfaceViewOnAdPlayer
                && mReadAdMuteOperation == that.mReadAdMuteOperation
                && mWriteAdMuteOperation == that.mWriteAdMuteOperation
                && mIgnoreFetchLastTimeSave == that.mIgnoreFetchLastTimeSave
                && mIgnorePortraitHalfScreenInteraction == that.mIgnorePortraitHalfScreenInteraction
                && mPageMode == that.mPageMode;
    }

    @Override
    public int hashCode() {
        // Starts from the button mask and folds in each further field with the 31 multiplier, in
        // the order of equals, booleans counting as 1 or 0, so equal configs hash alike; int
        // overflow wraps silently.
        int result = mAdButtonVisibility;
        result = 31 * result + mAddAdPolicy;
        result = 31 * result + mRemoveAdPolicy;
        result = 31 * result + mAddAdUiPolicy;
        result = 31 * result + mRemoveAdUiPolicy;
        result = 31 * result + mAdUIStrategy;
        result = 31 * result + mVerPreLoad;
        result = 31 * result + (mShowPause ? 1 : 0);
        result = 31 * result + (mShowSlotTip ? 1 : 0);
        result = 31 * result + (mShowSlotRoll ? 1 : 0);
        result = 31 * result + (mNeedCheckHalfPauseAdShow ? 1 : 0);
        result = 31 * result + (mShowContentAdInPortrait ? 1 : 0);
        result = 31 * result + (mUseBigCoreOnAdPlayer ? 1 : 0);
        result = 31 * result + (mUseSurfaceViewOnAdPlayer ? 1 : 0);
        result = 31 * result + (mReadAdMuteOperation ? 1 : 0);
        result = 31 * result + (mWriteAdMuteOperation ? 1 : 0);
        result = 31 * result + (mIgnoreFetchLastTimeSave ? 1 : 0);
        result = 31 * result + (mIgnorePortraitHalfScreenInteraction ? 1 : 0);
        result = 31 * result + mPageMode;
        return result;
    }

    public static final class Builder {
        /** Every button shown unless a caller hides one. */
        private int adButtonVisibility = 0xFFFF;
        /**
         * Policies, UI strategy and preload start at 0, so no policy bit is set until a setter
         * gives a mask.
         */
        private int addAdPolicy;
        private int removeAdPolicy;
        private int addAdUiPolicy;
        private int removeAdUiPolicy;
        private int adUIStrategy;
        private int verPreLoad;
        /**
         * Five switches start true: showPause, showSlotTip, showSlotRoll, showContentAdInPortrait
         * and useBigCoreOnAdPlayer; the other six start false.
         */
        private boolean showPause = true;
        private boolean showSlotTip = true;
        private boolean showSlotRoll = true;
        private boolean needCheckHalfPauseAdShow;
        private boolean showContentAdInPortrait = true;
        private boolean useBigCoreOnAdPlayer = true;
        private boolean useSurfaceViewOnAdPlayer;
        private boolean readAdMuteOperation;
        private boolean writeAdMuteOperation;
        private boolean ignoreFetchLastTimeSave;
        private boolean ignorePortraitHalfScreenInteraction;
        private int pageMode;

        public Builder() {
        }

        /**
         * Takes every field of source; a null source leaves the builder as it is.
         */
        public Builder copyFrom(QYPlayerADConfig source) {
            if (source == null) {
                return this;
            }
            // Overwrites the whole mask, so adButton calls made before copyFrom are lost; call
            // copyFrom first and adjust the buttons after.
            adButtonVisibility = source.mAdButtonVisibility;
            addAdPolicy = source.mAddAdPolicy;
            removeAdPolicy = source.mRemoveAdPolicy;
            addAdUiPolicy = source.mAddAdUiPolicy;
            removeAdUiPolicy = source.mRemoveAdUiPolicy;
            adUIStrategy = source.mAdUIStrategy;
            verPreLoad = source.mVerPreLoad;
            showPause = source.mShowPause;
            showSlotTip = source.mShowSlotTip;
            showSlotRoll = source.mShowSlotRoll;
            needCheckHalfPauseAdShow = source.mNeedCheckHalfPauseAdShow;
            showContentAdInPortrait = source.mShowContentAdInPortrait;
            useBigCoreOnAdPlayer = source.mUseBigCoreOnAdPlayer;
            useSurfaceViewOnAdPlayer = source.mUseSurfaceViewOnAdPlayer;
            readAdMuteOperation = source.mReadAdMuteOperation;
            writeAdMuteOperation = source.mWriteAdMuteOperation;
            ignoreFetchLastTimeSave = source.mIgnoreFetchLastTimeSave;
            ignorePortraitHalfScreenInteraction = source.mIgnorePortraitHalfScreenInteraction;
            pageMode = source.mPageMode;
            return this;
        }

        /**
         * Shows or hides the ad button with this id; the other buttons keep their state.
         */
        public Builder adButton(int buttonId, boolean visible) {
            // Traced: from 0xFFFF, adButton(4, false) gives 0xFFFF & ~4 = 0xFFFB, so button 4
            // reads hidden while button 1 still reads shown; adButton(4, true) then ORs the bit
            // back to 0xFFFF. An id with several bits changes all of them at once.
            if (visible) {
                adButtonVisibility |= buttonId;
            } else {
                adButtonVisibility &= ~buttonId;
            }
            return this;
        }

        /**
         * Replaces the whole mask rather than ORing into it, unlike adButton; to keep earlier
         * bits, pass them together with the new ones.
         */
        public Builder addAdPolicy(int val) {
            addAdPolicy = val;
            return this;
        }

        public Builder removeAdPolicy(int val) {
            removeAdPolicy = val;
            return this;
        }

        public Builder addAdUiPolicy(int val) {
            addAdUiPolicy = val;
            return this;
        }

        public Builder removeAdUiPolicy(int val) {
            removeAdUiPolicy = val;
            return this;
        }

        public Builder adUIStrategy(int val) {
            adUIStrategy = val;
            return this;
        }

        public Builder verPreLoad(int val) {
            verPreLoad = val;
            return this;
        }

        public Builder showPause(boolean val) {
            showPause = val;
            return this;
        }

        public Builder showSlotTip(boolean val) {
            showSlotTip = val;
            return this;
        }

        public Builder showSlotRoll(boolean val) {
            showSlotRoll = val;
            return this;
        }

        /**
         * Sets the value read by needCheckHalfPauseAdShow; the setter's name is spelled without
         * the d.
         */
        public Builder neeCheckHalfPauseAdShow(boolean val) {
            needCheckHalfPauseAdShow = val;
            return this;
        }

        public Builder showContentAdInPortrait(boolean val) {
            showContentAdInPortrait = val;
            return this;
        }

        public Builder useBigCoreOnAdPlayer(boolean val) {
            useBigCoreOnAdPlayer = val;
            return this;
        }

        public Builder useSurfaceViewOnAdPlayer(boolean val) {
            useSurfaceViewOnAdPlayer = val;
            return this;
        }

        public Builder readAdMuteOperation(boolean val) {
            readAdMuteOperation = val;
            return this;
        }

        public Builder writeAdMuteOperation(boolean val) {
            writeAdMuteOperation = val;
            return this;
        }

        public Builder ignoreFetchLastTimeSave(boolean val) {
            ignoreFetchLastTimeSave = val;
            return this;
        }

        /**
         * Off unless set here, and copyFrom carries it over like every other field.
         */
        public Builder ignorePortraitHalfScreenInteraction(boolean val) {
            ignorePortraitHalfScreenInteraction = val;
            return this;
        }

        /**
         * Stored as given, with no check that it is 0 or 1.
         */
        public Builder pageMode(int val) {
            pageMode = val;
            return this;
        }

        /**
         * Each call gives a new instance; two builds of the same values are equal by equals and
         * hashCode, though not the same object.
         */
        public QYPlayerADConfig build() {
            return new QYPlayerADConfig(this);
        }
    }
}
