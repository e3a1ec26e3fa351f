/*
 * Base for universal block handlers that keeps the block, its model, the block and row view
 * holders and the card helper, and exposes null-safe accessors over them. onCreateView attaches
 * the block view holder, and onBindViewData adopts its holder only if none is set yet. Each bind
 * replaces the row holder and card helper. Until the holders are attached, the view accessors
 * return null. getBlockWidth returns 0 only when there is no model. The hook methods return
 * neutral defaults that a subclass can override.
 */
package org.velreren.basecard.v3.blockhandler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

/**
 * 通用 block 处理器的抽象类
 */
public abstract class BaseUniversalBlockHandler<VH extends AbsUniversalBlockModel.AbsUniversalViewHolder> implements
        IUniversalBlockHandler<VH> {
    /**
     * Starts as the model's block, but switchData can replace it while mBlockModel stays the same.
     */
    protected Block mBlock;
    protected AbsBlockModel mBlockModel;
    protected BlockViewHolder mBlockViewHolder;
    protected RowViewHolder mRowViewHolder;
    protected ICardHelper mICardHelper;



    public BaseUniversalBlockHandler(AbsBlockModel blockModel) {
        mBlockModel = blockModel;
        // A null model is accepted, and the block is then null too.
        mBlock = mBlockModel == null ? null : mBlockModel.getBlock();

    }

    @Override
    public void onCreateBlockModel() {
    }

    @Override
    public View findViewById(String id) {
        // The field is typed as the plain block holder, so lookups by string id work only when the
        // attached holder is a universal one. Otherwise, including before any holder is attached,
        // the result is null.
        if (mBlockViewHolder instanceof AbsUniversalBlockModel.AbsUniversalViewHolder) {
            return ((AbsUniversalBlockModel.AbsUniversalViewHolder) mBlockViewHolder).findViewById(id);
        }
        return null;
    }

    protected Block getBlock() {
        return mBlock;
    }

    protected View getBlockItemView() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.itemView;
    }

    protected int getBlockWidth(Context context) {
        return mBlockModel == null ? 0 : mBlockModel.getBlockWidth(context);
    }

    protected List<ButtonView> getButtonViewList() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.buttonViewList;
    }
    protected AbsBlockModel getCurrentBlockModel() {
        return mBlockViewHolder==null?null:mBlockViewHolder.getCurrentBlockModel();
    }

    protected List<ImageView> getImageViewList() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.imageViewList;
    }

    protected List<MetaView> getMetaViewList() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.metaViewList;
    }

    protected View getRootView() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.mRootView;
    }

    public AbsViewHolder getRootViewHolder() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.getParentHolder();
    }

    protected View getRowItemView() {
        return mRowViewHolder == null ? null : mRowViewHolder.itemView;
    }

    public AbsRowModel getRowModel() {
        return mBlockModel == null ? null : mBlockModel.getRowModel();
    }

    @Override
    public int getTextMaxShowWidth(Context context, Meta meta, int defaultWidth) {
        // Default of 0, paired with isCustomTextMaxShowWidth reporting false.
        return 0;
    }


    @Override
    public boolean isCustomTextMaxShowWidth() {
        return false;
    }

    @Override
    public void onBindViewData(RowViewHolder rowModel, VH holder, ICardHelper cardHelper) {
        // Keeps a holder already set by onCreateView; the bound holder is used only when none was
        // attached yet.
        if (mBlockViewHolder == null) {
            mBlockViewHolder = holder;
        }
        mRowViewHolder = rowModel;
        mICardHelper = cardHelper;
    }

    @Override
    public void onCreateView(ViewGroup parent, VH holder) {
        mBlockViewHolder = holder;
    }

    @Override
    public VH onCreateViewHolder(View view) {
        // By default no holder is created and null is returned.
        return null;
    }

    @Override
    public void setViewId(String id, View view) {
        if (mBlockViewHolder instanceof AbsUniversalBlockModel.AbsUniversalViewHolder) {
            ((AbsUniversalBlockModel.AbsUniversalViewHolder) mBlockViewHolder).setViewId(id, view);
        }
    }

    @Override
    public void switchData(Context context, Block block) {
        // Only the block is replaced. The holders and model-derived values such as getRowModel and
        // getBlockWidth still come from the original mBlockModel.
        mBlock = block;
    }
}
