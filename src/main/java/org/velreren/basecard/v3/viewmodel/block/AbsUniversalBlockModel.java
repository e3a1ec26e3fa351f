/*
 * Block model that hands binding work to a pluggable handler, found in GlobelBlockHandlerRegister
 * by the block's universal handler type when the model is built. On bind it stores the row holder,
 * block holder and card helper, runs the base bind, lets subclasses bind the block body, and then
 * forwards the bind to the handler. Data switches, download status and text width also go to the
 * handler when one is set. The nested holder maps string ids to generated view ids, so a handler
 * can tag child views and later find them by string through the model.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.ad.DownloadStatusHolder;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.blockhandler.GlobelBlockHandlerRegister;
import org.velreren.basecard.v3.blockhandler.IUniversalBlockHandler;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * 模板
 * 1、Holder继承自 {@link AbsUniversalBlockModel.AbsUniversalViewHolder}
 * <p>
 * 2、Model继承自 {@link AbsUniversalBlockModel}
 * <p>
 * 3、通过 {@link GlobelBlockHandlerRegister} 获取的Handler会收到绑定数据和切换数据的回调
 */

public abstract class AbsUniversalBlockModel<V extends AbsUniversalBlockModel.AbsUniversalViewHolder>
        extends BlockModel<V> implements DownloadStatusHolder {
    /**
     * These hold the most recent bind; before the first onBindViewData they are null, so setViewId
     * does nothing and findViewById returns null.
     */
    protected V mBlockViewHolder;
    protected RowViewHolder mRowViewHolder;
    protected ICardHelper mCardHelper;
    protected IUniversalBlockHandler<V> mUniversalBlockHandler;


    protected AbsUniversalBlockModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
        // Runs after the base constructor, so the handler is in place before any bind.
        initBlockHandler(block);
    }

    /**
     * When the register returns null, setBlockHandler is not called and getBlockHandler keeps
     * returning whatever was already set.
     */
    private void initBlockHandler(Block block) {
        IUniversalBlockHandler blockHandler = GlobelBlockHandlerRegister.getUniversalBlockHandler(
                block.getUniversalHandlerType(), this);
        if (blockHandler != null) {
            setBlockHandler(blockHandler);
        }
    }


    /**
     * Records only the root view's measured height as mBlockHeight; the body is bound later
     * through bindBody.
     */
    @Override
    protected void bindBlock(RowViewHolder holder, V viewHolder, ICardHelper cardHelper) {
        mBlockHeight = viewHolder.mRootView.getMeasuredHeight();
    }

    @Override
    public void onBindViewData(RowViewHolder holder, V viewHolder, ICardHelper cardHelper) {
        // The references are stored before the base bind, so code running during that bind can
        // already reach them through getCardHelper and findViewById.
        mBlockViewHolder = viewHolder;
        mRowViewHolder = holder;
        mCardHelper = cardHelper;
        super.onBindViewData(holder, viewHolder, cardHelper);
        Block.Body body = null;
        if (getBlock() != null && getBlock().body != null) {
            body = getBlock().body;
            // Called before bindBody, so bindBody sees the body after this check.
            body.checkGroupDefaultIsChange();
        }
        // body is null when the block or its body is missing, and bindBody must handle that.
        bindBody(body, viewHolder);
        // The handler runs last, after the base bind and bindBody have filled the views.
        IUniversalBlockHandler<V> universalBlockHandler = getBlockHandler();
        if (universalBlockHandler != null) {
            universalBlockHandler.onBindViewData(holder, viewHolder, cardHelper);
        }
    }

    /**
     * Empty hook that subclasses override; body may be null.
     */
    public void bindBody(Block.Body body, V viewHolder) {

    }


    public void setViewId(String uniqueId, View childView) {
        V holder = mBlockViewHolder;
        if (holder != null) {
            holder.setViewId(uniqueId, childView);
        }
    }


    public View findViewById(String uniqueId) {
        View childView = null;
        V holder = mBlockViewHolder;
        if (holder != null) {
            childView = holder.findViewById(uniqueId);
        }
        return childView;
    }

    public IUniversalBlockHandler<V> getBlockHandler() {
        return mUniversalBlockHandler;
    }

    public void setBlockHandler(IUniversalBlockHandler<V> blockHandler) {
        mUniversalBlockHandler = blockHandler;
    }

    public ICardHelper getCardHelper() {
        return mCardHelper;
    }

    /**
     * Returns 0 when no handler is set or the handler does not track download status.
     */
    @Override
    public int getDownloadStatus() {
        if (mUniversalBlockHandler instanceof DownloadStatusHolder) {
            return ((DownloadStatusHolder) mUniversalBlockHandler).getDownloadStatus();
        }
        return 0;
    }

    @Override
    public void setDownloadStatus(ICardAdapter cardAdapter) {
        if (mUniversalBlockHandler instanceof DownloadStatusHolder) {
            ((DownloadStatusHolder) mUniversalBlockHandler).setDownloadStatus(cardAdapter);
        }
    }

    /**
     * The base switch runs first, and then the handler gets the same context and block.
     */
    @Override
    public void switchData(Context context, Block block) {
        super.switchData(context, block);
        if (mUniversalBlockHandler != null) {
            mUniversalBlockHandler.switchData(context, block);
        }
    }

    /**
     * The handler's width is used only when it reports a custom width; otherwise the base value
     * applies.
     */
    @Override
    protected int getTextMaxShowWidth(Context context, Meta meta, int defaultValue) {
        if (mUniversalBlockHandler != null && mUniversalBlockHandler.isCustomTextMaxShowWidth()) {
            return mUniversalBlockHandler.getTextMaxShowWidth(context, meta, defaultValue);
        } else {
            return super.getTextMaxShowWidth(context, meta, defaultValue);
        }
    }

    /**
     * The nested holder keeps a concurrent map from caller-chosen string ids to generated Android
     * view ids.
     */
    public abstract static class AbsUniversalViewHolder extends BlockModel.ViewHolder {

        //uniqueId->id
        protected Map<String, Integer> mViewIds = new ConcurrentHashMap<>();

        protected AbsUniversalViewHolder(View itemView) {
            super(itemView);
        }

        protected AbsUniversalViewHolder(View itemView, boolean isInit) {
            super(itemView, isInit);
        }

        protected AbsUniversalViewHolder(View itemView, ResourceIdCache resourcesTool) {
            super(itemView, resourcesTool);
        }


        public void onViewCreated() {

        }


        /**
         * Ignores an empty uniqueId or a null view. The first call for a string allocates an id
         * with CardViewUtils.newViewId, and later calls reuse it, so rebinding "title" to a new
         * view gives it the same id.
         */
        public void setViewId(String uniqueId, View childView) {
            if (TextUtils.isEmpty(uniqueId) || childView == null) {
                return;
            }
            int key;
            if (mViewIds.containsKey(uniqueId)) {
                key = mViewIds.get(uniqueId);
            } else {
                key = CardViewUtils.newViewId();
                mViewIds.put(uniqueId, key);
            }
            childView.setId(key);
        }

        /**
         * Returns null for an empty id, an id never passed to setViewId, or a missing root view;
         * otherwise it searches the root's subtree for the stored id.
         */
        public View findViewById(String uniqueId) {
            if (TextUtils.isEmpty(uniqueId)) {
                return null;
            }
            if (!mViewIds.containsKey(uniqueId)) {
                return null;
            }
            View rootView = mRootView;
            if (rootView == null) {
                return null;
            }
            int id = mViewIds.get(uniqueId);
            return rootView.findViewById(id);
        }

    }
}
