/*
 * Shows a child fragment in a left pane and a stack of WrappedActivityFragments in a right pane,
 * and switches between split and single-pane layouts as the screen aspect ratio changes. onStart
 * and onResume feed a ratio into onAspectRatioChange, which sizes both panes through computeWidths
 * and tears down the right pane when the ratio is 1 or less outside portrait. openInSplit pushes
 * onto wrappedStack, replaceInSplit swaps the whole stack for one fragment and removeWrapped pops,
 * while a SlidePanelAnimator expands and collapses the panel. When no split is active, opening
 * starts a full Activity instead.
 */
package ui.split;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import app.aspect.AspectRatioDispatcher;
import app.aspect.AspectRatioListener;
import app.resid.Ids;
import app.resid.Layouts;
import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;
import app.ui.slide.SlidePanelAnimator;
import com.velreren.mixui.wrap.WrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivityHost;
import app.logging.Logger2;

public class SplitScreenFragment extends Fragment implements AspectRatioListener, MixSplitHost {
    protected FragmentActivity activity;
    private Fragment childFragment;
    private SlidePanelAnimator controller;
    private Intent intent;
    private View divider;
    private View placeholder;
    private View rootView;
    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    private int leftWidth;
    private int rightWidth;
    /**
     * Share of the width given to the left pane; computeWidths truncates the product to an int.
     */
    private float splitRatio = 0.5f;
    /**
     * When true, removeWrapped may remove the last wrapped fragment, and createWrapped passes
     * false to refreshBackButton.
     */
    private boolean keepRoot = true;
    /**
     * Last ratio applied by onAspectRatioChange. It starts at 0, so isSplitActive is false until a
     * ratio above 1 arrives, unless portrait is set.
     */
    private float aspectRatio;
    private Stack<WrappedActivityFragment> wrappedStack = new Stack<>();
    /**
     * Together with intent, used by onAttach to build the left-pane child when setChildFragment
     * has not supplied one.
     */
    private Class<? extends WrappedActivityHost> wrappedClass;
    private boolean portrait;

