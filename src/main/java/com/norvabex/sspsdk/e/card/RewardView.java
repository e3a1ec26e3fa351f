/*
 * Builds and runs a full-screen rewarded video ad page: a video player, an ad card, a volume
 * button, a countdown and an ad label, arranged by one of several CardStyle2 layouts. Playback
 * progress arrives through updateProgress, which grants the reward, sends the server-verification
 * event and swaps interactive effects (shake, tap hint, gift) held in one PlayerPresenter slot.
 * Clicks from the player, the card or an effect all go through onAdClick, which reports events and
 * hands the click to ClickActionHandler. When the video ends, fails or the user backs out,
 * onCardFinished runs once to release the player and move the card into its end-screen form. Each
 * callback to the hosting page casts the listener to QyTrueViewActivity, so the listener passed to
 * the Builder must be that activity.
 */
package com.norvabex.sspsdk.e.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import ad.click.ClickActionHandler;
import ad.event.AdEventManager;
import ad.info.AdInfo;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.dialog.QYExitDialog;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.CardStyle2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.player.CoverView;
import com.norvabex.sspsdk.player.VideoPlayerView;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import com.norvabex.sspsdk.impression.ClickBean;
import callback.PlayerCallback;
import listener.RewardEventListener;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ViewUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Quảng cáo có thưởng.
 */
@SuppressLint("ViewConstructor") public class RewardView extends ConstraintLayout implements PlayerCallback, View.OnClickListener {
    /**
     * Host activity; used for every dp-to-px conversion, for creating child views and as the
     * context for click handling.
     */
    private final Activity activity;
    final AdInfo adInfo;
    private final QyAdSlot adSlot;
    private final RewardPageStyle cardConfig;
    private final CardStyle2 layoutType;
    /**
     * Playback second at which the reward is granted; updateProgress compares whole seconds
     * against it.
     */
    private final int rewardSeconds;
    /**
     * Second after which a click also grants the reward; zero or less turns that path off and
     * stops effect swapping after a click.
     */
    private final int skipSeconds;
    /**
     * Taken from adInfo.getDuration() and passed to the player's setDataSourceWithSize together
     * with durationMs.
     */
    private final int adType;
    /**
     * Smaller of the reward time in ms and the ad's skip time; for example, rewardSeconds 30 and
     * skip time 15000 give 15000. Both the player and the countdown use it.
     */
    private final int durationMs;
    final RewardEventListener listener;
    /**
     * Either RewardCardView or AdCardView, chosen in createCardView by layout type.
     */
    RewardCardBase cardView;
    QYExitDialog exitDialog;
    /**
     * Set only by onCardFinished, so the end-card switch happens at most once; the back key reads
     * it to decide between closing and finishing.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);
    private String background = "";
    private boolean soundOn = false;
    private boolean destroyed = false;
    /**
     * True once the player reports state 4; until then, window focus changes leave the player
     * alone and back skips to the end card.
     */
    private boolean adStarted = false;
    private boolean exitEnabled = false;
    private boolean exitDialogEnabled = false;
    /**
     * Guards the incentive-task event so that updateProgress and onAdClick together send it at
     * most once.
     */
    private boolean incentiveSent = false;
    /**
     * Set by onRewardReached so that onRewardArrived and the close link fire at most once,
     * whichever path reaches the reward first.
     */
    final AtomicBoolean trueViewFinished = new AtomicBoolean(false);
    /**
     * After a click, when skipSeconds is zero or less, updateProgress stops creating new
     * interactive effects.
     */
    private boolean adClicked = false;
    // Tọa độ chạm
    private float touchDownX = -999, touchDownY = -999, touchX = -999, touchY = -999;
    /**
     * Screen-absolute coordinates of the last touch-down, attached to the next click together with
     * the view-local ones.
     */
    private int rawTouchX = 0, rawTouchY = 0;

