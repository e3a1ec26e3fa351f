/*
 * Provides a base activity that forwards its split-screen host calls to a SplitScreenFragment
 * created in onCreate. The subclass supplies the main content through createContentFragment. That
 * fragment is set as the delegate's child before the delegate is committed into the layout's
 * splitContent slot.
 */
package com.velreren.mixui.splitscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.resid.Ids;
import app.resid.Layouts;

import com.velreren.mixui.transform.MixBaseRotateActivity;
import com.velreren.mixui.wrap.WrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivityHost;

import java.util.concurrent.Executor;

import ui.split.MixSplitHost;
import ui.split.SplitScreenFragment;

public abstract class MixSplitScreenActivity extends MixBaseRotateActivity implements MixSplitHost {

    /**
     * Null until onCreate runs, so the forwarded calls work only after it.
     */
    private SplitScreenFragment splitDelegate;

    protected abstract Fragment createContentFragment();

    @Override
    public boolean isSplitActive() {
        return splitDelegate.isSplitActive();
    }

    @Override
    public void openInSplit(Class<? extends WrappedActivityHost> windowContainerActivity,
                            Intent intent) {
        splitDelegate.openInSplit(windowContainerActivity, intent);
    }

    @Override
    public View getContainerView() {
        return splitDelegate.getContainerView();
    }

    @Override
    public Executor getMainExecutor() {
        return super.getMainExecutor();
    }

    @Override
    public void removeWrapped(WrappedActivityFragment fragment) {
        splitDelegate.removeWrapped(fragment);
    }

    @Override
    public boolean canPopWrapped() {
        return true;
    }

    @Override
    public boolean isCollapsible() {
        // Unlike the side panels, this host reports itself as not collapsible.
        return false;
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {
        splitDelegate.onAspectRatioChange(aspectRatio);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Attach callbacks can arrive before the delegate exists, for example while super.onCreate
        // restores fragments, so a null delegate is skipped.
        if (splitDelegate != null) {
            splitDelegate.onAttachFragment(fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.mixSplitScreenActivity);
        splitDelegate = new SplitScreenFragment();
        // The content fragment is set on the delegate before the transaction that places the
        // delegate into splitContent.
        splitDelegate.setChildFragment(createContentFragment());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(Ids.splitContent, splitDelegate);
        ft.commit();
    }

    @Override
    public void replaceInSplit(Class<? extends WrappedActivityHost> wrappedActivityClass,
                               Intent intent) {
        splitDelegate.replaceInSplit(wrappedActivityClass, intent);
    }

}