    /**
     * Fallback when no split is active; the stack and the right-pane views are emptied after the
     * Activity starts.
     */
    private void startActivityFull(Class<? extends WrappedActivityHost> activityClass, Bundle extras) {
        Intent intent = new Intent(this.activity, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        this.wrappedStack.clear();
        this.rightContainer.removeAllViews();
    }

    /**
     * Each fragment gets its own committed removal transaction before the stack is emptied.
     */
    private void clearWrappedFragments() {
        Iterator<WrappedActivityFragment> it = this.wrappedStack.iterator();
        while (it.hasNext()) {
            Fragment fragment = it.next();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        this.wrappedStack.clear();
    }

    private WrappedActivityFragment createWrapped(Class<? extends WrappedActivityHost> activityClass, Intent intent) {
        WrappedActivityFragment fragment = new WrappedActivityFragment(this.activity, activityClass);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);
        fragment.refreshBackButton(!this.keepRoot);
        return fragment;
    }

    /**
     * In portrait the left pane gets splitRatio of the root view width. Otherwise the larger of
     * that width and the screen height is split, and h is reused to hold the left width. Example:
     * a view width of 2000, a screen height of 1200 and a ratio of 0.5 give 1000 and 1000; a base
     * of 1201 gives 600 and 601.
     */
    private void computeWidths() {
        int w = ScreenUtils2.getViewWidth(this.rootView);
        int h = ScreenUtils2.getScreenHeight(this.activity);
        if (this.portrait) {
            h = (int) (((float) w) * this.splitRatio);
            this.leftWidth = h;
        } else {
            int wh = Math.max(w, h);
            this.leftWidth = (int) (((float) wh) * this.splitRatio);
            h = this.leftWidth;
            w = wh;
        }
        this.rightWidth = w - h;
    }

    public void setChildFragment(Fragment fragment) {
        this.childFragment = fragment;
    }

    @Override
    public boolean isSplitActive() {
        // A ratio of exactly 1 counts as not split.
        return this.portrait || this.aspectRatio > 1.0f;
    }

    @Override
    public void openInSplit(Class<? extends WrappedActivityHost> activityClass, Intent intent) {
        // intent must not be null, because the fallback path reads its extras.
        if (isSplitActive()) {
            // The panel is expanded only while the placeholder is hidden.
            if (this.placeholder.getVisibility() == View.GONE) {
                this.controller.expand();
            }
            WrappedActivityFragment fragment = createWrapped(activityClass, intent);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Uses add rather than replace, so the earlier wrapped fragments stay beneath the new
            // one.
            ft.add(this.rightContainer.getId(), fragment);
            ft.commit();
            // The previous head is paused directly; removeWrapped resumes it when the new fragment
            // goes.
            if (this.wrappedStack.size() > 0 && this.wrappedStack.peek() != null) {
                this.wrappedStack.peek().onPause();
            }
            this.wrappedStack.push(fragment);
            return;
        }
        startActivityFull(activityClass, intent.getExtras());
    }

    @Override
    public View getContainerView() {
        return this.rightContainer;
    }

    @Override
    public WrappedActivityFragment getHeadWrappedFragment() {
        return this.wrappedStack.isEmpty() ? null : this.wrappedStack.peek();
    }

    @Override
    public int getWrappedContainerWidth() {
        return this.rightWidth;
    }

    @Override
    public void removeWrapped(WrappedActivityFragment fragment) {
        // With keepRoot false, the last remaining fragment is never removed, which matches
        // canPopWrapped. A fragment that is not on top can also be removed, since Stack.remove
        // finds it anywhere.
        if (this.wrappedStack != null && this.wrappedStack.size() > 0 && (this.keepRoot || this.wrappedStack.size() != 1)) {
            if (fragment != null) {
                // The stack is updated before the transaction, so a commit that fails and is
                // swallowed below still leaves the fragment off the stack.
                this.wrappedStack.remove(fragment);
                if (isAdded()) {
                    try {
                        FragmentManager fm = getChildFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.remove(fragment);
                        ft.commit();
                    } catch (Exception e) {
                    }
                }
                // Example: with [A, B], removing B resumes A, and then removing A collapses the
                // panel.
                if (this.wrappedStack.size() == 0) {
                    this.controller.collapse();
                } else if (this.wrappedStack.peek() != null) {
                    this.wrappedStack.peek().onResume();
                }
            }
        }
    }

    @Override
    public boolean canPopWrapped() {
        return this.keepRoot || (this.wrappedStack != null && this.wrappedStack.size() > 1);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only while the child is attached to an activity; onDestroy and
        // setUserVisibleHint use the same test.
        if (this.childFragment != null && this.childFragment.getActivity() != null) {
            this.childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAspectRatioChange(float newRatio) {
        // Exact float comparison; onResume rounds to two decimals, so ratios that differ only past
        // that point count as the same. Each real change first resets the right pane to full
        // height.
        if (this.aspectRatio != newRatio) {
            ((RelativeLayout.LayoutParams) this.rightContainer.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.rightContainer.requestLayout();
            this.aspectRatio = newRatio;
            if (this.portrait) {
                computeWidths();
                RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) this.leftContainer.getLayoutParams();
                leftParams.width = this.leftWidth;
                // In portrait the left pane is not centered.
                leftParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                this.leftContainer.requestLayout();
                ScreenUtils2.setScreenTypeTag(this.leftContainer, this.leftWidth);
                ScreenUtils2.setScreenTypeTag(this.rightContainer, this.rightWidth);
            } else if (newRatio > 1.0f) {
                computeWidths();
                // With keepRoot set and the right pane already visible, the method returns here.
                // The ratio is stored but nothing is dispatched, and a repeat call with the same
                // ratio then does nothing.
                if (this.keepRoot) {
                    if (this.rightContainer.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Otherwise the left pane takes leftWidth and is centered while the right pane
                    // is hidden.
                    RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) this.leftContainer.getLayoutParams();
                    leftParams.width = this.leftWidth;
                    leftParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) this.leftContainer.getLayoutParams();
                    leftParams.width = this.leftWidth;
                    leftParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                this.leftContainer.requestLayout();
                ScreenUtils2.setScreenTypeTag(this.leftContainer, this.leftWidth);
                ScreenUtils2.setScreenTypeTag(this.rightContainer, this.rightWidth);
            } else {
                // Ratio 1 or below outside portrait: the left pane fills the width and anchor 0
                // clears the centering rule. Every wrapped fragment and every view in the right
                // pane is dropped.
                ScreenUtils2.setScreenTypeTag(this.leftContainer, ScreenUtils2.getScreenWidth(this.activity));
                RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) this.leftContainer.getLayoutParams();
                leftParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                leftParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                this.leftContainer.requestLayout();
                clearWrappedFragments();
                this.rightContainer.removeAllViews();
                this.rightContainer.setVisibility(View.GONE);
                this.placeholder.setVisibility(View.GONE);
            }
            // After the single-pane branch the stack is empty, so only views receive the ratio
            // there.
            AspectRatioDispatcher.dispatchToViews(this.rootView, newRatio);
            // The stack is copied into a plain list of Fragment for dispatchToFragments.
            Iterator<WrappedActivityFragment> it = this.wrappedStack.iterator();
            List<Fragment> list = new ArrayList<>();
            while (it.hasNext()) {
                list.add(it.next());
            }
            AspectRatioDispatcher.dispatchToFragments(list, newRatio);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) context;
        // Must run before onCreateView, which places childFragment into the left container.
        if (this.childFragment == null && this.wrappedClass != null) {
            this.childFragment = createWrapped(this.wrappedClass, this.intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A single failing fragment ends the loop. The remaining fragments get no call, and the
        // exception is only logged.
        try {
            if (this.childFragment != null) {
                this.childFragment.onConfigurationChanged(newConfig);
            }
            Iterator<WrappedActivityFragment> it = this.wrappedStack.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (fragment != null) {
                    fragment.onConfigurationChanged(newConfig);
                }
            }
        } catch (Exception e) {
            Logger2.log("MixSplitScreenFragment", "onConfigurationChanged: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so the child is placed into the left pane only on the
        // first call.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(Layouts.splitScreen, null);
            this.leftContainer = (RelativeLayout) this.rootView.findViewById(Ids.leftContainer);
            this.rightContainer = (RelativeLayout) this.rootView.findViewById(Ids.rightContainer);
            this.placeholder = this.rootView.findViewById(Ids.placeholder);
            this.divider = this.rootView.findViewById(Ids.divider);
            // controller must exist before openInSplit, replaceInSplit or removeWrapped run, since
            // they call it without a null check.
            this.controller = new SlidePanelAnimator(this.leftContainer, this.placeholder, this.rightContainer);
            if (this.childFragment != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(this.leftContainer.getId(), this.childFragment);
                ft.commit();
            }
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.childFragment != null && this.childFragment.getActivity() != null) {
            this.childFragment.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a 2340 by 1080 screen gives 2.1666 in onStart on HD devices and 2.17 here, so
        // the layout is applied a second time.
        onAspectRatioChange(computeAspectRatio());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PopWrapLauncher.isHdDevice(this.activity)) {
            onAspectRatioChange(ScreenUtils2.getScreenWidth(this.activity) * 1.0f / ScreenUtils2.getScreenHeight(this.activity));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The widths are measured from rootView, which onCreateView has set by now.
        computeWidths();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.childFragment != null && this.childFragment.getActivity() != null) {
            this.childFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void replaceInSplit(Class<? extends WrappedActivityHost> activityClass, Intent intent) {
        if (isSplitActive()) {
            // Unlike in openInSplit, the panel is expanded regardless of the placeholder.
            this.controller.expand();
            // After this step the stack holds only the new fragment.
            clearWrappedFragments();
            WrappedActivityFragment fragment = createWrapped(activityClass, intent);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(this.rightContainer.getId(), fragment);
            ft.commit();
            this.wrappedStack.push(fragment);
            return;
        }
        startActivityFull(activityClass, intent.getExtras());
    }

    protected float computeAspectRatio() {
        // Rounds width over height to two decimals: 1920 by 1080 gives 1.7777, which times 100
        // rounds to 178, so 1.78.
        return ((float) Math.round(ScreenUtils2.getScreenWidth(this.activity) * 1.0f / ScreenUtils2.getScreenHeight(this.activity) * 100.0f)) / 100.0f;
    }
}
