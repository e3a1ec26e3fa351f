/*
 * Extends the cached view holder by indexing, once the view is built, every descendant whose class
 * is exactly AdMetaView, AdImageView, AdLottieImageView or AdButtonView into its own list. Callers
 * read these through the getters. The lists are cleared and refilled whenever onCreateView yields
 * a view, and the getters return these same live lists rather than copies.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdViewHolder extends AbsAdViewHolder
        implements IAdWrapperViewHolder {

    /**
     * Filled by onCreateView; empty until a view has been created.
     */
    protected final List<AdMetaView> mMetaViewList = new ArrayList<>();
    protected final List<AdImageView> mImageViewList = new ArrayList<>();
    protected final List<AdLottieImageView> mLottieImageViewList = new ArrayList<>();
    protected final List<AdButtonView> mButtonViewList = new ArrayList<>();

    public AdViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        View view = super.onCreateView(context, container);
        // When no view was produced, the lists are left as they were.
        if (view == null) {
            return null;
        }
        // Clearing first keeps a second build from appending duplicates of views already indexed.
        mMetaViewList.clear();
        mImageViewList.clear();
        mLottieImageViewList.clear();
        mButtonViewList.clear();
        buildMetaViewList(view, mMetaViewList);
        buildImageViewList(view, mImageViewList);
        buildLottieImageList(view, mLottieImageViewList);
        buildButtonViewList(view, mButtonViewList);
        return view;
    }

    private void buildMetaViewList(View view, List<AdMetaView> list) {
        buildViewList(view, list, AdMetaView.class);
    }

    private void buildImageViewList(View view, List<AdImageView> list) {
        buildViewList(view, list, AdImageView.class);
    }

    private void buildLottieImageList(View view, List<AdLottieImageView> list) {
        buildViewList(view, list, AdLottieImageView.class);
    }

    private void buildButtonViewList(View view, List<AdButtonView> list) {
        buildViewList(view, list, AdButtonView.class);
    }

    private void buildViewList(View view, List list, Class<? extends View> clazz) {
        // Matching uses exact class equality, so a subclass of the wanted type is not collected,
        // and a matched view's own children are not searched. Otherwise the tree is walked
        // depth-first in child order, so list order follows layout order.
        if (clazz == view.getClass()) {
            list.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                buildViewList(group.getChildAt(i), list, clazz);
            }
        }
    }

    @Override
    public List<AdMetaView> getMetaViewList() {
        return mMetaViewList;
    }

    @Override
    public List<AdImageView> getImageViewList() {
        return mImageViewList;
    }

    @Override
    public List<AdLottieImageView> getLottieImageList() {
        return mLottieImageViewList;
    }

    @Override
    public List<AdButtonView> getButtonViewList() {
        return mButtonViewList;
    }
}
