/*
 * Hosts a child fragment inside a container whose width is fixed to containerWidth or, while that
 * is -1, to the smaller screen dimension. The width is applied when the view is first built and
 * again on each onStart. The ratio passed in is forwarded to the child when it is an
 * AspectRatioListener.
 */
package ui.split;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.aspect.AspectRatioListener;
import app.resid.Ids;
import app.resid.Layouts;
import app.screen.ScreenUtils2;

public class WrappedFragment extends Fragment implements AspectRatioListener {
    private int backgroundColor;
    private Fragment childFragment;
    private RelativeLayout container;
    /**
     * -1 means unset; onAspectRatioChange then uses the smaller of the screen width and height.
     */
    private int containerWidth = -1;
    private FragmentActivity activity;
    private View rootView;
    private boolean showTitleBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Built once and cached; later calls return the same view and don't place the child again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(Layouts.wrappedFragment, null);
            this.container = (RelativeLayout) this.rootView.findViewById(Ids.container);
            // Sizes the container before the child is added; the child receives the ratio 0 from
            // this call.
            onAspectRatioChange(0.0f);
            if (this.showTitleBar) {
                this.rootView.findViewById(Ids.titleBar).setVisibility(View.VISIBLE);
            }
            if (this.childFragment != null) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(this.container.getId(), this.childFragment);
                ft.commit();
            }
            // 0 means no background; any other value is used as a color resource id.
            if (this.backgroundColor != 0) {
                this.rootView.setBackgroundColor(this.activity.getResources().getColor(this.backgroundColor));
            }
        }
        // Inflated with a null parent, so match-parent params are set here on every call.
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        onAspectRatioChange(0.0f);
    }

    /**
     * Needs container, so it works only after onCreateView has run. Example: a 1080 by 2340 screen
     * with containerWidth -1 gives a width of 1080, and the same width after rotation.
     */
    @Override
    public void onAspectRatioChange(float aspectRatio) {
        int width = this.containerWidth;
        if (width == -1) {
            width = Math.min(ScreenUtils2.getScreenWidth(getContext()), ScreenUtils2.getScreenHeight(getContext()));
        }
        ScreenUtils2.setScreenTypeTag(this.container, width);
        ((RelativeLayout.LayoutParams) this.container.getLayoutParams()).width = width;
        this.container.requestLayout();
        // Only a child that implements AspectRatioListener is told of the change.
        if (this.childFragment instanceof AspectRatioListener) {
            ((AspectRatioListener) this.childFragment).onAspectRatioChange(aspectRatio);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike SplitScreenFragment, this forwards the hint without checking that the child is
        // attached.
        if (this.childFragment != null) {
            this.childFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
