package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.IAdEngine;
import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.IAdViewHolder;

/**
 * Base of the flexbox view models: keeps the engine, the node and the holder; bind builds the
 * holder's view. Clicks on the views go to the engine's OnClickListener.
 */
public abstract class AdViewModel implements IAdViewModel {

    /**
     * A click on a flexbox view.
     */
    public interface OnClickListener {
        /**
         * @param adId the click area of the button clicked, or the id of the node clicked
         */
        void onClick(String adId, View view);
    }

    protected final Context mContext;
    protected IAdEngine mAdEngine;
    protected IAdViewData mData;
    protected IAdViewHolder mViewHolder;

    public AdViewModel(Context context) {
        mContext = context;
    }

    @Override
    public void setAdEngine(IAdEngine engine) {
        mAdEngine = engine;
    }

    @Override
    public void bind(IAdViewData data, IAdViewHolder viewHolder) {
        mData = data;
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.createView(null);
        }
    }

    @Override
    public IAdViewHolder getViewHolder() {
        return mViewHolder;
    }

    /** The node as the UI tree parsed it, or null for another kind of node. */
    protected AdUIInfo getUIInfo() {
        return mData instanceof AdUIInfo ? (AdUIInfo) mData : null;
    }

    /** Hands a click to the engine's listener, if one is set. */
    protected void dispatchClick(String adId, View view) {
        if (mAdEngine != null && mAdEngine.getOnClickListener() != null) {
            mAdEngine.getOnClickListener().onClick(adId, view);
        }
    }
}
