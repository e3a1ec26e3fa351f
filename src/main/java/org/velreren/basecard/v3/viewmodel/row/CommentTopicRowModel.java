/*
 * Shows a comment-topic card whose first block stays fixed at the top while the remaining blocks
 * cycle one at a time in an AutoLoopScrollView. The constructor looks at the neighbouring cards on
 * the page to decide whether this card is the first in a run of type-107 cards. Each bind splits
 * the block models into the top model and the scroll models, builds and binds their views through
 * ViewHolderComment, installs the scroll animators, and then, after layout, fixes the card height
 * and its top margin. setBackground loads the card's background image and picks a light or dark
 * content drawable.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import density.DensityUtils;

import theme.ThemeHelper;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.AutoLoopScrollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.PageTheme;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ShadowLayout;
import org.velreren.context.QyContext;

import resources.AnimatorResIds;
import resources.DrawableRes;
import resources.LayoutIds;
import resources.ViewIds;

import app.logging.Logger2;

/**
 * 评论话题卡：第一个 block 置顶展示，其余 block 循环滚动展示
 *
 */
public class CommentTopicRowModel extends CommonRowModel<CommentTopicRowModel.ViewHolderComment> {

    /**
     * Position handed to the scroll view on every bind; it is set back to 0 only on the first bind
     * after construction.
     */
    protected int mLoopIndex;
    protected Card mCard;
    /**
     * Decides whether looping starts as soon as the scroll items are built; it starts out true.
     */
    private boolean isPageVisible = true;
    /**
     * Set only when the constructor reaches the end, meaning the card, its page and a non-empty
     * card list all exist.
     */
    private boolean isFirstBind;
    /**
     * True when the card just before this one on the page is not of type 107; it keeps the
     * negative top margin off this card.
     */
    private boolean isFirstTopicCard = false;
    private boolean isLastTopicCard = false;

    public CommentTopicRowModel(CardModelHolder modelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory,
                                int orientation, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(modelHolder, mode, blockBuilderFactory, orientation, rowModelType, blockList, cardRow);
        mCard = modelHolder.getCard();
        if (mCard == null) {
            return;
        }
        Page page = mCard.page;
        if (page == null) {
            return;
        }
        List<Card> cards = page.cardList;
        if (CollectionUtils.isCollectionEmpty(cards)) {
            return;
        }
        // Example: with page card types [100, 107, 107, 200] and this card at index 1, the
        // previous card is 100, so this is the first topic card; index 1 < 4 - 2, but the next
        // card is 107, so it is not the last. If the card is missing, index is -1 and both checks
        // fail.
        int index = cards.indexOf(mCard);
        if (index > 0 && cards.get(index - 1).card_Type != 107) {
            isFirstTopicCard = true;
        }
        if (index > 0 && index < cards.size() - 2 && cards.get(index + 1).card_Type != 107) {
            isLastTopicCard = true;
        }
        isFirstBind = true;
    }

    private List<AbsBlockModel> mScrollModels;
    private AbsBlockModel mTopModel;

