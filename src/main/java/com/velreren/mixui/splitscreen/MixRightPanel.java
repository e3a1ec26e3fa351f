/*
 * Provides a side panel, attached over an activity's content view, that hosts wrapped activity
 * fragments in a stack. getOrCreate reuses a panel already under android.R.id.content or builds
 * one and attaches it through setParentView. openInSplit adds a fragment on top and slides the
 * panel in. removeWrapped and popTop drop the top and resume the next, sliding the panel out when
 * the stack empties, and dismissAll clears everything. The width starts as a ratio of the longer
 * screen side and can change through setPanelWidthRadio, the drag handle, or aspect-ratio
 * callbacks once rotation support and a top mask are set.
 */
package com.velreren.mixui.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.aspect.AspectRatioDispatcher;
import app.aspect.AspectRatioListener;
import app.resid.Ids;
import app.resid.Layouts;
import app.screen.DeviceCapability;

import com.velreren.mixui.widget.MixDragBlock;
import com.velreren.mixui.wrap.WrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivityHost;

import app.screen.ScreenUtils2;

import java.util.Stack;

import ui.split.MixSplitHost;

public class MixRightPanel extends RelativeLayout implements
        MixSplitHost, AspectRatioListener {

    protected Context context;
    protected FragmentActivity activity;
    /**
     * Back stack of hosted fragments; the top is the visible, resumed one, and each entry stays
     * attached to the fragment manager until removed.
     */
    protected Stack<WrappedActivityFragment> wrappedFragments = new Stack<>();
    private RelativeLayout container;
    protected ViewGroup parentView;
    private MixDragBlock dragBlock;
    /**
     * Pixel width of the container; -1 means not yet computed, and init replaces it with the
     * ratio-based default.
     */
    protected int panelWidth = -1;
    protected boolean dragEnabled = false;
    protected boolean rotateEnabled = false;
    protected boolean splitAllTime = false;
    /**
     * Pixels left free above the container when it spans the full width in portrait; 0 turns off
     * the rotation layout in onAspectRatioChange.
     */
    protected int topMaskHeight;

    protected float panelWidthRatio = 0.3375f;

    public MixRightPanel(Context context) {
        super(context);
        // init runs inside the constructor, before any setter can be called, so it sees the field
        // defaults declared above.
        init(context);
    }

    public static MixRightPanel getOrCreate(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Searches from the topmost child down and skips pop panels, so only a plain side panel is
        // reused.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View view = root.getChildAt(i);
            if (view instanceof MixRightPanel && !(view instanceof MixPopPanel)) {
                return (MixRightPanel) view;
            }
        }
        MixRightPanel panel = new MixRightPanel(activity);
        // The high elevation draws the panel above the content view's other children.
        panel.setElevation(100.0f);
        panel.setParentView(root);
        return panel;
    }

    private float getCurrentAspectRatio() {
        Configuration configuration = context.getResources().getConfiguration();
        // Width over height in dp, e.g. 800 / 360 ≈ 2.22; onAspectRatioChange treats any value
        // above 1 as landscape.
        return configuration.screenWidthDp / (float) configuration.screenHeightDp;
    }

    private void animateHide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Slides the container right by its own width over 200 ms, then sets the panel
                // GONE when the animation ends.
                ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationX",
                        new float[]{0, container.getWidth()});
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
        });
    }

    private void onCloseClick(View view) {
        dismissAll();
    }

    public interface DismissListener {
    }

    @Override
    public boolean canPopWrapped() {
        return true;
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    public boolean isSplitActive() {
        if (parentView == null && getParent() instanceof View) {
            parentView = (ViewGroup) getParent();
        }
        // Active when forced by splitAllTime or when the parent is wider than tall, e.g. true for
        // 2400x1080 and false for 1080x2400; always false while the panel has no parent.
        return parentView != null && (splitAllTime
                || parentView.getWidth() > parentView.getHeight());
    }

    public boolean popTop() {
        // Returns false on an empty stack; otherwise it removes the top through removeWrapped,
        // which also resumes the next fragment or hides the panel.
        if (wrappedFragments.size() == 0) {
            return false;
        }
        WrappedActivityFragment fragment = wrappedFragments.peek();
        removeWrapped(fragment);
        return true;
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {
        // With rotation disabled everything closes; with rotation enabled but no top mask the
        // layout is left untouched.
        if (rotateEnabled) {
            if (topMaskHeight > 0) {
                // Landscape keeps the side width at full height. Portrait spans the full width and
                // fills the height left below the mask and status bar, e.g. 2400 - 600 - 80 = 1720
                // px. The cast requires the panel's context to be an Activity.
                if (aspectRatio > 1) {
                    container.getLayoutParams().width = panelWidth;
                    container.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    ScreenUtils2.setScreenTypeTag(this, panelWidth);
                } else {
                    container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    container.getLayoutParams().height =
                            ScreenUtils2.getScreenHeight(context) - topMaskHeight
                                    - ScreenUtils2.getStatusBarHeight((Activity) getContext());
                    ScreenUtils2.setScreenTypeTag(this, ScreenUtils2.getScreenWidth(context));
                }
                container.requestLayout();
            }
        } else {
            dismissAll();
        }
    }

    @Override
    public void replaceInSplit(Class<? extends WrappedActivityHost> wrappedActivityClass,
                               Intent intent) {
        WrappedActivityFragment wrappedActivityFragment = new WrappedActivityFragment(activity,
                wrappedActivityClass);
        wrappedActivityFragment.setMixSplitContainer(this);
        wrappedActivityFragment.setIntent(intent);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The replace transaction drops the fragments already in the container, so the stack is
        // reset and the new fragment becomes its only entry.
        ft.replace(container.getId(), wrappedActivityFragment);
        ft.commit();
        animateShow();
        wrappedFragments.clear();
        wrappedFragments.push(wrappedActivityFragment);
    }

    private void applyAspectRatio(float aspectRatio) {
        // Forwards the ratio to AspectRatioDispatcher for this view tree; it is called when a drag
        // ends.
        AspectRatioDispatcher.dispatchToViews(this, aspectRatio);
    }

    @Override
    public void openInSplit(Class<? extends WrappedActivityHost> windowContainerActivity,
                            Intent intent) {
        WrappedActivityFragment wrappedActivityFragment = new WrappedActivityFragment(activity,
                windowContainerActivity);
        wrappedActivityFragment.setMixSplitContainer(this);
        wrappedActivityFragment.setIntent(intent);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The fragment is added, not replaced, so earlier fragments stay in the container beneath
        // it and can be shown again when it is removed.
        ft.add(container.getId(), wrappedActivityFragment);
        ft.commit();
        // animateShow does nothing if the panel is already visible, so stacking another fragment
        // does not replay the slide.
        animateShow();
        // The current top is paused by a direct call before the push; removeWrapped resumes it in
        // reverse.
        if (wrappedFragments.size() > 0 && wrappedFragments.peek() != null) {
            wrappedFragments.peek().onPause();
        }
        wrappedFragments.push(wrappedActivityFragment);
    }

    @Override
    public View getContainerView() {
        return container;
    }

    @Override
    public WrappedActivityFragment getHeadWrappedFragment() {
        if (wrappedFragments.isEmpty()) {
            return null;
        }
        return wrappedFragments.peek();
    }

    @Override
    public int getWrappedContainerWidth() {
        return panelWidth;
    }

    @Override
    public void removeWrapped(WrappedActivityFragment fragment) {
        // A null fragment skips the transaction but still checks the stack, so the panel hides if
        // nothing is left.
        if (fragment != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
            wrappedFragments.remove(fragment);
        }
        if (wrappedFragments.size() == 0) {
            animateHide();
        } else if (wrappedFragments.peek() != null) {
            wrappedFragments.peek().onResume();
        }
    }

    protected void init(Context context) {
        // Each fragment transaction goes through activity, so the context must be a
        // FragmentActivity; otherwise activity stays null.
        this.context = context;
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        View.inflate(context, Layouts.mixRightPanel, this);
        container = findViewById(Ids.rightContainer);
        View closeBtn = findViewById(Ids.rightClose);
        closeBtn.setOnClickListener((v) -> {
            onCloseClick(v);
        });
        setVisibility(GONE);
        DeviceCapability.getCurrentConfig();
        // The default width is the longer screen side times panelWidthRatio, e.g. 2400 * 0.3375 =
        // 810 px, whatever the current orientation.
        if (panelWidth <= 0) {
            panelWidth = (int) (
                    Math.max(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context)) * panelWidthRatio);
        }
        container.getLayoutParams().width = panelWidth;
        ScreenUtils2.setScreenTypeTag(this, container.getLayoutParams().width);
        // The drag handle is shown and wired only if dragEnabled is already true when init runs.
        if (dragEnabled) {
            dragBlock = findViewById(Ids.dragBlock);
            dragBlock.setVisibility(VISIBLE);
            dragBlock.setOnXChanged(new MixDragBlock.XChangeListener() {
                @Override
                public void onPositionChanged(float x) {
                    // Each move recomputes the width live; the aspect ratio is dispatched only
                    // once, when the drag ends.
                    updateWidthFromDrag();
                }

                @Override
                public void onDragEnd() {
                    applyAspectRatio(1.0f * container.getWidth() / container.getHeight());
                }
            });
            RelativeLayout.LayoutParams params = (LayoutParams) dragBlock.getLayoutParams();
            // Places the handle just left of the panel by giving it a right margin equal to the
            // panel width.
            params.rightMargin = panelWidth;
        }
    }

    private void updateWidthFromDrag() {
        // The panel fills the space from the handle's right edge to the screen edge, e.g. 2400 -
        // 1500 - 40 = 860 px.
        panelWidth = (int) (ScreenUtils2.getRealScreenWidth(getContext()) - dragBlock.getX()
                - dragBlock.getWidth());
        DeviceCapability.getCurrentConfig();
        // With rotation active, the new width is applied through onAspectRatioChange so that the
        // portrait full-width layout still takes priority; otherwise it is set directly.
        if (rotateEnabled && topMaskHeight > 0) {
            onAspectRatioChange(getCurrentAspectRatio());
        } else {
            container.getLayoutParams().width = panelWidth;
            container.requestLayout();
            ScreenUtils2.setScreenTypeTag(this, panelWidth);
        }
    }

    public void setDragEnable(boolean enable) {
        // Only stores the flag; init reads it during construction to set up the drag handle.
        dragEnabled = enable;
    }

    public void setRotateEnable(boolean enable) {
        rotateEnabled = enable;
    }

    public void setSplitAllTime(boolean enable) {
        splitAllTime = enable;
    }

    public void setPanelWidthRadio(float radio) {
        // Recomputes the width at once from the longer screen side, e.g. 0.4 * 2400 = 960 px, and
        // lays out the container again.
        panelWidthRatio = radio;
        panelWidth = (int) (
                Math.max(ScreenUtils2.getScreenWidth(getContext()), ScreenUtils2.getScreenHeight(getContext()))
                        * panelWidthRatio);
        container.getLayoutParams().width = panelWidth;
        container.requestLayout();
        ScreenUtils2.setScreenTypeTag(this, panelWidth);
    }

    protected void hide() {
        setVisibility(GONE);
    }

    public void setTopMaskHeight(int heightPx) {
        // With rotation enabled the layout is re-applied immediately, so setRotateEnable must be
        // called first for this call to take effect.
        this.topMaskHeight = heightPx;
        if (rotateEnabled) {
            onAspectRatioChange(getCurrentAspectRatio());
        }
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
        // addView must run on the UI thread; from other threads the add is posted to the parent's
        // queue, so the panel is attached later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.parentView.addView(this);
        } else {
            this.parentView.post(new Runnable() {
                @Override
                public void run() {
                    MixRightPanel.this.parentView.addView(MixRightPanel.this);
                }
            });
        }
    }

    public void setDismissListener(DismissListener splitDismissListener) {
    }

    public void dismissAll() {
        // Each hosted fragment is removed in its own transaction, then the stack is emptied.
        for (Fragment fragment : wrappedFragments) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        wrappedFragments.clear();
        // The container's views are cleared and the panel hidden without animation; from another
        // thread this is posted to the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            container.removeAllViews();
            hide();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    hide();
                }
            });
        }
    }

    private void animateShow() {
        // Visibility is checked on the calling thread before posting, so an already visible panel
        // is not animated again.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                // Slides the container in from its own width to 0 over 200 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationX",
                        new float[]{container.getWidth(), 0});
                animator.setDuration(200);
                animator.start();
            }
        });
    }

}
