/*
 * Renders a live preview widget row from the live_foretell_new_row layout. Block 0 sits in the row
 * root and block 1 goes into a title layout placed to its right. Every later block becomes an item
 * of an AutoLoopRollView that cycles through them, also right of block 0. The model keeps the roll
 * position in mLoopIndex so a rebound view resumes on the same item. The ViewHolder controls which
 * rolling block is visible, starts and stops the roll on card event bus messages, and loads the
 * row background from show_control, blurred unless need_blur is "0".
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;

import app.common.ResultCallback;

/**
 * 新版预告挂件RowModel
 */
public class LiveForetellNewRowModel extends CommonRowModel<LiveForetellNewRowModel.ViewHolder> {

    /**
     * Set to true when the card's kvPair has "child_entry" equal to "1". The holder then gives the
     * roll view a transparent background instead of the scroll_text_bg drawable.
     */
    private boolean isChildPage = false;
    /**
     * Index of the roll item to show. The roll view callback writes it on manual selection and
     * binding reads it back, so it is kept on the model rather than on the recycled holder.
     */
    protected int mLoopIndex = 0;
    protected Card mCard;

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(viewHolder, cardHelper);
        viewHolder.mScrollTextView.setCurrentIndex(mLoopIndex);
        // Rolling items start at block index 2, so more than three blocks means at least two
        // rolling items, and only then is the roll effect started. For example, 4 blocks give
        // rolling items 0 and 1.
        if (mBlockList.size() > 3) {
            viewHolder.startEffect(mLoopIndex);
        }
    }

    @Override
    protected void setBackground(ViewHolder viewHolder) {
        super.setBackground(viewHolder);
        // mCard comes from cardHolder.getCard() in the constructor. A non-empty background URL in
        // show_control takes precedence over the plain mBackColor. need_blur "0" loads the image
        // as is, and any other value, including null, blurs it.
        ShowControl showControl = mCard.show_control;
        if (showControl != null && showControl.background != null && !TextUtils.isEmpty(showControl.background.getUrl())) {
            String string = mCard.show_control.background.getUrl();
            if ("0".equals(mCard.show_control.background.need_blur)) {
                viewHolder.setViewBackground(viewHolder.mRootView, string);
            } else {
                viewHolder.doBlurBackground(string);
            }
        } else {
            setRowBackground(viewHolder, mBackColor);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView, isChildPage);
    }

    public LiveForetellNewRowModel(CardModelHolder cardHolder, ICardMode presenter, IBlockBuilderFactory factory, int id,
                                   RowModelType rowModelType, List<Block> blockData, CardLayout.CardRow cardRow) {
        super(cardHolder, presenter, factory, id, rowModelType, blockData, cardRow);
        // The holder must already have a card with a kvPair map, because both are dereferenced
        // here.
        mCard = cardHolder.getCard();
        if ("1".equals(mCard.kvPair.get("child_entry"))) {
            isChildPage = true;
        }
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.live_foretell_new_row;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Block views are built here, after inflation, because they have to go into the
        // scroll_text_view and title_layout children of the inflated layout.
        View view = super.onCreateView(parent);
        AutoLoopRollView scrollTextView = (AutoLoopRollView) view.findViewById(ViewIds.scroll_text_view);
        RelativeLayout mTitleLayout = (RelativeLayout) view.findViewById(ViewIds.title_layout);
        createBlockViews(view.getContext(), (ViewGroup) view, scrollTextView, mTitleLayout);
        return view;
    }

    private void createBlockViews(Context context, ViewGroup viewGroup, AutoLoopRollView scrollTextView, RelativeLayout mTitleLayout) {
        // At least three block models are needed: one for the left block, one for the title and at
        // least one rolling item. Otherwise no block views are made.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList) || mAbsBlockModelList.size() <= 2) {
            return;
        }

        List<BlockViewHolder> blockViewHolders = null;
        int viewId = -1;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel absBlockModel = mAbsBlockModelList.get(i);
            View blockView;
            if (i == 0) {
                blockView = absBlockModel.createView(viewGroup);
            } else if (i == 1) {
                blockView = absBlockModel.createView(mTitleLayout);
            } else {
                blockView = absBlockModel.createView(scrollTextView);
            }
            if (blockView != null) {
                BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(blockView);
                if (blockViewHolder != null) {
                    // Block 0's id is remembered so the title layout and roll view can be anchored
                    // to its right.
                    int blockId = ViewIdUtils.createBlockId(i);
                    blockView.setId(blockId);
                    if (i == 0) {
                        viewId = blockId;
                    }
                    blockView.setTag(blockViewHolder);
                    if (blockViewHolders == null) {
                        blockViewHolders = new ArrayList<>();
                    }
                    blockViewHolders.add(blockViewHolder);
                    if (i == 0) {
                        viewGroup.addView(blockView);
                    } else if (i == 1) {
                        mTitleLayout.addView(blockView);
                    } else if (viewGroup != blockView) {
                        scrollTextView.addItem(blockView);
                    }
                }
            }
        }

        // If block 0 got no holder, viewId stays -1 and the title layout and roll view keep their
        // layout positions. Otherwise both are placed right of block 0, as long as their params
        // are RelativeLayout params.
        if (viewId != -1) {
            ViewGroup.LayoutParams p1 = scrollTextView.getLayoutParams();
            ViewGroup.LayoutParams p2 = mTitleLayout.getLayoutParams();
            if (p1 instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) p1).addRule(RelativeLayout.RIGHT_OF, viewId);
            }
            if (p2 instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) p2).addRule(RelativeLayout.RIGHT_OF, viewId);
            }
        }

        // Holders are stored as a list tag on the root, in block order.
        if (!CollectionUtils.isCollectionEmpty(blockViewHolders)) {
            ViewTagUtils.setBlockHolderListTag(viewGroup, blockViewHolders);
        }
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private RelativeLayout mTitleLayout;
        private AutoLoopRollView mScrollTextView;

        public ViewHolder(View itemView, boolean isChildPage) {
            super(itemView);
            mTitleLayout = (RelativeLayout) findViewById(ViewIds.title_layout);
            mScrollTextView = (AutoLoopRollView) findViewById(ViewIds.scroll_text_view);
            // 3500 is passed as the roll view's item delay, and the title layout always uses
            // title_layout_bg.
            mScrollTextView.setDelayTile(3500);
            mTitleLayout.setBackgroundResource(DrawableRes.title_layout_bg);
            if (isChildPage) {
                mScrollTextView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mScrollTextView.setBackgroundResource(DrawableRes.scroll_text_bg);
            }
            mScrollTextView.setClipToOutline(true);
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.RollItemShowCallback() {
                @Override
                public int getCurrentIndex() {
                    // The roll view reads its index from the bound model. -1 is returned when no
                    // LiveForetellNewRowModel is bound.
                    if (mCurrentModel instanceof LiveForetellNewRowModel) {
                        return ((LiveForetellNewRowModel) mCurrentModel).mLoopIndex;
                    }
                    return -1;
                }

                @Override
                public void onItemSelected(int index, boolean manual) {
                    setBlockViewVisible(index, manual);
                    // Only manual selections are saved to the model, so automatic rolling does not
                    // change the index that is restored on rebind.
                    if (mCurrentModel instanceof LiveForetellNewRowModel && manual) {
                        ((LiveForetellNewRowModel) mCurrentModel).mLoopIndex = index;
                    }
                }
            });
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Returning true registers this holder on the card event bus, which is how
            // handleLoopMessage receives CardScrollMessageEvent.
            return true;
        }

        void setBlockViewVisible(int position, boolean visible) {
            // Maps a rolling position to holder index position + 2, because holders 0 and 1 are
            // the left block and the title. For example, position 0 is holder 2. The range check
            // is done on position + 3.
            int index = position + 3;
            if (CollectionUtils.isIndexInRangeInclusive(blockViewHolders, index)) {
                BlockViewHolder blockViewHolder = blockViewHolders.get(index - 1);
                blockViewHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setViewBackground(View view, String backgroundUrl) {
            // An empty URL leaves the current background in place.
            if (StringUtils2.isEmpty(backgroundUrl)) {
                return;
            }
            // The URL tag records the latest request. Each callback compares against it, so an
            // image that arrives for a URL the view no longer carries, for example after the view
            // is reused, is dropped.
            view.setTag(ViewIds.background_url_tag, backgroundUrl);
            ImageLoadHelper.getInstance().loadImage(view.getContext(), backgroundUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                }

                @Override
                public void onSuccessResponse(final Bitmap bitmap, final String url) {
                    // On success the bitmap is scaled for the view asynchronously and applied only
                    // if the view still carries the URL of this response.
                    BitmapTransforms.scaleBitmapAsync(bitmap, view, new BitmapCallback() {
                        @Override
                        public void showBitmap(Bitmap bmp) {
                            if (StringUtils2.isEqual(url, (String) view.getTag(ViewIds.background_url_tag))) {
                                doWithBitmap(bmp, view);
                            }
                        }
                    });
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception error, Bitmap result) {
                    if (StringUtils2.isEqual(backgroundUrl, (String) view.getTag(ViewIds.background_url_tag))) {
                        doWithBitmap(result, view);
                    }
                }
            }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] data) {
                    Bitmap bitmap = ImageLoadHelper.decodeBytes(CardContext.getContext(), data);
                    return BitmapTransforms.scaleBitmap(bitmap, view);
                }
            });
        }

        public void doBlurBackground(String backgroundUrl) {
            // The default mask color is black with alpha 0.15.
            doBlurBackground(backgroundUrl, ColorUtils.withAlpha(0.15f, Color.BLACK));

        }

        /**
         * Uses the same request and tag-check flow as setViewBackground but always targets
         * mRootView. Each path scales and blurs with maskColor and the fixed arguments 20 and 10.
         */
        public void doBlurBackground(String backgroundUrl, final int maskColor) {
            if (StringUtils2.isEmpty(backgroundUrl)) {
                return;
            }
            mRootView.setTag(ViewIds.background_url_tag, backgroundUrl);
            ImageLoadHelper.getInstance().loadImage(mRootView.getContext(), backgroundUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                }

                @Override
                public void onSuccessResponse(final Bitmap bitmap, final String url) {
                    BitmapTransforms.scaleAndBlurSafelyAsync(bitmap, maskColor, 20, 10, mRootView, new BitmapCallback() {
                        @Override
                        public void showBitmap(Bitmap bmp) {
                            if (StringUtils2.isEqual(url, (String) mRootView.getTag(ViewIds.background_url_tag))) {
                                doWithBitmap(bmp, mRootView);
                            }
                        }
                    });
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception error, Bitmap result) {
                    if (StringUtils2.isEqual(backgroundUrl, (String) mRootView.getTag(ViewIds.background_url_tag))) {
                        doWithBitmap(result, mRootView);
                    }
                }
            }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] data) {
                    Bitmap bitmap = ImageLoadHelper.decodeBytes(CardContext.getContext(), data);
                    return BitmapTransforms.scaleAndBlurSafely(bitmap, maskColor, 20, 10);
                }
            });
        }

        private void doWithBitmap(Bitmap bmp, View view) {
            // A null bitmap leaves the existing background unchanged.
            if (bmp != null) {
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bmp);
                view.setBackgroundDrawable(drawable);
            }
        }


        /**
         * Shows only the rolling block at index and hides the others. For example, with 5 holders
         * and index 1, holder 3 is made visible and holder 2 is hidden.
         */
        private void resetBlockViews(int index) {
            if (blockViewHolders == null) {
                return;
            }
            // Starts at 2 because the first two holders are the left block and the title, which
            // never roll.
            for (int i = 2; i < blockViewHolders.size(); i++) {
                setBlockViewVisible(i-2, (i-2) == index);
            }
        }

        private void startEffect(int index) {
            resetBlockViews(index);
            mScrollTextView.start();
        }

        @Subscribe
        public void handleLoopMessage(CardScrollMessageEvent cardScrollMessageEvent) {

            if (cardScrollMessageEvent != null) {
                // "noticeLoopStart" restarts from the roll view's own current index rather than
                // mLoopIndex, and "noticesCRStop" stops the loop. Other actions and null events
                // are ignored.
                if ("noticeLoopStart".equals(cardScrollMessageEvent.getAction())) {
                    startEffect(mScrollTextView.getCurrentIndex());
                } else if ("noticesCRStop".equals(cardScrollMessageEvent.getAction())) {
                    mScrollTextView.stopLoop();
                }
            }
        }
    }

}