    /**
     * The interactive effect now on screen, or null; a new effect always destroys the previous one
     * first.
     */
    private PlayerPresenter presenter;
    private ImageView volumeIcon;
    private CountdownTextView countdownView;
    private VideoPlayerView playerView;
    private TextView adLabel;
    private CoverView playerController;
    /**
     * Set on each touch-down and cleared by onAdClick, so recorded coordinates are attached to
     * only one click.
     */
    private boolean hasTouch = false;
    /**
     * Whole seconds played, as last reported by updateProgress; onAdClick reads it to check the
     * skip threshold.
     */
    private int currentSecond;
    /**
     * Second at which the last effect was created, used to space effect changes at least 2 seconds
     * apart.
     */
    private int lastSecond = 0;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Bố cục quảng cáo có thưởng, chủ yếu hiển thị bản xem trước video, card quảng cáo...
     *
     * @param builder Khởi tạo bố cục quảng cáo có thưởng.
     */
    private RewardView(Builder builder) {
        // Every child view constrains itself to rootId, so the layout's own id must be set before
        // any child is laid out.
        super(builder.activity);
        setId(ResIds.rootId);
        activity = builder.activity;
        adInfo = builder.adInfo;
        soundOn = builder.startMuted;
        adSlot = builder.adSlot;
        listener = builder.listener;
        // Cover background taken from the creative JSON; optString yields an empty string when the
        // key is absent.
        background = adInfo.getCreativeObjectOrEmpty().optString("background");
        adType = adInfo.getDuration();
        rewardSeconds = adInfo.getEffectiveRewardTiming();
        skipSeconds = adInfo.getMinRewardTiming();
        durationMs = Math.min(rewardSeconds * 1000, adInfo.getSkipTime());
        cardConfig = new RewardPageStyle(builder.adInfo);
        // The layout depends on the builder's code, the ad's orientation and the page style, so
        // cardConfig must exist before this line.
        layoutType = CardStyle2.resolve(builder.layoutCode, adInfo.getOrientation(), cardConfig.getOverallStyle());

        // Order matters: initViews creates the player and overlays, createCardView needs
        // layoutType, and layoutViews constrains both views by their ids.
        initViews();
        createCardView();
        layoutViews(layoutType);
        // Focus is requested so that this view receives key events and onKeyDown can handle back
        // and volume keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    private void layoutViews(CardStyle2 layout) {
        // Black shows wherever the player does not cover the screen, such as letterbox bands
        // around a 16:9 player.
        setBackgroundColor(Color.BLACK);

        // Các nhánh theo thứ tự khai báo của CardStyle2
        ConstraintLayout.LayoutParams playerLayoutParams;
        // Case 1 centers a full-width 16:9 player; cases 4, 5, 8 and 9 place the player above the
        // card; cases 6 and 7 place it to the card's left, with case 7 locked to 9:16; the default
        // fills the layout.
        switch (layout.ordinal()) {
            case 1:
                playerLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                playerLayoutParams.topToTop = ResIds.rootId;
                playerLayoutParams.bottomToBottom = ResIds.rootId;
                playerLayoutParams.leftToLeft = ResIds.rootId;
                playerLayoutParams.rightToRight = ResIds.rootId;
                playerLayoutParams.dimensionRatio = "H,16:9";
                playerView.setLayoutParams(playerLayoutParams);
                break;
            case 4:
                playerLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                playerLayoutParams.dimensionRatio = "H,16:9";
                playerLayoutParams.leftToLeft = ResIds.rootId;
                playerLayoutParams.topToTop = ResIds.rootId;
                playerLayoutParams.bottomToTop = ResIds.cardId;
                playerLayoutParams.rightToRight = ResIds.rootId;
                playerView.setLayoutParams(playerLayoutParams);
                break;
            case 5:
            case 8:
            case 9:
                // A size of 0 lets the constraints stretch the player to fill the space between
                // the layout's top and the card's top.
                playerLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                playerLayoutParams.leftToLeft = ResIds.rootId;
                playerLayoutParams.topToTop = ResIds.rootId;
                playerLayoutParams.bottomToTop = ResIds.cardId;
                playerLayoutParams.rightToRight = ResIds.rootId;
                playerView.setLayoutParams(playerLayoutParams);
                break;
            case 6:
                playerLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                playerLayoutParams.leftToLeft = ResIds.rootId;
                playerLayoutParams.topToTop = ResIds.rootId;
                playerLayoutParams.bottomToBottom = ResIds.rootId;
                playerLayoutParams.rightToLeft = ResIds.cardId;
                playerView.setLayoutParams(playerLayoutParams);
                break;
            case 7:
                playerLayoutParams = new ConstraintLayout.LayoutParams(0, -1);
                playerLayoutParams.dimensionRatio = "W,9:16";
                playerLayoutParams.leftToLeft = ResIds.rootId;
                playerLayoutParams.topToTop = ResIds.rootId;
                playerLayoutParams.bottomToBottom = ResIds.rootId;
                playerLayoutParams.rightToLeft = ResIds.cardId;
                playerView.setLayoutParams(playerLayoutParams);
                break;
            default:
                playerLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                playerLayoutParams.topToTop = ResIds.rootId;
                playerLayoutParams.leftToLeft = ResIds.rootId;
        }
        // The player is added first, so later children, the card and overlays, draw over it.
        addView(playerView, playerLayoutParams);

        ConstraintLayout.LayoutParams cardViewLayoutParams;
        // This switch reads the layoutType field; the constructor passes that same value as
        // layout, so both switches pick branches for one style.
        switch (layoutType.ordinal()) {
            case 1:
                cardView.setBackgroundColor(Color.BLACK);
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                break;
            case 2:
            case 3:
                // Cases 2 and 3 start the card just below the bottom edge and slide it up by its
                // own 77dp height over 500 ms, so it ends flush with the bottom.
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dipToPx(activity, 77f));
                cardViewLayoutParams.topToBottom = ResIds.rootId;
                cardView.getBackground().setAlpha(240);
                ViewAnimationHelper.animateProperty(cardView, "translationY", 0f, -ScreenUtils2.dipToPx(activity, 77f), 500L);
                break;
            case 4:
            case 5:
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                cardViewLayoutParams.leftToLeft = ResIds.rootId;
                cardViewLayoutParams.rightToRight = ResIds.rootId;
                cardViewLayoutParams.topToBottom = ResIds.playerId;
                cardViewLayoutParams.bottomToBottom = ResIds.rootId;
                break;
            case 6:
            case 7:
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
                cardViewLayoutParams.leftToRight = ResIds.playerId;
                cardViewLayoutParams.rightToRight = ResIds.rootId;
                cardViewLayoutParams.topToTop = ResIds.rootId;
                cardViewLayoutParams.bottomToBottom = ResIds.rootId;
                break;
            case 8:
                // Card height is whatever the screen leaves below a full-width 16:9 player; for
                // example, height 2340, navigation bar 120 and width 1080 give 2340 - 120 - 607 =
                // 1613 px.
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(0, ScreenUtils2.getScreenHeight(activity) - ScreenUtils2.getNavigationBarHeight(activity) - ScreenUtils2.getScreenWidth(activity) * 9 / 16);
                cardViewLayoutParams.leftToLeft = ResIds.rootId;
                cardViewLayoutParams.rightToRight = ResIds.rootId;
                cardViewLayoutParams.topToBottom = ResIds.playerId;
                cardViewLayoutParams.bottomToBottom = ResIds.rootId;
                break;
            case 9:
                // Card takes 40% of screen height; for a screen 2340 px tall that is 936 px.
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(0, ScreenUtils2.getScreenHeight(activity) * 4 / 10);
                cardViewLayoutParams.leftToLeft = ResIds.rootId;
                cardViewLayoutParams.rightToRight = ResIds.rootId;
                cardViewLayoutParams.topToBottom = ResIds.playerId;
                cardViewLayoutParams.bottomToBottom = ResIds.rootId;
                break;
            default:
                // Default card is a floating panel with wrap-content height, inset from the sides
                // and bottom, which starts a full screen width off to the left and slides in over
                // 700 ms.
                cardViewLayoutParams = new ConstraintLayout.LayoutParams(0, -2);
                cardViewLayoutParams.leftToLeft = ResIds.rootId;
                cardViewLayoutParams.rightToRight = ResIds.rootId;
                cardViewLayoutParams.bottomToBottom = ResIds.rootId;
                cardViewLayoutParams.leftMargin = ScreenUtils2.dipToPx(activity, 16f);
                cardViewLayoutParams.rightMargin = ScreenUtils2.dipToPx(activity, 16f);
                cardViewLayoutParams.bottomMargin = ScreenUtils2.dipToPx(activity, 26f);
                ScreenUtils2.setCornerRadius(cardView, ScreenUtils2.dipToPx(activity, 8f));
                cardView.setTranslationX(-ScreenUtils2.getScreenWidth(activity));
                ViewAnimationHelper.animateProperty(cardView, "translationX", -ScreenUtils2.getScreenWidth(activity), 0f, 700L);
        }
        // Card layout mode 4 is used here for the playing state; onCardFinished later passes 8 for
        // the end state.
        cardView.layoutCard(4, layoutType);
        addView(cardView, cardViewLayoutParams);

