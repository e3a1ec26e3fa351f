/*
 * Contract between WrappedActivityFragment and the activity it embeds. The fragment supplies the
 * container, itself, the split host and the intent through the setters, passes on its lifecycle
 * through the notifyOn methods, and shows getContentView as its view. Aspect-ratio changes and
 * forwarded activity and permission results come in through the two extended interfaces.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.aspect.AspectRatioListener;
import ui.split.MixSplitHost;

public interface WrappedActivityHost extends AspectRatioListener, ActivityResultCallbacks {

    boolean disableBackBtn();

    FragmentActivity getContainerActivity();

    int getContainerWidth();

    View getContentView();

    boolean isWrapped();

    void notifyOnCreate(Bundle savedInstanceState);

    void notifyOnDestroy();

    void notifyOnPause();

    void notifyOnResume();

    void notifyOnStart();

    void notifyOnStop();

    void onAttachFragment(Fragment fragment);

    void setContainerActivity(FragmentActivity container);

    void setIntent(Intent intent);

    void setMixSplitContainer(MixSplitHost host);

    void setWrappedActivityFragment(WrappedActivityFragment fragment);

    boolean wrapEnable();
}
