/*
 * Horizontal scrolling row for comment cards that sends a pingback with rseat plcard_activity_skip
 * when a rightward scroll comes to rest. Its view holder adds a scroll listener when it is
 * created. onScrolled records the direction of the latest scroll step. When scrolling turns idle,
 * onScrollStateChanged sends the pingback if the card alias is comment_resource_card and the row
 * is ready to send show pingbacks.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import pingback.PingbackSender;

/**
 * 评论横滑行的行Model，添加发送rseat为plcard_activity_skip的返回点击Pingback
 */
public class HorizontalScrollRowModel4Comment<VH extends HorizontalScrollRowModel4Comment.ViewHolder> extends HorizontalScrollRowModel<VH> {

    public HorizontalScrollRowModel4Comment(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int layoutId, RowModelType type, List<Block> mBlockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, layoutId, type, mBlockList, cardRow);
    }

    @Override
    public void triggerOnScrollPingback(VH holder, int dx, int dy) {
        super.triggerOnScrollPingback(holder, dx, dy);
    }

    @Override
    public VH onCreateViewHolder(View rootView) {
        // Each holder created here registers its own scroll listener, so each holder keeps its own
        // direction flag.
        return (VH) new ViewHolder(rootView);
    }

    class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        /**
         * Reflects only the most recent onScrolled call: a dx of 0 or less, such as a leftward
         * step, sets it false.
         */
        boolean scrollToRight;
        public ViewHolder(View rootView) {
            super(rootView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // All three checks must hold, and the direction is read only once scrolling
                    // has stopped.
                    if ("comment_resource_card".equals(HorizontalScrollRowModel4Comment.this.getCardHolder().getCard().alias_name) && HorizontalScrollRowModel4Comment.this.isReadyToSendShowPingback() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 向右滑动后停止时发送pingback
                        if (scrollToRight) {
                            PingbackSender.create("20", "paopao_tab", "plcard_activity", "plcard_activity_skip", null).send();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollToRight = dx > 0;
                }
            });
        }
    }
}