        // In this style the player must sit above the card, which fills the layout in case 1.
        if (layout == CardStyle2.QY_REWARD_LANDSCAPE_IN_PORTRAIT) playerView.bringToFront();
        // Nút âm lượng
        ConstraintLayout.LayoutParams volumeLayoutParams = new ConstraintLayout.LayoutParams(ScreenUtils2.dipToPx(activity, 30f), ScreenUtils2.dipToPx(activity, 30f));
        volumeLayoutParams.topToTop = ResIds.rootId;
        volumeLayoutParams.leftToLeft = ResIds.rootId;
        volumeLayoutParams.leftMargin = ScreenUtils2.dipToPx(activity, 12f);
        volumeLayoutParams.topMargin = ScreenUtils2.dipToPx(activity, 12f);
        addView(volumeIcon, volumeLayoutParams);
        // Đếm ngược
        ConstraintLayout.LayoutParams countdownLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        countdownLayoutParams.topToTop = ResIds.rootId;
        countdownLayoutParams.rightToRight = ResIds.rootId;
        countdownLayoutParams.rightMargin = ScreenUtils2.dipToPx(activity, 12f);
        countdownLayoutParams.topMargin = ScreenUtils2.dipToPx(activity, 12f);
        // Padding is set in px converted from dp, so the countdown keeps the same look on any
        // screen density.
        countdownView.setPadding(ScreenUtils2.dipToPx(activity, 12f), ScreenUtils2.dipToPx(activity, 4f), ScreenUtils2.dipToPx(activity, 12f), ScreenUtils2.dipToPx(activity, 8f));
        addView(countdownView, countdownLayoutParams);
        // Nhãn quảng cáo
        ConstraintLayout.LayoutParams adLabelLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        adLabelLayoutParams.bottomToBottom = ResIds.rootId;
        adLabelLayoutParams.leftToLeft = ResIds.rootId;
        adLabelLayoutParams.leftMargin = ScreenUtils2.dipToPx(activity, 6f);
        adLabelLayoutParams.bottomMargin = ScreenUtils2.dipToPx(activity, 6f);
        addView(adLabel, adLabelLayoutParams);
    }

    /**
     * The two auto-open styles get RewardCardView and every other style gets AdCardView; both
     * share the RewardCardBase API used elsewhere.
     */
    private void createCardView() {
        if (layoutType == CardStyle2.QY_REWARD_LANDSCAPE_IN_PORTRAIT_AUTO_OPEN || layoutType == CardStyle2.QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN) {
            cardView = new RewardCardView(activity, adInfo, cardConfig);
        } else {
            cardView = new AdCardView(activity, adInfo, cardConfig);
        }
        cardView.setId(ResIds.cardId);
        // At construction exitEnabled still holds its default false; setExitEnabled forwards later
        // changes.
        cardView.onVisibilityChanged(exitEnabled);
        cardView.setCallback(new CardCallback(this));
    }

    // Chỉ đổi hiệu ứng tương tác khi đã qua ít nhất 2 giây kể từ lần đổi trước
    private void onProgress(int position) {
        // Position -1 is the end-card call from onCardFinished and bypasses the spacing check;
        // otherwise, with lastSecond 0, position 1 returns and position 2 proceeds.
        if (position != -1 && position - lastSecond < 2) {
            return;
        }

        // Style codes 1, 2 and 6 create a new effect, and 5 plays an animation on the card; any
        // other code does nothing and leaves lastSecond unchanged.
        int event = cardConfig.getFullScreenAnimationStyle(position);
        if (event == 1 || event == 2 || event == 6) {
            lastSecond = position;
            // Click mode is -1 on the end card, 1 once the skip threshold has passed (for example
            // skipSeconds 5 at second 7), and 0 before it or when skipSeconds is zero or less.
            int clickMode = -1;
            if (position != -1) {
                if (skipSeconds > 0 && position >= skipSeconds) {
                    clickMode = 1;
                } else {
                    clickMode = 0;
                }
            }

            // Only one effect may live at a time, so the old one is torn down before the slot is
            // replaced.
            if (presenter != null) presenter.destroy();
            if (event == 2) {
                presenter = new ShakeView(this, adInfo, clickMode, adSlot.getRewardTips());
            } else if (event == 1) {
                presenter = new TapHintOverlay(this, adInfo, clickMode, adSlot.getRewardTips());
            } else {
                presenter = new GiftRewardDialog(activity, this, adInfo);
            }
            // A close tap on an effect is only reported as a close of the gift area; every other
            // effect click counts as a full ad click.
            presenter.setListener(new PresenterListener() {
                @Override
                public void onClick(ClickBean clickBean) {
                    if (ClickArea2.EXT_AREA_CLOSE.equals(clickBean.getArea())) {
                        HashMap<ExtraKey, Object> extras = new HashMap<>(1);
                        extras.put(ExtraKey.KEY_EXTRA_AREA, ClickArea2.REWARD_GIFT);
                        AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_EXT_ARE_CLOSE, extras);
                    } else {
                        onAdClick(clickBean);
                    }
                }
            });
            // The effect starts after its listener is set, so clicks from its first frame are
            // delivered.
            presenter.start();

            // New effects add views on top, so the countdown and volume button are raised again to
            // stay tappable.
            countdownView.bringToFront();
            volumeIcon.bringToFront();

        } else if (event == 5) {
            if (cardView != null) cardView.playAnimation(event);
        }
    }

    private void onRewardReached() {
        // compareAndSet lets only the first of updateProgress, onAdClick or the completion state
        // deliver the reward.
        if (trueViewFinished.compareAndSet(false, true)) {
            ((QyTrueViewActivity) listener).onRewardArrived();
            countdownView.showCloseLink();
        }
    }

    // Sau khi phát xong video, hiển thị card
    /**
     * The listener RewardView gives its interactive effects (shake, tap hint, gift), under the
     * name the effects cast it to: hint, area and gift clicks are clicks.
     */
    interface PresenterListener extends PlayerPresenter.Listener {

        /**
         * Hint and area clicks take the same path as onClick, so effects may use whichever method
         * they call.
         */
        default void onHintClick(ClickBean clickBean) {
            onClick(clickBean);
        }

        default void onAreaClick(ClickBean clickBean) {
            onClick(clickBean);
        }

        /** The gift layer showed; nothing is reported for it. */
        default void onGiftAreaShown() {
        }
    }

    /** The callback a card holds: the page it reports its clicks to. */
    static final class CardCallback implements RewardCardBase.Callback2 {

        /**
         * The page this card reports to; a card never holds the page through any other reference.
         */
        final RewardView owner;

        CardCallback(RewardView owner) {
            this.owner = owner;
        }
    }

    /** A click on the card: an ad click. */
    void onCardClick(ClickBean clickBean) {
        // Card clicks get the same download-button state, reward check and event reporting as
        // every other click.
        onAdClick(clickBean);
    }

    /** Ends the video and shows the end card (the exit dialog's "learn more"). */
    public void showEndCard() {
        // Both the exit dialog and the internal paths end in onCardFinished, so the once-only
        // guard covers every way the end card can start.
        onCardFinished();
    }

    final void onCardFinished() {
        // Later calls skip the layout switch, but the onAdShow callback at the end of the method
        // still runs on every call.
        if (finished.compareAndSet(false, true)) {
            cardView.clearOverlay();
            if (presenter != null) presenter.destroy();

            cardView.setBackgroundColor(Color.WHITE);
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout.LayoutParams layoutParams;

            // Cases 2 and 3 slide a 307x375dp panel in from the right; 0 and 5 slide a bottom
            // sheet up; case 1 pins the player to the top and places the card below it; cases 4
            // and 6 to 9 only relayout the card in place.
            switch (layoutType.ordinal()) {
                case 2:
                case 3:
                    layoutParams = new ConstraintLayout.LayoutParams(ScreenUtils2.dipToPx(activity, 307f), ScreenUtils2.dipToPx(activity, 375f));
                    // Anchored to the root's right edge, the panel starts off-screen, and the 500
                    // ms translation of -307dp brings it fully into view.
                    layoutParams.leftToRight = ResIds.rootId;
                    layoutParams.topToTop = ResIds.rootId;
                    layoutParams.bottomToBottom = ResIds.rootId;
                    cardView.getBackground().setAlpha(240);
                    cardView.setLayoutParams(layoutParams);
                    cardView.layoutCard(8, layoutType);
                    // Resets the slide-up offset applied during playback so the new animation
                    // starts from the new position.
                    cardView.setTranslationY(0f);
                    ViewAnimationHelper.animateProperty(cardView, "translationX", 0f, -ScreenUtils2.dipToPx(activity, 307f), 500L);
                    break;
                case 0:
                case 5:
                    layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.topToBottom = ResIds.rootId;
                    layoutParams.leftToLeft = ResIds.rootId;
                    layoutParams.rightToRight = ResIds.rootId;
                    layoutParams.dimensionRatio = "H,375:457";
                    cardView.setLayoutParams(layoutParams);
                    ScreenUtils2.setCornerRadius(cardView, ScreenUtils2.dipToPx(activity, 0f));
                    cardView.getBackground().setAlpha(240);
                    cardView.layoutCard(8, layoutType);
                    cardView.setTranslationY(0f);
                    // Lift is half of status bar plus width/0.82; for example, width 1080 and
                    // status bar 80 give (80 + 1317.1) / 2 ≈ 698.5 px.
                    ViewAnimationHelper.animateProperty(cardView, "translationY", 0f, -(ScreenUtils2.getStatusBarHeight(getContext()) + getWidth() / 0.82f) / 2f, 500L);
                    break;
                case 1:
                    layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.topToBottom = ResIds.playerId;
                    layoutParams.bottomToBottom = ResIds.rootId;
                    cardView.setLayoutParams(layoutParams);
                    cardView.layoutCard(8, layoutType);

                    // Cloning the current constraints keeps every other child in place while only
                    // the player's constraints are rewritten.
                    constraintSet.clone(this);
                    constraintSet.clear(ResIds.playerId);
                    constraintSet.constrainWidth(ResIds.playerId, ScreenUtils2.getScreenWidth(activity));
                    // Player height is width*9/16 with integer math; 1080 px wide gives 607 px.
                    constraintSet.constrainHeight(ResIds.playerId, ScreenUtils2.getScreenWidth(activity) * 9 / 16);
                    constraintSet.connect(ResIds.playerId, ConstraintSet.TOP, getId(), ConstraintSet.TOP);
                    constraintSet.connect(ResIds.playerId, ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
                    constraintSet.connect(ResIds.playerId, ConstraintSet.RIGHT, getId(), ConstraintSet.RIGHT);
                    constraintSet.setDimensionRatio(ResIds.playerId, "H,16:9");
                    constraintSet.applyTo(this);
                    // The card is hidden while the player transition runs; TransitionStartListener
                    // is attached to that transition.
                    cardView.setAlpha(0f);
                    TransitionSet cardAnim = new AutoTransition();
                    cardAnim.setDuration(500L);
                    cardAnim.addTarget(ResIds.playerId);
                    cardAnim.addListener(new TransitionStartListener(this));
                    // beginDelayedTransition animates the constraint change applied above, limited
                    // by addTarget to the player view.
                    TransitionManager.beginDelayedTransition(this, cardAnim);
                    break;
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                    cardView.layoutCard(8, layoutType);
                    break;
                default:
                    break;
            }
            // The player is released while the end card shows; the countdown stays visible and the
            // volume button is hidden.
            playerView.release();
            countdownView.setVisibility(VISIBLE);
            volumeIcon.setVisibility(GONE);
            // Passing -1 skips the spacing check, so an end-card effect with click mode -1 can
            // appear at once.
            onProgress(-1);
            countdownView.bringToFront();
        }
        ((QyTrueViewActivity) listener).onAdShow();
    }

    @Override
    public void updateProgress(int progressMs) {
        countdownView.updateCountdown(progressMs);

        // Integer division floors to whole seconds: 29999 ms counts as second 29, so the reward
        // for 30 seconds waits until 30000 ms.
        currentSecond = progressMs / 1000;
        if (currentSecond >= rewardSeconds) {
            onRewardReached();
        }

        // With server verification on, the incentive event fires early by getVerifyAdvanceTime ms;
        // for a 30 second reward and an advance of 2000 it fires at 28000 ms.
        if (adInfo.getVerifyByServer() == 1 && !incentiveSent && progressMs >= rewardSeconds * 1000 - adInfo.getVerifyAdvanceTime()) {
            incentiveSent = true;
            AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_INCENTIVETASK, null);
            ((QyTrueViewActivity) listener).onIncentiveTask();
        }

        // Progress is reported on every update, including after a click.
        AdEventManager.getInstance().onAdProgress(adInfo, progressMs);

        // Once clicked, an ad with no skip threshold gets no further effects.
        if (adClicked && skipSeconds <= 0) {
            return;
        }
        onProgress(currentSecond);
    }

    /**
     * Xử lý một lần bấm vào quảng cáo có thưởng.
     *
     * @param clickBean Đối tượng thông tin click.
     */
    public void onAdClick(ClickBean clickBean) {
        if (cardView != null) {
            // When the card has no download button, the click type is 0 and the extra info is
            // null.
            clickBean.setClickType(cardView.downloadButton != null ? cardView.downloadButton.getButtonState() : 0);
            clickBean.setExtraInfo(cardView.downloadButton != null ? cardView.downloadButton.getExtraInfo() : null);
        }

        adClicked = true;
        // Any effect on screen is removed, since the click has already happened.
        if (presenter != null) presenter.destroy();

        // A click after the skip threshold counts as finishing the reward task, sending the
        // verification event first if it was not sent.
        if (skipSeconds > 0 && currentSecond >= skipSeconds) {
            if (adInfo.getVerifyByServer() == 1 && !incentiveSent) {
                incentiveSent = true;
                AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_INCENTIVETASK, null);
                ((QyTrueViewActivity) listener).onIncentiveTask();
            }
            onRewardReached();
        }

        // Touch coordinates come from dispatchTouchEvent; clicks not preceded by a recorded
        // touch-down, such as key-driven ones, carry no positions.
        if (hasTouch) {
            hasTouch = false;
            clickBean.setPositions(touchDownX, touchDownY, touchX, touchY);
            clickBean.setClickPosition(rawTouchX, rawTouchY);
        }

        // CLICK and TRUEVIEW are both reported before the click is handled, so they are sent even
        // when handling returns -1.
        AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_CLICK, ViewUtils.buildClickInfo(clickBean, this));
        AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_TRUEVIEW, ViewUtils.buildClickInfo(clickBean, this));

        // A result of -1 stops here without telling the page; 4 also reports a deeplink event; any
        // other result goes straight to onAdClicked.
        int result = ClickActionHandler.handleClick(activity, adInfo, clickBean);
        if (result == -1) {
            return;
        } else if (result == 4) {
            AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_DEEPLINK, null);
        }
        ((QyTrueViewActivity) listener).onAdClicked(clickBean);
    }

    /**
     * Stored so that a card created later also gets it, and forwarded to the current card.
     */
    public void setExitEnabled(boolean exitEnabled) {
        this.exitEnabled = exitEnabled;
        if (cardView != null) cardView.onVisibilityChanged(exitEnabled);
    }

    @Override
    public void onPlayStateChanged(int state) {
        // State 4 marks playback start, 8 completion and -1 an error; 3 applies the stored sound
        // setting and calls restart2. Other states are ignored.
        switch (state) {
            case 4:
                adStarted = true;
                ((QyTrueViewActivity) listener).onAdShow();
                volumeIcon.setVisibility(VISIBLE);
                countdownView.setVisibility(VISIBLE);
                AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_START, null);
                // If the window lost focus before playback began, onWindowFocusChanged did nothing
                // because adStarted was false, so the pause happens here.
                if (!hasWindowFocus()) playerController.pausePlayback();
                break;
            case 8:
                // The reward is granted before the end card so that completion always pays out,
                // even if the threshold was never reached in updateProgress.
                onRewardReached();
                onCardFinished();
                AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_COMPLETE, null);
                AdEventManager.getInstance().dispatchAdEvent(adInfo, AdEvent2.AD_EVENT_STOP, null);
                ((QyTrueViewActivity) listener).onVideoComplete();
                break;
            case -1:
                // An error still shows the end card before reporting error code 4.
                onCardFinished();
                ((QyTrueViewActivity) listener).onAdError(4, "play error");
                break;
            case 3:
                if (soundOn) turnSoundOn();
                else turnSoundOff();
                if (playerView != null) playerView.restart2();
                break;
        }
    }

    /**
     * The value is kept for dialogs created later and pushed to the current one.
     */
    public void setExitDialogEnabled(boolean exitDialogEnabled) {
        this.exitDialogEnabled = exitDialogEnabled;
        if (exitDialog != null) exitDialog.setDialogEnabled(exitDialogEnabled);
    }

    public void initViews() {
        // The cover view controls playback and volume; every sound and pause action in this class
        // goes through it rather than the player.
        playerController = new CoverView(activity, background);
        playerView = new VideoPlayerView(activity, null);
        playerView.setCallback(this);
        playerView.setCoverView(playerController);
        // The player gets its data before its id and click listener; layoutViews later constrains
        // it by playerId.
        playerView.setDataSourceWithSize(adInfo, adType, durationMs);
        playerView.setId(ResIds.playerId);
        playerView.setOnClickListener(this);

        // Nút âm lượng
        volumeIcon = new ImageView(activity);
        volumeIcon.setId(ResIds.volumeId);
        // The starting icon follows soundOn as it was set from the builder.
        volumeIcon.setImageResource(soundOn ? DrawableRes.soundOnIcon : DrawableRes.soundOffIcon);
        volumeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        volumeIcon.setOnClickListener(this);
        volumeIcon.setForeground(ContextCompat.getDrawable(activity, DrawableRes.volumeForeground));
        // The volume button and countdown stay hidden until the player reports state 4.
        volumeIcon.setVisibility(GONE);

        // Đếm ngược
        countdownView = new CountdownTextView(activity, null, 0);
        countdownView.setId(ResIds.countdownId);
        // The countdown gets the same durationMs, skipSeconds and rewardSeconds the page uses, so
        // its display matches the reward rules.
        countdownView.setTemplate(adInfo.getButtonText(), adSlot.getRewardTips(), adInfo.getRewardedCountDownTitle(), durationMs, skipSeconds, rewardSeconds);
        countdownView.setListener(new OwnerAwareListener(this));

        // Nhãn quảng cáo
        adLabel = new TextView(activity);
        adLabel.setId(ResIds.adLabelId);
        adLabel.setTextColor(Color.WHITE);
        adLabel.setTextSize(ScreenUtils2.dipToPx(activity, 3f));
        adLabel.setBackgroundResource(DrawableRes.adLabelBackground);
        adLabel.setPadding(4, 2, 4, 2);
        // The label is the DSP name followed by a fixed suffix, or the suffix alone when there is
        // no name.
        adLabel.setText(adInfo.getDspName() != null ? adInfo.getDspName() + "广告" : "广告");
        adLabel.setClickable(false);

        // Hộp thoại xác nhận thoát
        exitDialog = new QYExitDialog(activity);
        exitDialog.setAdInfo(adInfo);
        // At construction the field still holds its default false; setExitDialogEnabled updates
        // the dialog later.
        exitDialog.setDialogEnabled(exitDialogEnabled);
        exitDialog.setExitTitle(adInfo.getExitDialogTitle());
        exitDialog.setOnExitListener(new ExitDialogListener(this));
    }

    /**
     * Tạm dừng hiệu ứng tương tác hiện tại.
     */
    public void pause() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    /**
     * Tiếp tục hiệu ứng tương tác hiện tại.
     */
    public void resume() {
        if (presenter != null) {
            presenter.resume();
        }
    }

    public void turnSoundOn() {
        // Switching on plays the sound through the cover view, sets the sound-on icon and records
        // soundOn as true.
        playerController.mute();
        volumeIcon.setImageResource(DrawableRes.soundOnIcon);
        soundOn = true;
    }

    public void turnSoundOff() {
        // Switching off goes through the cover view's volume sync and the sound-off icon,
        // recording soundOn as false.
        playerController.syncVolume();
        volumeIcon.setImageResource(DrawableRes.soundOffIcon);
        soundOn = false;
    }

    /**
     * Giải phóng tài nguyên của bố cục quảng cáo có thưởng.
     */
    public void destroy() {
        // Any exception during teardown is logged rather than thrown, so the host's own cleanup
        // can go on.
        try {
            Dialog dialog = exitDialog;
            if (dialog != null) dialog.dismiss();

            // Only the player release is guarded by destroyed; dismissing the dialog and releasing
            // the effect and card run on every call.
            if (!destroyed) {
                if (playerController != null) {
                    playerController.releasePlayer();
                }
                destroyed = true;
            }

            if (presenter != null) {
                presenter.destroy();
            }

            if (cardView != null) {
                cardView.release();
            }
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "card destroy error", e);
        }
    }

    /**
     * Ghi lại tọa độ chạm khi nhấn xuống.
     *
     * @param ev Thông điệp sự kiện hiện tại.
     * @return Đã xử lý hay chưa.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are recorded before super dispatches the event, so a click that results from
        // this touch can read them; the move position starts equal to the down position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hasTouch = true;
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            touchX = ev.getX();
            touchY = ev.getY();
            rawTouchX = (int) ev.getRawX();
            rawTouchY = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Xử lý sự kiện click.
     *
     * @param v View được click.
     */
    @Override
    public void onClick(View v) {
        // With interactiveStyle 0 a tap on the video is an ad click; with any other value, or when
        // the key is absent (default 1), it toggles playback.
        if (v.getId() == ResIds.playerId) {
            if (adInfo.getCreativeObjectOrEmpty().optInt("interactiveStyle", 1) == 0) {
                onAdClick(new ClickBean.Builder().setView(v).setArea(ClickArea2.CLICK_AREA_PLAYER).setClickValue(ViewUtils.getClickValue(v)).build());
            } else {
                playerController.togglePlayback();
            }
        } else if (v.getId() == ResIds.volumeId) {
            if (soundOn) turnSoundOff();
            else turnSoundOn();
        }
    }

    /**
     * Xử lý phím quay lại và các phím âm lượng.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // When STREAM_MUSIC is at 1 or 0, volume-down calls turnSoundOn; otherwise it
                // calls turnSoundOff.
                AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (vol - 1 <= 0) turnSoundOn();
                else turnSoundOff();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                turnSoundOff();
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (!soundOn) turnSoundOn();
                else turnSoundOff();
                break;
            case KeyEvent.KEYCODE_BACK:
                // The card gets the first chance to consume back; the page acts only if the card
                // does not and the style allows going back.
                if (cardView == null || !cardView.handleBackPressed()) {
                    if (cardConfig.isCanBack()) {
                        // After the end card back closes the ad; before playback starts or after
                        // the reward it jumps to the end card; otherwise it asks for confirmation.
                        if (finished.get()) {
                            ((QyTrueViewActivity) listener).closeAd();
                        } else if (!adStarted || trueViewFinished.get()) {
                            onCardFinished();
                        } else {
                            exitDialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Back is always consumed, even when the style forbids going back, so the activity never
        // closes on its own; other keys fall through to super.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    /**
     * Tạm dừng hoặc tiếp tục phát khi cửa sổ mất hoặc nhận tiêu điểm.
     *
     * @param hasWindowFocus cửa sổ đó đã nhận/mất tiêu điểm.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger2.debug("ssp_reward", "windowFocusChanged,hasFocus:", hasWindowFocus, ",hasAdStart:", adStarted);
        // Before playback starts, focus changes are ignored here; onPlayStateChanged checks focus
        // at start.
        if (adStarted && hasWindowFocus) {
            playerController.restartPlayback();
        } else if (adStarted) {
            playerController.pausePlayback();
        }
    }

    /**
     * Collects the inputs for the private constructor; activity, adInfo, adSlot and listener must
     * be set, because construction dereferences each of them.
     */
    public static final class Builder {
        private RewardEventListener listener;
        private Activity activity;
        private AdInfo adInfo;
        private QyAdSlot adSlot;
        /**
         * Passed with the ad's orientation and the page style to CardStyle2.resolve.
         */
        private int layoutCode;
        private boolean startMuted;

        private Builder() {
        }

        /**
         * Thiết lập kiểu bố cục.
         *
         * @param sceneCode Loại bố cục.
         * @return Công cụ xây dựng bố cục quảng cáo có thưởng.
         */
        public Builder setLayoutCode(int sceneCode) {
            this.layoutCode = sceneCode;
            return this;
        }

        /**
         * Thiết lập activity phát quảng cáo có thưởng.
         *
         * @param activity Hoạt động.
         * @return Công cụ xây dựng bố cục quảng cáo có thưởng.
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Thiết lập slot quảng cáo.
         *
         * @param adSlot Slot quảng cáo.
         * @return Công cụ xây dựng bố cục quảng cáo có thưởng.
         */
        public Builder setAdSlot(QyAdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        /**
         * Thiết lập đối tượng lắng nghe.
         *
         * @param listener Đối tượng lắng nghe.
         * @return Công cụ xây dựng bố cục quảng cáo có thưởng.
         */
        public Builder setListener(RewardEventListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Thiết lập dữ liệu quảng cáo.
         *
         * @param adInfo Dữ liệu quảng cáo.
         * @return Công cụ xây dựng bố cục quảng cáo có thưởng.
         */
        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        /**
         * Thiết lập trạng thái tắt tiếng ban đầu.
         *
         * @param soundOn Có tắt tiếng khi bắt đầu hay không.
         * @return Công cụ xây dựng bố cục quảng cáo có thưởng.
         */
        public Builder setStartMuted(boolean soundOn) {
            // Stored as startMuted but copied into the page's soundOn field, which decides the
            // initial icon and the sound call at player state 3.
            this.startMuted = soundOn;
            return this;
        }

        /**
         * Xây dựng bố cục quảng cáo có thưởng.
         *
         * @return Bố cục quảng cáo có thưởng.
         */
        public RewardView build() {
            // The page lays out its views during construction, so every setter must be called
            // before build.
            return new RewardView(this);
        }
    }
}
