package org.velreren.basecard.v3.blockhandler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel;

/**
 * The business logic of a universal block: an AbsUniversalBlockModel builds and binds the common
 * template, and hands each step to the handler of its block's universal handler type
 * (see GlobelBlockHandlerRegister).
 */
public interface IUniversalBlockHandler<VH extends AbsUniversalBlockModel.AbsUniversalViewHolder> {

    /**
     * Called once the block model that owns this handler is built.
     */
    void onCreateBlockModel();

    /**
     * The child view registered under this id in the bound holder, or null.
     */
    View findViewById(String id);

    /**
     * The widest a meta text may be; only asked when isCustomTextMaxShowWidth is true.
     */
    int getTextMaxShowWidth(Context context, Meta meta, int defaultWidth);

    boolean isCustomTextMaxShowWidth();

    /**
     * Called after the model has bound the template, with the views already filled.
     */
    void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper cardHelper);

    void onCreateView(ViewGroup parent, VH holder);

    /**
     * A holder of the handler's own, or null for the model's default holder.
     */
    VH onCreateViewHolder(View view);

    void setViewId(String id, View view);

    /**
     * The model switched to another block of the same type.
     */
    void switchData(Context context, Block block);
}
