/*
 * Shows wrapped activity fragments in a floating bubble instead of the parent's sliding side
 * panel. Its init replaces the parent's: it inflates a bubble layout with a rounded, clipped
 * popContainer, so each method here that touches a container uses popContainer. Fragments share
 * the inherited wrappedFragments stack. Opening adds a fragment to popContainer, pauses the
 * previous top and pushes the new one; removing drops the top and then resumes the next or hides.
 * The popMode flag picks between two presentations: when set, the bubble is sized and placed from
 * the intent's extras and scaled in; otherwise it slides in from the right like the parent panel.
 */
package com.velreren.mixui.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.resid.Ids;
import app.resid.Layouts;

import com.velreren.mixui.widget.MixBubbleRelativeLayout;
import com.velreren.mixui.wrap.WrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivityHost;

import density.DensityUtils;
import app.screen.ScreenUtils2;


public class MixPopPanel extends MixRightPanel {

    /**
     * When true, the panel counts as split even in portrait, reports popWidth as its width, hides
     * without animation and closes itself on any aspect-ratio change.
     */
    private boolean popMode = false;

    /**
     * Pixel radius shared by the bubble's drawn corners and the outline that clips popContainer,
     * so the content and the bubble's edges line up.
     */
    private int cornerRadius;

    public MixPopPanel(Context context) {
        super(context);
    }

    private MixBubbleRelativeLayout bubbleLayout;

    /**
     * Width reported in pop mode; applyIntentLayout also uses it to place the bubble's arrow and
     * scale pivot.
     */
    private int popWidth;
    private RelativeLayout popContainer;
    /**
     * Cached layout params of bubbleLayout; init sets the width, and applyIntentLayout changes the
     * height, rules and margins on this same object for each open.
     */
    private RelativeLayout.LayoutParams popLayoutParams;

    @Override
    public boolean isSplitActive() {
        // Caches the parent the first time it is asked, so a panel added to a parent without
        // setParentView still resolves it.
        if (parentView == null && getParent() instanceof View) {
            parentView = (ViewGroup) getParent();
        }
        // Example: a 1080x2400 portrait parent is active only when popMode or splitAllTime is set;
        // a 2400x1080 parent is active either way.
        return parentView != null
                && ((popMode || splitAllTime) || parentView.getWidth() > parentView.getHeight());
    }

