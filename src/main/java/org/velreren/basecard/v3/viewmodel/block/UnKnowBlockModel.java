/*
 * Fallback block model for block types that have no implementation; the nested builder creates it.
 * Outside debug builds it renders an empty View, while debug builds show a large red TextView
 * naming the block type. At construction it records a formatted creation time and a status from
 * isCardInitSuccess.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;

import java.text.MessageFormat;
import java.util.Date;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class UnKnowBlockModel extends BlockModel<UnKnowBlockModel.ViewHolder> {
    private String mCreatedTime;
    private boolean mCreatedStatus;

    public UnKnowBlockModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams extraParams) {
        super(rowModel, row, block, extraParams);
        mCreatedTime = StringUtils2.formatDate(new Date(System.currentTimeMillis()));
        mCreatedStatus = isCardInitSuccess();
    }

    private boolean isCardInitSuccess() {
        // Calls the context guard, then returns false.
        CardContext.getCardContextGuard();
        return false;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // 构造一个假VIew 写个提示，避免影响数据
        // 在Debug 环境下面使用户能够第一时间意识到问题
        if (!CardContext.isDebug()) {
            return new View(parent.getContext());
        }
        TextView tipView = new TextView(parent.getContext());
        tipView.setText(MessageFormat.format("block{0}  没有实现", getBlock().block_type));
        tipView.setTextSize(30);
        tipView.setTextColor(0xffff0000);
        // The tip uses text size 30 and opaque red 0xffff0000, and is sized to the block width for
        // this position.
        tipView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return tipView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder parentHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(parentHolder, holder, iCardHelper);
        CardContext.isDebug();
    }

    class UnKnowBlockModelException extends IllegalArgumentException {
        public UnKnowBlockModelException(String s) {
            super(s);
        }
    }

    static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * The init hooks are empty because the placeholder view has no buttons, images or metas to
         * find.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }
    }

    public static class UnKnowBlockModelBuilder implements IBlockBuilder {

        @Override
        public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow row, Block block, IExtraParams params) {

            // Params of any other type, or null, become null BlockParams.
            return new UnKnowBlockModel(rowModel, row, block, params instanceof BlockParams ? (BlockParams) params : null);
        }
    }
}
