/*
 * Routes every activity start from this host either into an in-window split container or to a
 * normal start, depending on whether PopWrapLauncher reports a large screen. When this activity is
 * itself wrapped, it tries only its splitContainer. Otherwise it tries, in order, a visible right
 * panel, the topmost split host in the fragment tree, a right panel created on demand, and a
 * wrapped start, and falls back to a normal start when all of them decline. Activity results and
 * permission results go to the head fragment of whichever container getTopSplitContainer returns.
 * Aspect ratio changes reach the view tree and the fragments only when the value differs from the
 * last one.
 */
package com.velreren.mixui.transform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.aspect.AspectRatioDispatcher;
import app.aspect.AspectRatioListener;
import orientation.OrientationUtils;
import app.screen.PopWrapLauncher;
import com.velreren.mixui.splitscreen.MixRightPanel;
import com.velreren.mixui.wrap.MixWrappedActivityWithQimo;
import com.velreren.mixui.wrap.WrappedActivityFragment;
import ui.split.MixSplitHost;

import java.util.List;

public abstract class MixBaseRotateActivity
        extends
        MixWrappedActivityWithQimo
        implements AspectRatioListener {
    /**
     * Created on demand by ensureRightPanel; while it is visible it takes priority for launches,
     * back presses and result forwarding.
     */
    private MixRightPanel rightPanel;
    /**
     * Last ratio passed to onAspectRatioChange; it starts at 0, so a first ratio of 0 is not
     * dispatched.
     */
    private float          aspectRatio2;
    private View           decorView;

    /**
     * These flags are copied into the right panel only when ensureRightPanel first creates it.
     */
    private boolean        dragEnable       = false;
    private boolean        rotateEnable     = false;
    private boolean        splitAllTime     = false;
    /**
     * Applied to the panel only when positive.
     */
    private float          panelWidthRatio  = 0.3375F;

    @Override
    public void startActivity(Intent intent) {
        // -1 is the platform's request code for a start that expects no result; the three other
        // overloads pass their arguments through the same way.
        if (PopWrapLauncher.isLargeScreen(this)) {
            startWrappedActivity(intent, -1, null);
        }
        else {
            normalStartActivity(intent, -1, null);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (PopWrapLauncher.isLargeScreen(this)) {
            this.startWrappedActivity(intent, requestCode, null);
        } else {
            this.normalStartActivity(intent, requestCode, null);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (PopWrapLauncher.isLargeScreen(this)) {
            this.startWrappedActivity(intent, -1, options);
        } else {
            this.normalStartActivity(intent, -1, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (PopWrapLauncher.isLargeScreen(this)) {
            this.startWrappedActivity(intent, requestCode, options);
        } else {
            this.normalStartActivity(intent, requestCode, options);
        }
    }

    /**
     * The search is depth-first. A fragment that is not an added MixSplitHost, including a host
     * that has not been added yet, has its child fragments searched before the next earlier
     * sibling is tried. Null or empty lists yield null.
     */
    private MixSplitHost findSplitContainer(List<Fragment> f) {
        if (f != null && !f.isEmpty()) {
            // 从后往前查找, 优先返回后添加的 fragment
            for (int i = f.size() - 1; i >= 0; --i) {
                Fragment fragment = f.get(i);
                if (fragment.isAdded() && fragment instanceof MixSplitHost) {
                    return (MixSplitHost) fragment;
                }
                MixSplitHost container = findSplitContainer(fragment.getChildFragmentManager().getFragments());
                if (container != null) {
                    return container;
                }
            }
        }
        return null;
    }

    /**
     * Creates the panel at most once per activity instance and copies the current flags into it;
     * the default ratio 0.3375 is positive, so it is applied unless changed.
     */
    private void ensureRightPanel() {
        if (rightPanel == null) {
            rightPanel =MixRightPanel.getOrCreate(this);
            rightPanel.setRotateEnable(rotateEnable);
            rightPanel.setDragEnable(dragEnable);
            rightPanel.setSplitAllTime(splitAllTime);
            if (panelWidthRatio > 0) {
                rightPanel.setPanelWidthRadio(panelWidthRatio);
            }
        }
    }

    /**
     * Caches the decor view and posts the dispatch so it runs on a later pass of the UI thread's
     * message queue, not inside the current callback. The runnable reads aspectRatio2 when it
     * runs, so it sees the newest value.
     */
    private void updateRotation() {
        if (decorView == null) {
            decorView = getWindow().getDecorView();
        }
        decorView.post(new Runnable() {
            @Override
            public void run() {
                AspectRatioDispatcher.dispatchToViews(decorView, aspectRatio2);
            }
        });
    }

    private void startWrappedActivity(Intent intent, int requestCode, Bundle options) {
        // The do/while(false) block runs once; any path that no successful launch answers falls
        // out to the normal start below.
        do {
            // A wrapped activity tries only the splitContainer field; if that launch fails, it
            // goes straight to a normal start.
            if (isWrapped()) {
                if (PopWrapLauncher.launchWrapped(false, splitContainer, intent, options)) {
                    return;
                }
            }
            else {
                if (rightPanel != null && rightPanel.getVisibility() == View.VISIBLE
                        && PopWrapLauncher.launchWrapped(false, rightPanel, intent, options)) {
                    // 右侧面板可见时, 优先在其中打开
                    return;
                }
                // getTopSplitContainer may return null here, and this is the only attempt that
                // passes true as the first argument.
                if (PopWrapLauncher.launchWrapped(true, getTopSplitContainer(), intent, options)) {
                    return;
                }
                // isRightPanelEnabled returns false in this class, so the panel is created here
                // only by a subclass that overrides it.
                if (isRightPanelEnabled()) {
                    ensureRightPanel();
                    if (PopWrapLauncher.launchWrapped(false, rightPanel, intent, options)) {
                        return;
                    }
                }
                if (PopWrapLauncher.startWrapped(this, intent, requestCode, options)) {
                    return;
                }
            }
        } while (false);
        normalStartActivity(intent, requestCode, options);
    }

    /**
     * Returning false keeps startWrappedActivity from creating a right panel; subclasses can
     * override it.
     */
    public boolean isRightPanelEnabled() {
        return false;
    }

    /**
     * 顶层的 Container
     * @return 可能会返回 null, 调用者要检查
     */
    public MixSplitHost getTopSplitContainer() {
        if (rightPanel != null && rightPanel.getVisibility() == View.VISIBLE) {
            return rightPanel; // 总是有效的不为空
        }
        return findSplitContainer(getSupportFragmentManager().getFragments());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches only the head fragment of the top container; if there is no container
        // or no wrapped activity, only super handles it.
        MixSplitHost cntr = getTopSplitContainer();
        if (cntr != null) {
            WrappedActivityFragment frag = cntr.getHeadWrappedFragment();
            if (frag != null && frag.getWrappedActivity() != null) {
                frag.getWrappedActivity().activityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAspectRatioChange(float aspectRatio2) {
        // Exact float comparison, so a repeated identical ratio dispatches nothing. The field is
        // assigned before updateRotation so the posted runnable reads the new value.
        if (aspectRatio2 != this.aspectRatio2) {
            this.aspectRatio2 = aspectRatio2;
            updateRotation();
            AspectRatioDispatcher.dispatchToFragments(getSupportFragmentManager().getFragments(), aspectRatio2);
        }
    }

    @Override
    public void onBackPressed() {
        // popTop decides whether the panel used up the back press; when the panel is absent or
        // pops nothing, default back handling runs.
        if (rightPanel != null && rightPanel.popTop()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // On large screens an unspecified requested orientation (-1) becomes mode 3; on other
        // screens a requested mode 3 is replaced with mode 1, so mode 3 survives only on large
        // screens.
        if (PopWrapLauncher.isLargeScreen(this)) {
            if (getRequestedOrientation() == -1) {
                OrientationUtils.setOrientation(this, 3);
            }
        }
        else {
            if (getRequestedOrientation() == 3) {
                OrientationUtils.setOrientation(this, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Mirrors onActivityResult: once super has handled the permission results, they go to the
        // head wrapped fragment of the top container.
        MixSplitHost cntr = getTopSplitContainer();
        if (cntr != null) {
            WrappedActivityFragment frag = cntr.getHeadWrappedFragment();
            if (frag != null && frag.getWrappedActivity() != null) {
                frag.getWrappedActivity().requestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