    @Override
    public void dismissAll() {
        // Each fragment is removed in its own committed transaction before the stack is emptied.
        for (Fragment fragment : wrappedFragments) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        wrappedFragments.clear();
        // View changes must run on the main thread; from any other thread they are posted through
        // the activity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            popContainer.removeAllViews();
            hide();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popContainer.removeAllViews();
                    hide();
                }
            });
        }
    }

    @Override
    public void openInSplit(Class<? extends WrappedActivityHost> windowContainerActivity,
                            Intent intent) {
        WrappedActivityFragment wrappedActivityFragment = new WrappedActivityFragment(activity, windowContainerActivity);
        wrappedActivityFragment.setMixSplitContainer(this);
        wrappedActivityFragment.setIntent(intent);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The fragment is added, not replaced, so earlier fragments stay in popContainer
        // underneath and can return when this one is removed.
        ft.add(popContainer.getId(), wrappedActivityFragment);
        ft.commit();
        // The layout and entrance animation are posted to the UI thread, so they may run after
        // this method returns.
        applyIntentLayout(intent);
        // The previous top is paused by a direct call before the new fragment is pushed;
        // removeWrapped resumes it in the reverse step.
        if (!wrappedFragments.isEmpty() && wrappedFragments.peek() != null) {
            wrappedFragments.peek().onPause();
        }
        wrappedFragments.push(wrappedActivityFragment);
    }

    @Override
    public View getContainerView() {
        return popContainer;
    }

    @Override
    public int getWrappedContainerWidth() {
        if (popMode) {
            return popWidth;
        }
        return panelWidth;
    }

    private void animateHide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pop mode hides at once; otherwise the bubble slides right by its own width over
                // 200 ms, and the panel becomes GONE only when the animation ends.
                if (popMode) {
                    hide();
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(bubbleLayout, "translationX",
                            new float[]{0, bubbleLayout.getWidth()});
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            hide();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void removeWrapped(WrappedActivityFragment fragment) {
        // A null fragment skips the transaction but still runs the empty-stack check, so the panel
        // still hides if nothing is left.
        if (fragment != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
            wrappedFragments.remove(fragment);
        }
        // When the stack is empty the panel hides; otherwise the newly exposed top fragment is
        // resumed, mirroring the pause in openInSplit.
        if (wrappedFragments.isEmpty()) {
            animateHide();
        } else if (wrappedFragments.peek() != null) {
            wrappedFragments.peek().onResume();
        }
    }

    @Override
    protected void init(Context context) {
        this.cornerRadius = DensityUtils.dip2px(this.context, 6);
        this.context = context;
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        // Inflates the bubble layout directly into this view; MixRightPanel.init is not called, so
        // the parent's container and drag handle are not set up here.
        View.inflate(context, Layouts.mixPopPanel, this);
        bubbleLayout = findViewById(Ids.popBubble);
        bubbleLayout.setPaintColor(0xb8333333);
        bubbleLayout.setStrokeColor(0x51ffffff);
        bubbleLayout.setCornerRadius(this.cornerRadius);
        popContainer = findViewById(Ids.popContainer);
        popContainer.setBackground(null);
        // Clips popContainer's children to a rounded rectangle of cornerRadius so content does not
        // spill past the bubble's corners.
        popContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });

        popContainer.setClipToOutline(true);

        View closeBtn = findViewById(Ids.popClose);
        closeBtn.setOnClickListener((v) -> {
            onCloseClick(v);
        });

        // Hidden until applyIntentLayout makes it visible on the first open.
        setVisibility(GONE);
        // Uses the same default as the parent: the longer screen side times panelWidthRatio, e.g.
        // 2400 * 0.3375 = 810 px.
        if (panelWidth <= 0) {
            panelWidth = (int) (
                    Math.max(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context)) * panelWidthRatio);
        }
        // The cast requires bubbleLayout to sit directly in a RelativeLayout; its params are kept
        // for later repositioning.
        popLayoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
        popLayoutParams.width = panelWidth;
        ScreenUtils2.setScreenTypeTag(this, panelWidth);
    }

    private void onCloseClick(View view) {
        dismissAll();
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {
        // In pop mode the bubble is not re-laid out on rotation; it is closed.
        if (popMode) {
            dismissAll();
            return;
        }
        // Without rotation support the panel closes, and with rotation but no top mask nothing
        // changes. A ratio above 1 keeps the side width; otherwise the container spans the full
        // width below the mask, e.g. 2400 - 600 - 80 = 1720 px high.
        if (rotateEnabled) {
            if (topMaskHeight > 0) {
                if (aspectRatio > 1) {
                    popContainer.getLayoutParams().width = panelWidth;
                    popContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    ScreenUtils2.setScreenTypeTag(this, panelWidth);
                } else {
                    popContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    popContainer.getLayoutParams().height = ScreenUtils2.getScreenHeight(context)
                            - topMaskHeight - ScreenUtils2.getStatusBarHeight((Activity) getContext());
                    ScreenUtils2.setScreenTypeTag(this, ScreenUtils2.getScreenWidth(context));
                }
                popContainer.requestLayout();
            }
        } else {
            dismissAll();
        }
    }

    private void applyIntentLayout(Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                if (popMode) {
                    if (ScreenUtils2.useTallPopup()) {
                        popLayoutParams.height = (int) (ScreenUtils2.getScreenHeight(context) * 0.8f);
                    } else {
                        popLayoutParams.height = (int) (ScreenUtils2.getScreenHeight(context) * 0.72f);
                    }
                    // Both anchors default to -1, so a missing or non-positive value in either
                    // extra falls through to the centred layout.
                    int anchorX = intent.getIntExtra("MIX_TAG_ANCHOR_X", -1);
                    int anchorY = intent.getIntExtra("MIX_TAG_ANCHOR_Y", -1);
                    if (anchorY > 0 && anchorX > 0) {
                        //bubble
                        int right = DensityUtils.dip2px(activity, 16);
                        bubbleLayout.setArrowOrientation(0);
                        // The offset is the anchor's distance from the bubble's centre, which sits
                        // at getWidth() - right - popWidth / 2 because the bubble is right-aligned
                        // with margin right. Example: width 1080, popWidth 600 and right 48 put
                        // the centre at 732, so an anchor at 900 gives 168.
                        bubbleLayout.setArrowOffset(
                                anchorX - (getWidth() - popWidth / 2f - right));//调整尖角位置
                        // Scaling pivots on the bubble's top-right corner, next to the edge it is
                        // aligned to, so the bubble grows out of that corner.
                        bubbleLayout.setPivotX(popWidth);
                        bubbleLayout.setPivotY(0);
                        // Both rules are swapped on every open because popLayoutParams is reused;
                        // keeping the old rule would combine centring with right alignment.
                        popLayoutParams.removeRule(CENTER_IN_PARENT);
                        popLayoutParams.addRule(ALIGN_PARENT_RIGHT);
                        popLayoutParams.rightMargin = right;
                        popLayoutParams.topMargin = anchorY;
                    } else {
                        popLayoutParams.removeRule(ALIGN_PARENT_RIGHT);
                        popLayoutParams.addRule(CENTER_IN_PARENT);
                        popLayoutParams.rightMargin = 0;
                        popLayoutParams.topMargin = 0;
                        bubbleLayout.setArrowOrientation(4);
                    }
                    //背景
                    if (intent.getExtras() != null && intent.getExtras()
                            .containsKey("MIX_TAG_BG_COLOR")) {
                        bubbleLayout.setPaintColor(
                                intent.getIntExtra("MIX_TAG_BG_COLOR", Color.WHITE));
                    } else {
                        bubbleLayout.setPaintColor(0xb8333333);
                    }
                    // Both axes scale from 0 to 1 together, using the animator's default duration.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(bubbleLayout, "scaleX",
                            new float[]{0, 1});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(bubbleLayout, "scaleY",
                            new float[]{0, 1});
                    AnimatorSet scaleXY = new AnimatorSet();
                    scaleXY.playTogether(scaleX, scaleY);
                    scaleXY.start();
                } else {
                    // Outside pop mode the bubble slides in from its own width to 0 over 200 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(bubbleLayout, "translationX",
                            new float[]{bubbleLayout.getWidth(), 0});
                    animator.setDuration(200);
                    animator.start();
                }
            }
        });

    }

    @Override
    public void replaceInSplit(Class<? extends WrappedActivityHost> wrappedActivityClass,
                               Intent intent) {
        WrappedActivityFragment wrappedActivityFragment = new WrappedActivityFragment(activity,
                wrappedActivityClass);
        wrappedActivityFragment.setMixSplitContainer(this);
        wrappedActivityFragment.setIntent(intent);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The replace transaction drops whatever popContainer already holds, so the stack is reset
        // rather than emptied entry by entry; the old fragments are not paused first.
        ft.replace(popContainer.getId(), wrappedActivityFragment);
        ft.commit();
        applyIntentLayout(intent);
        wrappedFragments.clear();
        wrappedFragments.push(wrappedActivityFragment);
    }

}
