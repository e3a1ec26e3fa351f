package com.iqiyi.video.qyplayersdk.cupid.data;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view the host hands to the ad views to show inside them (AdPresenter.addCustomView), with
 * the layout params to add it with (null: the container's defaults) and its type. The roll views
 * take type 4, the small-window button shown in the top-right corner during roll ads.
 */
public class CupidViewModel {

    private final int type;
    private final View view;
    private final RelativeLayout.LayoutParams layoutParams;

    public CupidViewModel(int type, View view, RelativeLayout.LayoutParams layoutParams) {
        this.type = type;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public int getType() {
        return type;
    }

    /**
     * The type under the name the roll views use.
     */
    public int getViewType() {
        return type;
    }

    /**
     * The type under the name the skip guide uses for its button.
     */
    public int getButtonType() {
        return type;
    }

    public View getView() {
        return view;
    }

    /**
     * The view under the name the seek and guide views use.
     */
    public View getCustomView() {
        return view;
    }

    /**
     * The view under the name the skip guide uses for the small-window button (type 4).
     */
    public View getSmallWindowImageView() {
        return view;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
