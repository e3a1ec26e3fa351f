/*
 * Embeds a WrappedActivityHost in a container's fragment tree. The two-argument constructor
 * creates the host class by reflection, then hands it the container and this fragment. Each
 * lifecycle callback calls super first and then the host's matching notifyOn method, and the
 * host's content view becomes this fragment's view. Aspect-ratio, configuration, intent and
 * split-host updates are passed through only when a host exists.
 */
package com.velreren.mixui.wrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import app.aspect.AspectRatioListener;
import app.logging.Logger2;
import ui.split.MixSplitHost;

public class WrappedActivityFragment extends Fragment implements AspectRatioListener {
    private WrappedActivityHost wrappedActivity;


    /**
     * Leaves wrappedActivity null, so every forwarding method does nothing and onCreateView
     * returns null; the framework uses this constructor when it recreates a fragment.
     */
    public WrappedActivityFragment() {
    }

    public WrappedActivityFragment(FragmentActivity container, Class<? extends WrappedActivityHost> clazz) {
        try {
            // Needs a public no-argument constructor on the host class. If creation fails,
            // wrappedActivity stays null. If a later step throws, the instance is kept but only
            // partly set up.
            wrappedActivity = clazz.newInstance();
            wrappedActivity.setContainerActivity(container);
            wrappedActivity.setWrappedActivityFragment(this);
        } catch (Exception e) {
            Logger2.error("MixWrappedActivityFragment", e.getLocalizedMessage());
        }
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {
        if (wrappedActivity != null) {
            wrappedActivity.onAspectRatioChange(aspectRatio);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Child fragments attached to the host's support fragment manager are reported through
        // onAttachFragment below, which passes them on to the host.
        if (wrappedActivity instanceof FragmentActivity) {
            ((FragmentActivity) wrappedActivity).getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
                @Override
                public void onAttachFragment(FragmentManager fm, Fragment f) {
                    WrappedActivityFragment.this.onAttachFragment(f);
                }
            });
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        if (wrappedActivity != null) {
            wrappedActivity.onAttachFragment(childFragment);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Runs only when the host is an Activity; any exception is logged as a warning and
            // does not propagate.
            if (wrappedActivity instanceof Activity) {
                ((Activity) wrappedActivity).onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            Logger2.warn("MixSplitScreenFragment", "onConfigurationChanged: " + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (wrappedActivity != null) {
            wrappedActivity.notifyOnCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the inflater and parent and returns the FrameLayout built in
        // setContainerActivity, so that view must not already have a parent.
        if (wrappedActivity != null) {
            return wrappedActivity.getContentView();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (wrappedActivity != null) {
            wrappedActivity.notifyOnDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (wrappedActivity != null) {
            wrappedActivity.notifyOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wrappedActivity != null) {
            wrappedActivity.notifyOnResume();

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (wrappedActivity != null) {
            wrappedActivity.notifyOnStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (wrappedActivity != null) {
            wrappedActivity.notifyOnStop();
        }
    }

    public void setIntent(Intent intent) {
        if (wrappedActivity != null) {
            wrappedActivity.setIntent(intent);
        }
    }

    public void setMixSplitContainer(MixSplitHost container) {
        if (wrappedActivity != null) {
            wrappedActivity.setMixSplitContainer(container);
        }
    }

    /**
     * Null when the fragment was created with the no-argument constructor or when host creation
     * failed.
     */
    public WrappedActivityHost getWrappedActivity() {
        return wrappedActivity;
    }

    public void refreshBackButton(boolean closeBackBtn) {
        if (wrappedActivity != null) {
            wrappedActivity.disableBackBtn();
        }
    }

}
