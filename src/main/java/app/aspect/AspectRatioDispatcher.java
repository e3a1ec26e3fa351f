/*
 * Pushes a new aspect ratio through two trees. The fragment tree is walked by descending through
 * each added fragment's child fragment manager. The view tree is walked by descending through
 * every ViewGroup child. Each node that implements AspectRatioListener is told before its
 * children, and any exception from its callback is swallowed so one failing listener does not stop
 * the walk.
 */
package app.aspect;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import ui.split.WrappedFragment;

public class AspectRatioDispatcher {
    public static void dispatchToFragments(List<Fragment> fragments, float aspectRatio) {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof AspectRatioListener) {
                try {
                    ((AspectRatioListener) fragment).onAspectRatioChange(aspectRatio);
                } catch (Exception ignored) {
                }
            }
            // WrappedFragment 及未添加的 Fragment 不向子 Fragment 分发
            if (!(fragment instanceof WrappedFragment) && fragment.isAdded()) {
                // The isAdded check guards getChildFragmentManager, which needs a fragment
                // attached to a host. The listener call above still reaches fragments that are not
                // added.
                dispatchToFragments(fragment.getChildFragmentManager().getFragments(), aspectRatio);
            }
        }
    }

    public static void dispatchToViews(View view, float aspectRatio) {
        // A null view does nothing here, because both instanceof checks fail.
        if (view instanceof AspectRatioListener) {
            try {
                ((AspectRatioListener) view).onAspectRatioChange(aspectRatio);
            } catch (Exception ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                dispatchToViews(childView, aspectRatio);
            }
        }
    }
}
