/*
 * Shows, refreshes and hides player tips in a bottom container and a centered container, both
 * found inside the given root view. Each tip type number maps to a layout and a TipHolder. The
 * pair is built once, the holder is stored as the view's tag, and the view is cached per type.
 * Holder actions return through the inner callback class to the PlayerPanelController. The show
 * paths first clear the bottom container, which also looks it up and sets its margin on first use.
 * They then bind the tip, add its view, fade the container in over 500 ms and post a runnable that
 * asks the controller to hide tips.
 */
package player.bottomtips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerCallbackHolder;
import com.iqiyi.videoview.PortraitDimens;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;

import com.galrivan.iv.ivbase.util.DisplayUtils;

import app.util5.CashierUtils;
import app.screen.ScreenUtils2;
import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;
import app.startup.DeviceFeatures;
import app.tip.Tip;
import app.tip.TipItem;
import app.tips.DefaultTipHolder;
import app.tips.DescriptionTipHolder;
import app.tips.DolbyTipHolder;
import app.tips.DolbyTipHolder2;
import app.tips.EmptyTipHolder;
import app.tips.GenericTipHolder;
import app.tips.LanguageTipHolder;
import app.tips.LoginTipHolder;
import app.tips.RateTipHolder;
import app.tips.SkipTipHolder;
import app.tips.SpeedTipHolder;
import app.tips.TipHolder;
import app.tips.LoadingTipHolder;
import app.tips.VividTipHolder;
import app.tips.YueyinTipHolder;
import app.solvevia.TipsActionListener;
import app.solvevia.SolveViaTipHolder;
import app.solvevia.SolveViaTipHolder2;
import app.solvevia.SolveViaTipPresenter;
import app.solvevia.VoiceVipPresenter;

import java.lang.ref.WeakReference;

import navbar.NavigationBarSizes;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

public class BottomTipsPanelView implements PanelComponent {

    /**
     * Holds every bottom tip; ensureBottomContainer finds it lazily, so it is null until the first
     * hide or show call.
     */
    private FrameLayout bottomContainer;
    /**
     * Params used to add a bottom tip view: full width and anchored to the bottom, with the height
     * reset from a dimension on each add.
     */
    private FrameLayout.LayoutParams bottomParams;

    private WeakReference<Activity> activityRef;
    private View rootView;
    /**
     * Tip views keyed by tip type; each view carries its TipHolder as its tag, and one view
     * instance is reused every time that type is shown.
     */
    private SparseArray<View> viewCache;
    /**
     * Passed to the audio-effect holders when they are built, so setPlayerInfo must come before
     * those types are first shown; a later call does not reach holders already cached.
     */
    private TrialStatus playerInfo;
    /**
     * Single action listener given to every holder; it routes user actions to the controller, to
     * the cashier pages or to a local hide.
     */
    private PanelCallbacks callbacks = new PanelCallbacks();
    /**
     * The bottom container's own layout params, cast to RelativeLayout's type; their bottom margin
     * positions the tips.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private FrameLayout centerContainer;
    private FrameLayout.LayoutParams centerParams;
    /**
     * Set through setController; most paths use it without a null check, so it must be set before
     * tips are shown or hidden.
     */
    private PlayerPanelController controller;
    /**
     * Posted on the bottom container to auto-hide a tip. It goes through the controller, so every
     * component is cleared, the show type resets and the presenter is told; each show removes the
     * pending copy before posting a new one.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controller.hideBottomTips();
        }
    };

    /**
     * Only stores references; the activity is held weakly, so activityRef.get() handed to the
     * presenters may be null once the activity is collected.
     */
    public BottomTipsPanelView(Activity activity, View rootView) {
        activityRef = new WeakReference<>(activity);
        this.rootView = rootView;
    }

