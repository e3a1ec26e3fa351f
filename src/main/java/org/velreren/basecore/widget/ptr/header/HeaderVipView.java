/*
 * Variant of HeaderView that places a 170dp background image behind the loading view and stretches
 * it as the header is pulled. initLoadingView adds the background before calling super, so the
 * spinner added afterwards draws above it. On each position change the background's height becomes
 * its base height plus the pull offset. Past its own height, the spinner gets a fixed extra shift
 * of 41dp. setBackgroundUrl stores the URL as the image's tag and asks ImageLoader to load it,
 * hiding the image when the URL is empty.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class HeaderVipView extends HeaderView {

    private QiyiDraweeView backgroundView;

    private String backgroundUrl;

    private int backgroundHeight;


    public HeaderVipView(Context context) {
        super(context);
    }

    public HeaderVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChanged(isUnderTouch, status);
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        int currentPos = indicator.getCurrentPosY();
        if (currentPos > 0) {
            // Example: a base height of 340 px and an offset of 80 give 420 px.
            layoutParams.height = backgroundHeight + currentPos;
            backgroundView.requestLayout();
        }
    }

    @Override
    protected float getMoreTranslation() {
        // Fixed shift that replaces the parent's translationOffset-based value.
        return DensityUtils.dpToPx(41f);
    }

    @Override
    protected void initLoadingView(final Context context) {

        // Runs from the HeaderView constructor, before this class's constructor body. Adding the
        // background first keeps it beneath the loading view.
        backgroundView = new QiyiDraweeView(context);
        backgroundHeight = DensityUtils.dip2px(context, 170f);
        addView(backgroundView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, backgroundHeight));
        super.initLoadingView(context);
    }

    public void setBackgroundUrl(String url) {
        // Skips work when the same non-null URL is set again. A null URL always passes through, so
        // the image is hidden.
        if (url != null && TextUtils.equals(url, backgroundUrl)) return;
        backgroundUrl = url;
        backgroundView.setVisibility(StringUtils2.isEmpty(url) ? View.GONE : View.VISIBLE);
        // ImageLoader reads the URL from the view's tag.
        backgroundView.setTag(url);
        ImageLoader.loadImage(backgroundView);
    }
}