    @Override
    protected void onBindBlocksViewData(ViewHolderComment holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
        // With fewer than two block models there is no top block plus scrolling list to split, so
        // only the base binding is done.
        if (CollectionUtils.isCollectionEmpty(this.mAbsBlockModelList) || this.mAbsBlockModelList.size() <= 1) {
            return;
        }

        if (isFirstBind) {
            isFirstBind = false;
            mLoopIndex = 0;
        }
        // For a new instance this is 0, so looping begins at the first scroll item.
        holder.mScrollTextView.setCurrentIndex(mLoopIndex);
        mTopModel = this.mAbsBlockModelList.get(0);
        // subList is a view backed by mAbsBlockModelList, so the scroll models are blocks 1..n-1
        // of that same list, not a copy.
        mScrollModels = this.mAbsBlockModelList.subList(1, this.mAbsBlockModelList.size());

        holder.showTopBlockModel(holder, mTopModel, helper);

        holder.showScrollBlockModel(holder, mScrollModels, helper, this.isPageVisible);
        // The animators are installed after the items are added and after start() may already have
        // been called.
        holder.initScrollAnim();

        // Clears any scale or alpha left on the background, top block and scroll views so a
        // rebound holder starts from its full-size, opaque state.
        holder.resetView();
        // Posted so the change runs after the current layout pass, when the shadow layout already
        // has layout params to edit.
        holder.shadowLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams0 = holder.shadowLayout.getLayoutParams();
                if (layoutParams0 instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutParams0;
                    // The card height is fixed at 84dp, whatever height the layout file gives it.
                    layoutParams.height = DensityUtils.dipToPx(QyContext.getAppContext(), 84f);
                    if (!isFirstTopicCard) {
                        // A -4dp top margin pulls this card up so it overlaps the previous topic
                        // card; the first card of a run keeps its margin.
                        layoutParams.topMargin = DensityUtils.dipToPx(QyContext.getAppContext(), -4f);
                    }
                    holder.shadowLayout.setLayoutParams(layoutParams);
                    holder.shadowLayout.requestLayout();
                }
            }
        });

    }

    @Override
    protected void setBackground(ViewHolderComment holder) {
        super.setBackground(holder);
        // Both a missing show_control and a missing background end the method, leaving
        // layoutContent's background untouched.
        Element.Background background = mCard.show_control != null ? mCard.show_control.background : null;
        if (background == null) {
            return;
        }
        String bg = background.getUrl();
        // The URL is stored as the view's tag before ImageLoader.loadImage is called with that
        // view.
        holder.bg.setTag(bg);
        ImageLoader.loadImage(holder.bg);

        // A page theme of type PageTheme with a template theme name and a page theme name of
        // "dark" or "light" decides the drawable. Any other case falls through to the system
        // dark-mode check below.
        if (mCard.page.getTheme() instanceof PageTheme) {
            PageTheme theme = (PageTheme) mCard.page.getTheme();
            if (theme.getTemplateThemeName() != null) {
                if ("dark".equals(theme.getPageThemeName())) {
                    holder.layoutContent.setBackgroundResource(DrawableRes.comment_topic_bg_dark);
                    return;
                } else if ("light".equals(theme.getPageThemeName())) {
                    holder.layoutContent.setBackgroundResource(DrawableRes.comment_topic_bg_light);
                    return;
                }
            }
        }
        boolean isDarkMode = ThemeHelper.isDarkMode(QyContext.getAppContext());
        holder.layoutContent.setBackgroundResource(isDarkMode ? DrawableRes.comment_topic_bg_dark : DrawableRes.comment_topic_bg_light);

    }

    @Override
    public ViewHolderComment onCreateViewHolder(View convertView) {
        return new ViewHolderComment(convertView);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.comment_topic_row;
    }

    public class ViewHolderComment extends ViewHolder {
        ShadowLayout shadowLayout;
        RelativeLayout layoutContent;
        private RelativeLayout mTopLayout;
        private AutoLoopScrollView mScrollTextView;
        private QiyiDraweeView bg;

        public ViewHolderComment(View view) {
            super(view);
            shadowLayout    = ((ShadowLayout)findViewById(ViewIds.shadow_layout));
            layoutContent = ((RelativeLayout)findViewById(ViewIds.layout_content));
            mTopLayout = (RelativeLayout) findViewById(ViewIds.top_layout);
            mScrollTextView = (AutoLoopScrollView) findViewById(ViewIds.scroll_text_view);
            bg = (QiyiDraweeView) findViewById(ViewIds.bg);
            // Sets the pause between scroll items to 2000 ms.
            mScrollTextView.setDelayTile(2000L);
            // Clips the scrolling children to the view's outline.
            mScrollTextView.setClipToOutline(true);
        }

        /**
         * Called on each bind, so the scale and alpha values set here are the baseline that the
         * scroll animations start from.
         */
        private void resetView() {
            bg.setScaleX(1.0f);
            bg.setScaleY(1.0f);
            mTopLayout.setScaleX(1.0f);
            mTopLayout.setScaleY(1.0f);
            mTopLayout.setAlpha(1.0f);
            mScrollTextView.setScaleX(1.0f);
            mScrollTextView.setScaleY(1.0f);
            mScrollTextView.setAlpha(1.0f);
        }

        private void showScrollBlockModel(final ViewHolder holder,
                                          List<AbsBlockModel> blockModelList, ICardHelper cardHelper, boolean isPageVisible) {
            // Returns only when the list is empty and the helper is null together; an empty list
            // with a helper still resets the scroll view and attaches the callback.
            if (CollectionUtils.isCollectionEmpty(blockModelList) &&
                    cardHelper == null) {
                return;
            }
            // The scroll view is reset before items are added; items are added in list order, so
            // scroll position i matches blockModelList.get(i).
            mScrollTextView.init();
            for (int i = 0; i < blockModelList.size(); i++) {
                AbsBlockModel itemModel = blockModelList.get(i);
                View itemView = itemModel.createView(mScrollTextView);
                BlockViewHolder viewHolder = itemModel.createViewHolder(itemView);
                viewHolder.setParentHolder(holder);
                viewHolder.setAdapter(holder.getAdapter());
                // Each item is bound against the row holder, so its events reach the row's
                // adapter.
                itemModel.bindViewData(holder, viewHolder, cardHelper);
                mScrollTextView.addItem(itemView);
            }

            mScrollTextView.setItemShowCallBack(new AutoLoopScrollView.ScrollItemShowCallback() {
                @Override
                public void onItemSelected(int currentPos, boolean isShow) {
                    Logger2.log("CommentTopicRowModel", "currentPos=" + currentPos + "isShow=" + isShow);
                }

                @Override
                public int getCurrentIndex() {
                    // The callback reports -1 as its current index; selections are only logged.
                    return -1;
                }
            });
            // When the page is not visible, the items are built but looping does not start.
            if (isPageVisible) {
                mScrollTextView.start();
            }
        }


        private void showTopBlockModel(ViewHolder viewHolder, AbsBlockModel topBlockModel, ICardHelper helper) {
            if (topBlockModel == null || helper == null) {
                return;
            }
            // Old views are removed first so repeated binds replace the top block instead of
            // stacking copies.
            mTopLayout.removeAllViews();
            View blockView = topBlockModel.createView(mTopLayout);
            mTopLayout.addView(blockView);
            BlockViewHolder blockHolder = topBlockModel.createViewHolder(blockView);
            blockHolder.setParentHolder(viewHolder);
            blockHolder.setAdapter(viewHolder.getAdapter());
            topBlockModel.bindViewData(this, blockHolder, helper);
        }


        public void initScrollAnim() {
            if (mScrollTextView == null) {
                return;
            }
            // One anim_in instance is reused by every item: it is retargeted and restarted in
            // onAnimationIn, so only one item animates in at a time.
            final ObjectAnimator anim_in = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.comment_topic_anim_in);
            ObjectAnimator item_in = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.comment_topic_item_in);
            anim_in.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator item_out = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.comment_topic_item_out);
            ObjectAnimator anim_out = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.comment_topic_anim_out);
            // The scroll view runs the item-out and container-out animators itself; the item
            // builder is cleared below, and the in animation is driven by the listener.
            mScrollTextView.setAnimators(item_out, anim_out);

            mScrollTextView.setItemAnimatorBuilder(null);

            mScrollTextView.setItemAnimatorListener(new AutoLoopScrollView.ScrollItemAnimatorListener() {
                @Override
                public void onAnimationIn(int pos) {
                    View view = mScrollTextView.getChildAt(pos);
                    anim_in.setTarget(view);
                    // The entering item slides over 6dp to 0, with acceleration and deceleration.
                    anim_in.setFloatValues(ScreenUtils2.dipToPx(6.0f), 0f);
                    anim_in.start();
                    mScrollTextView.setChildViewVisible(pos, true);
                }

                @Override
                public void onAnimationOutStart(int pos) {
                    mScrollTextView.setChildViewVisible(pos, true);
                }

                @Override
                public void onAnimationOutEnd(int pos) {
                    View view = mScrollTextView.getChildAt(pos);
                    // Restores full opacity after the out animation, so a view that has faded out
                    // can show again when it comes back around.
                    view.setAlpha(1f);
                }
            });
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            // The holder registers for the card event bus.
            return true;
        }
    }


}
