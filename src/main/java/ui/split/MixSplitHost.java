/*
 * Operations a split-screen host offers to the fragments it wraps: opening, replacing and removing
 * them in the side pane, and reporting its state and the pane width. SplitScreenFragment
 * implements it and passes itself to each WrappedActivityFragment it creates.
 */
package ui.split;

import android.content.Intent;
import android.view.View;

import com.velreren.mixui.wrap.WrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivityHost;

public interface MixSplitHost {
    boolean canPopWrapped();

    View getContainerView();

    WrappedActivityFragment getHeadWrappedFragment();

    int getWrappedContainerWidth();

    boolean isCollapsible();

    boolean isSplitActive();

    void openInSplit(Class<? extends WrappedActivityHost> cls, Intent intent);

    void removeWrapped(WrappedActivityFragment wrappedActivityFragment);

    void replaceInSplit(Class<? extends WrappedActivityHost> cls, Intent intent);
}