    /**
     * Returns null when the target container is not set up, when no holder was made, or when
     * creation threw outside debug builds. Types 5, 11, 12 and 13 share one audio-effect layout
     * with different holders; 103 goes into the center container; any unlisted type falls back to
     * the default layout and holder.
     */
    private View createTipView(int type) {

        TipHolder tipHolder = null;
        View view = null;
        try {
            switch (type) {
                case 11:
                    view = inflateView(LayoutIds.audioEffectTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new YueyinTipHolder(view, playerInfo);
                    }
                    break;
                case 5:
                    view = inflateView(LayoutIds.audioEffectTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new DolbyTipHolder(view, playerInfo);
                    }
                    break;
                case 13:
                    view = inflateView(LayoutIds.audioEffectTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new VividTipHolder(view, playerInfo);
                    }
                    break;
                case 12:
                    view = inflateView(LayoutIds.audioEffectTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new DolbyTipHolder2(view, playerInfo);
                    }
                    break;
                case 14:
                    view = inflateView(LayoutIds.skipTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new SkipTipHolder(view);
                    }
                    break;
                case 6:
                    view = inflateView(LayoutIds.languageTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new LanguageTipHolder(view);
                    }
                    break;
                case 4:
                    view = inflateView(LayoutIds.genericTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new GenericTipHolder(view);
                    }
                    break;
                case 8:
                    view = inflateView(LayoutIds.descriptionTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new DescriptionTipHolder(view);
                    }
                    break;
                case 10:
                    view = inflateView(LayoutIds.loginTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new LoginTipHolder(view);
                    }
                    break;
                case 2:
                    view = inflateView(LayoutIds.defaultTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new EmptyTipHolder(view);
                    }
                    break;
                case 7:
                    view = inflateView(LayoutIds.speedTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new SpeedTipHolder(view);
                    }
                    break;
                case 3:
                    view = inflateView(LayoutIds.rateTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new RateTipHolder(view);
                    }
                    break;
                case 9:
                    view = inflateView(LayoutIds.voiceVipTip, bottomContainer);
                    if (view != null) {
                        SolveViaTipHolder solveViaTipHolder;
                        // The holder gets the presenter as its listener and the presenter gets the
                        // holder back through setTipsView, so each can reach the other.
                        TipsActionListener l = new VoiceVipPresenter(activityRef.get());
                        tipHolder = solveViaTipHolder = new SolveViaTipHolder(view, l);
                        l.setTipsView(solveViaTipHolder);
                    }
                    break;
                case 103:
                    view = inflateView(LayoutIds.centerLoadingTip, centerContainer);
                    if (view != null) {
                        tipHolder = new LoadingTipHolder(view);
                    }
                    break;
                case 1:
                    view = inflateView(LayoutIds.cloudSolveViaTip, bottomContainer);
                    if (view != null) {
                        // This presenter also gets the controller, and the holder is attached back
                        // as its callback, the same two-way wiring as type 9.
                        SolveViaTipPresenter presenter = new SolveViaTipPresenter(activityRef.get(), controller);
                        tipHolder = new SolveViaTipHolder2(view, presenter);
                        presenter.attachSolveViaCallback((SolveViaTipHolder2) tipHolder);
                    }
                    break;
                default:
                    view = inflateView(LayoutIds.defaultTip, bottomContainer);
                    if (view != null) {
                        tipHolder = new DefaultTipHolder(view);
                    }
                    break;
            }
            // The show paths read the holder back from the tag by casting, so every cached view
            // must carry a TipHolder there.
            if (tipHolder != null) {
                tipHolder.setActionListener(callbacks);
                view.setTag(tipHolder);
                return view;
            }
        } catch (Exception e) {
            // Debug builds rethrow so a broken layout or holder fails at once; other builds print
            // the trace and return null, which callers treat as nothing to show.
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fades a view in or out over 500 ms; on exit, recycleChildren chooses whether the end of the
     * fade empties the view's children or sets it GONE.
     */
    private void animateView(final View target, boolean isEnter, final boolean recycleChildren) {
        ViewPropertyAnimator animator;
        if (isEnter) {
            target.setVisibility(View.VISIBLE);
            target.setAlpha(0f);
            animator = target.animate().alpha(1f).setDuration(500);
            // ViewPropertyAnimator keeps its listener across animations, so it is cleared here;
            // otherwise a hide listener from an earlier fade-out would fire at the end of this
            // fade-in and empty or hide the container.
            animator.setListener(null);
        } else {
            // Jumps to full alpha first, so an unfinished fade-in is not resumed partway and the
            // fade-out always runs from 1 to 0.
            target.setAlpha(1f);
            AnimatorListenerAdapter listener = createHideListener(target, recycleChildren);
            animator = target.animate().alpha(0f).setDuration(500);
            animator.setListener(listener);
        }

    }

    // 淡出结束后清空子View，或者隐藏目标View
    private AnimatorListenerAdapter createHideListener(final View target, boolean recycleChildren) {
        if (recycleChildren) {
            return new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // In this branch the container itself stays visible at alpha 0; the next show
                    // fades it back in.
                    if (target instanceof ViewGroup) {
                        ((ViewGroup) target).removeAllViews();
                    }
                }
            };
        }
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                target.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Returns the cached view for a type, creating it on a miss. A null result is stored too, but
     * a stored null reads back as a miss, so creation is tried again on the next call.
     */
    private View getTipView(int type) {
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View cachedView = viewCache.get(type);
        if (cachedView == null) {
            cachedView = createTipView(type);
            viewCache.put(type, cachedView);
        }
        // 每次取提示View时，把已缓存的试看提示holder重新交给回调持有者
        View tryTipView = viewCache.get(1);
        if (tryTipView != null) {
            Object tag = tryTipView.getTag();
            if (tag instanceof SolveViaTipHolder2) {
                PlayerCallbackHolder.setCallback((SolveViaTipHolder2) tag);
            }
        }
        return cachedView != null ? cachedView : null;
    }

    /**
     * Inflates through the player context derived from the container's context, without attaching.
     * The container only supplies the layout params type, and callers add the view later with
     * their own params.
     */
    private View inflateView(int resId, FrameLayout container) {

        return container != null ? LayoutInflater.from(PlayerContextUtils.getPlayerContext(container.getContext())).inflate(resId, container, false) : null;
    }

    /**
     * Finds the center container and builds centered WRAP_CONTENT params once; if the lookup
     * returns null, the next call searches again.
     */
    private void ensureCenterContainer() {
        if (centerContainer == null) {
            centerContainer = rootView.findViewById(ViewIds.centerTipsContainer);
            centerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            centerParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void showTip(Tip tip) {
        // Clears any bottom tip at once, without a fade; this call also sets up the bottom
        // container on first use, which the lines below rely on.
        hideBottomTips(false);
        Log.i("PiecePanelView", "updateDolbyTipView, duration :" + tip.showDuration() + " type " + tip.getType() + " des " + tip.getDescription());
        // 如果用户当前是vip，则什么都不展示
        if (!IVPassportWrapper.obtain(rootView).isVipValid()) {
            // Cached per type, so an audio-effect tip shown again reuses the same view and holder.
            View view = getTipView(tip.getType());
            if (view != null) {
                TipHolder tipHolder = (TipHolder) view.getTag();
                // Audio-effect holders re-show their own tip through here (PanelCallbacks.showTip).
                // unbindData swaps their bound open-success text for the pending trial-length one.
                tipHolder.unbindData(tip);
                // The height comes from a dimension resource on each add, replacing the
                // WRAP_CONTENT set when the params were made.
                bottomParams.height = bottomContainer.getResources().getDimensionPixelSize(PortraitDimens.bottomTipHeight);
                bottomContainer.addView(view, bottomParams);
                // The whole container is faded in, not just the tip view, because an earlier
                // animated hide leaves it at alpha 0.
                animateView(bottomContainer, true, false);
                // getHandler is null while the container is detached; then no auto-hide is
                // scheduled, and the tip stays until something else hides it.
                if (bottomContainer != null && bottomContainer.getHandler() != null) {
                    bottomContainer.getHandler().removeCallbacks(hideRunnable);
                    // A negative duration means the 2000 ms default, so -1 gives 2000; zero posts
                    // with no delay, so the tip is hidden as soon as the message loop reaches it.
                    bottomContainer.postDelayed(hideRunnable, tip.showDuration() < 0 ? 2000 : tip.showDuration());
                }
            }
        }
    }

    @Override
    public void hideBottomTips(boolean removeViews) {
        Log.i("PiecePanelView", "hideBottomTips, withAnim :" + removeViews);
        // Every show path starts with this call, which is what sets the bottom container up on
        // first use.
        ensureBottomContainer();
        if (removeViews) {
            animateView(bottomContainer, false, true);
        } else {
            bottomContainer.removeAllViews();
        }
    }

    @Override
    public void showCenterTips(TipItem tip) {
        ensureCenterContainer();
        centerContainer.removeAllViews();
        View view = getTipView(tip.getType());
        if (view != null) {
            ((TipHolder) view.getTag()).bindData(tip);
            centerContainer.addView(view, centerParams);
        }
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (bottomContainer != null) {
            int childCount = bottomContainer.getChildCount();
        }
    }

    @Override
    public void hideCenterTips(TipItem tip) {
        if (centerContainer != null) {
            centerContainer.removeAllViews();
        }
    }

    @Override
    public void setController(PlayerPanelController controller) {
        this.controller = controller;
    }


    @Override
    public void setPlayerInfo(TrialStatus playerInfoProvider) {
        this.playerInfo = playerInfoProvider;
    }


    /**
     * Runs its body once, when the container is first looked up. It needs the controller set,
     * since it asks the controller to switch the audio track, and it needs the container's parent
     * to be a RelativeLayout, because of the cast below.
     */
    protected void ensureBottomContainer() {
        if (bottomContainer == null) {
            bottomContainer = rootView.findViewById(ViewIds.bottomTipsContainer);
            // In edge-to-edge mode the container takes the system window insets as padding, and
            // insets are requested again so the change applies now.
            if (DeviceFeatures.isEdgeToEdge()) {
                bottomContainer.setFitsSystemWindows(true);
                bottomContainer.requestApplyInsets();
            }
            // The margin below is written into this params object, which the container already
            // uses, so it takes effect at the next layout.
            relativeParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();

            controller.switchAudioTrack();
            if (DeviceFeatures.isPad()) {
                relativeParams.bottomMargin = DisplayUtils.dpToPx(195);
            } else {
                relativeParams.bottomMargin = DisplayUtils.dpToPx(250);
            }
            bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.gravity = Gravity.BOTTOM;
        }
    }

    @Override
    public void onActivityDestroy() {
        // Only the type 1 holder gets onRecycle; getTipView builds that view if it is not cached
        // yet, provided the bottom container exists.
        View view = getTipView(1);
        if (view != null) {
            TipHolder holder = (TipHolder) view.getTag();
            holder.onRecycle();
        }
    }

    /**
     * Recomputes the bottom margin from device features, and later branches replace earlier
     * values. Nothing happens before the container is set up or on a pad, which keeps the margin
     * from ensureBottomContainer.
     */
    public void updateBottomMargin(boolean isTipPanel) {
        if (bottomContainer == null || DeviceFeatures.isPad()) {
            return;
        }

        relativeParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        // The larger of the two navigation bar heights is used whichever way the screen is turned;
        // for example, 120 and 96 give 120.
        int navMargin = Math.max(NavigationBarSizes.portraitHeight, NavigationBarSizes.landscapeHeight);
        int defDpHeight = 50;
        if (DeviceFeatures.isEdgeToEdge()) {
            relativeParams.bottomMargin = DisplayUtils.dpToPx(isTipPanel ? 180 : defDpHeight);
        } else {
            relativeParams.bottomMargin = isTipPanel ? navMargin + DisplayUtils.dpToPx(180) : DisplayUtils.dpToPx(defDpHeight);
        }
        // Adds 200 raw pixels, not dp; the branches below replace this whenever they assign a
        // margin.
        if (controller.isMicroModel()) {
            relativeParams.bottomMargin = relativeParams.bottomMargin + 200;
        }
        // Split screen without the tip panel overrides everything above; with navMargin 120 the
        // margin becomes 220.
        if (DeviceFeatures.isSplitScreenDevice() && !isTipPanel) {
            relativeParams.bottomMargin = navMargin + 100;
        } else if (!DeviceFeatures.isTallScreenDevice() && !DeviceFeatures.isUltraTallScreenDevice()) {
            // A device with none of these features keeps the margin from above, unless it overlays
            // the navigation bar with the tip panel on. Any listed feature gives a fixed 220 dp,
            // or 50 dp without the tip panel.
            if (!DeviceFeatures.isFoldDevice() && !DeviceFeatures.isFlipDevice() && !DeviceFeatures.isCurvedScreenDevice()
                    && !DeviceFeatures.isNotchDevice() && !DeviceFeatures.isPunchHoleDevice()
                    && !DeviceFeatures.isWaterfallScreenDevice() && !DeviceFeatures.isGestureNavDevice()
                    && !DeviceFeatures.isLargeScreenPhone() && !DeviceFeatures.isWideScreenDevice()
                    && !DeviceFeatures.isTabletLikeDevice() && !DeviceFeatures.isExtendedDisplayDevice()) {
                if (DeviceFeatures.isNavBarOverlayDevice() && isTipPanel) {
                    relativeParams.bottomMargin = navMargin + DisplayUtils.dpToPx(65);
                }
            } else {
                relativeParams.bottomMargin = DisplayUtils.dpToPx(isTipPanel ? 220 : defDpHeight);
            }
        } else {
            // Tall screens give the tip panel 200 dp in landscape and 300 dp in portrait, and 50
            // dp otherwise.
            relativeParams.bottomMargin = DisplayUtils.dpToPx(isTipPanel ? (ScreenUtils2.isLandscape() ? 200 : 300) : defDpHeight);
        }
        Log.i("PiecePanelView", "updateBottomTipsLayout bottomMargin:" + relativeParams.bottomMargin);
        // Setting the params again and requesting layout applies the new margin now.
        bottomContainer.setLayoutParams(relativeParams);
        bottomContainer.requestLayout();
    }

    @Override
    public void showBottomTips(Tip tip) {
        hideBottomTips(false);
        Log.i("PiecePanelView", "showBottomTips, duration :" + tip.showDuration() + " type " + tip.getType() + " des " + tip.getDescription());
        View view = getTipView(tip.getType());
        if (view != null) {
            // Only a positive duration schedules auto-hide; unlike showTip, zero or a negative
            // duration keeps the tip until it is hidden or replaced elsewhere.
            if (tip.showDuration() > 0 && bottomContainer != null) {
                if (bottomContainer.getHandler() != null) {
                    bottomContainer.getHandler().removeCallbacks(hideRunnable);
                }
                bottomContainer.postDelayed(hideRunnable, tip.showDuration());
            }
            TipHolder holder = (TipHolder) view.getTag();
            // bindData fills the holder from the tip, whereas showTip uses unbindData.
            holder.bindData(tip);
            bottomParams.height = bottomContainer.getResources().getDimensionPixelSize(PortraitDimens.bottomTipHeight);
            bottomContainer.addView(view, bottomParams);
            animateView(bottomContainer, true, false);
        }
    }

    @Override
    public void showBottomSolveViaTips(LannoNiaInfo data) {
        hideBottomTips(false);
        View view = getTipView(1);
        if (view != null) {
            TipHolder holder = (TipHolder) view.getTag();
            holder.setCloudInfo(data);
            bottomParams.height = bottomContainer.getResources().getDimensionPixelSize(PortraitDimens.bottomTipHeight);
            bottomContainer.addView(view, bottomParams);
            animateView(bottomContainer, true, false);
        }
    }

    @Override
    public void updateBottomTips(Tip tip) {
        // Needs the bottom container already set up: before any show or hide, inflation gets no
        // container and no tip appears.
        View tipView = getTipView(tip.getType());
        Log.i("PiecePanelView", "updateBottomTips, duration :" + tip.showDuration() + " type " + tip.getType() + " des " + tip.getDescription());
        if (tipView != null) {
            // A view with no parent is not on screen, so the full show path runs; otherwise the
            // holder already on screen is rebound in place, with no fade.
            if (tipView.getParent() == null) {
                showBottomTips(tip);
            } else {
                ((TipHolder) tipView.getTag()).bindData(tip);
                // A zero or negative duration leaves any pending auto-hide as it was.
                if (tip.showDuration() > 0) {
                    bottomContainer.removeCallbacks(hideRunnable);
                    bottomContainer.postDelayed(hideRunnable, tip.showDuration());
                }
            }
        }
    }

    private class PanelCallbacks implements TipHolder.PlayerActions {

        @Override
        public void destroyVideoPlayer() {
            controller.destroyVideoPlayer();
        }

        @Override
        public void showTip(Tip tip) {
            // Only types 5, 11 and 13 go back to the controller, which skips them during trial
            // watch and otherwise calls showTip on each component; every other type, 12 included,
            // is ignored.
            if (tip.getType() == 5
                    || tip.getType() == 11
                    || tip.getType() == 13) {
                controller.showTip(tip);
            }
        }

        @Override
        public void onTalleTo() {
            // Opens the VIP center only when buyVipToPlayVideo returns false.
            if (!IVPassportWrapper.obtain(rootView).buyVipToPlayVideo()) {
                CashierUtils.openVipCenter(activityRef.get());
            }
        }

        @Override
        public void onPlayNext() {
            CashierUtils.openMemberPage(null);
        }

        @Override
        public void onSkipClicked() {
            controller.skipTrial();
        }

        @Override
        public void onSkipTrial() {
            // This switches the audio track; skipping the trial happens in onSkipClicked.
            controller.switchAudioTrack();
        }

        @Override
        public void onClose() {
            // Removes the tip at once, without a fade; a pending auto-hide is not removed and
            // still reaches the controller.
            hideBottomTips(false);
        }

        @Override
        public void rePlay() {
            // rePlay and stopPlayback check for a missing controller; the other forwarding methods
            // do not.
            if (controller != null) {
                controller.rePlay();
            }
        }

        @Override
        public void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> callback) {
            controller.requestContentBuy(callback);
        }

        @Override
        public void stopPlayback(boolean isAutoReplay) {
            if (controller != null) {
                controller.stopPlayback(isAutoReplay);
            }
        }
    }

}
