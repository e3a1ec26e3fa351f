/*
 * Holds one set of flexbox helpers for a client: a holder factory, a model factory, four element
 * renders and a click listener. Each is created once with the engine, and every getter call
 * returns that same instance. The view models reach these through the IAdEngine interface, so all
 * models of one client share the same renders and listener.
 */
package com.iqiyi.video.adview.commonverlay.flexbox;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdWidget;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.factory.AdViewHolderFactory;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.factory.IAdViewHolderFactory;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdViewModel;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.factory.AdViewModelFactory;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.factory.IAdViewModelFactory;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.render.impl.AdButtonViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.render.impl.AdImageViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.render.impl.AdMetaViewRender;

/**
 * The engine of one AdClient: one instance of each factory and render, and the click listener the
 * client was given.
 */
public class AdEngine implements IAdEngine {

    private final Context mContext;
    private final IAdViewHolderFactory mViewHolderFactory = new AdViewHolderFactory();
    private final IAdViewModelFactory mViewModelFactory = new AdViewModelFactory();
    private final AdBaseViewRender<AdWidget, View> mBaseRender = new AdBaseViewRender<>();
    private final AdMetaViewRender mMetaRender = new AdMetaViewRender();
    private final AdImageViewRender mImageRender = new AdImageViewRender();
    /**
     * This render is handed this engine's own meta render, so buttons and plain texts share one
     * instance. It must stay declared below mMetaRender, because a field initializer can't name a
     * field declared after it.
     */
    private final AdButtonViewRender mButtonRender = new AdButtonViewRender(mMetaRender);
    /**
     * Null until setOnClickListener is called; a later call replaces it, and getOnClickListener
     * returns whatever was set last.
     */
    private AdViewModel.OnClickListener mOnClickListener;

    public AdEngine(Context context) {
        mContext = context;
    }

    @Override
    public IAdViewHolderFactory getViewHolderFactory() {
        return mViewHolderFactory;
    }

    @Override
    public IAdViewModelFactory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public AdBaseViewRender<AdWidget, View> getBaseRender() {
        return mBaseRender;
    }

    @Override
    public AdMetaViewRender getMetaRender() {
        return mMetaRender;
    }

    @Override
    public AdImageViewRender getImageRender() {
        return mImageRender;
    }

    @Override
    public AdButtonViewRender getButtonRender() {
        return mButtonRender;
    }

    @Override
    public void setOnClickListener(AdViewModel.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public AdViewModel.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
