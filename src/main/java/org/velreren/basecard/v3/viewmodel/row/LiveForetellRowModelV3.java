/*
 * Shows a live-preview row with the first block in a fixed left layout and every later block built
 * into an AutoLoopRollView that cycles through them. When there are at least two blocks, each bind
 * rebuilds both areas from mAbsBlockModelList and restores the roll position from mLoopIndex. The
 * roll starts only if the page was last marked visible through setPageVisible. The roll view
 * reports each shown item back into mLoopIndex, so a recycled view resumes where the row left off.
 * The background comes from the card's show_control as a plain or blurred image loaded by URL, and
 * card event-bus messages start or stop the roll.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;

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
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import p50.DrawableRes;
import p50.LayoutIds;
import p50.ViewIds;

import app.common.ResultCallback;

public class LiveForetellRowModelV3 extends CommonRowModel<LiveForetellRowModelV3.ViewHolder> {

    /**
     * 翻页指数
     */
    protected int mLoopIndex;
    /**
     * Set on every bind that has two or more blocks to the first block model, which is shown in
     * mLeftLayout.
     */
    private AbsBlockModel mLeftModel;
    /**
     * A subList view over mAbsBlockModelList, so roll item i holds block i + 1.
     */
    private List<AbsBlockModel> mScrollModels;
    /**
     * True from construction until the first multi-block bind, which then resets mLoopIndex to 0;
     * later binds keep the saved roll position.
     */
    private boolean isFirstBind;
    /**
     * Read only at bind time: false leaves the freshly built roll stopped until a noticeLoopStart
     * event arrives.
     */
    private boolean isPageVisible = true;
    /**
     * Card taken from the model holder at construction; its show_control drives setBackground.
     */
    protected Card mCard;

    @Override
    protected void onBindBlocksViewData(LiveForetellRowModelV3.ViewHolder viewHolder, ICardHelper helper) {
        // With zero or one block nothing is bound here, so the left and roll areas are left as
        // they were.
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList) && mAbsBlockModelList.size() > 1) {
            if(isFirstBind){
                isFirstBind = false;
                mLoopIndex = 0;
            }
            // Hands the saved position to the roll view before its items are rebuilt below; for
            // example, a row last showing roll item 2 passes 2 here.
            viewHolder.mScrollTextView.setCurrentIndex(mLoopIndex);

            mLeftModel = mAbsBlockModelList.get(0);
            // With blocks [A, B, C], A goes to the left layout and [B, C] become roll items 0 and
            // 1.
            mScrollModels = mAbsBlockModelList.subList(1, mAbsBlockModelList.size());
            viewHolder.showLeftBlockModel(viewHolder, mLeftModel, helper);
            viewHolder.showScrollBlockModel(viewHolder, mScrollModels, helper, isPageVisible);
        }
    }

    @Override
    protected void setBackground(LiveForetellRowModelV3.ViewHolder holder) {
        super.setBackground(holder);

        ShowControl show_control = mCard.show_control;
        // A background URL in show_control takes precedence over mBackColor; need_blur equal to
        // "0" gives the plain scaled image, while any other value, null included, gives the
        // blurred one.
        if (show_control != null && show_control.background != null && !TextUtils.isEmpty(show_control.background.getUrl())) {
            String bgUrl = mCard.show_control.background.getUrl();
            if ("0".equals(mCard.show_control.background.need_blur)) {
                holder.setViewBackground(holder.mRootView, bgUrl);
                return;
            }
            holder.doBlurBackground(bgUrl);
        } else {
            // Without a usable URL the row falls back to the solid mBackColor.
            setRowBackground(holder, mBackColor);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * isFirstBind starts true so that the first multi-block bind of this model starts the roll at
     * item 0.
     */
    public LiveForetellRowModelV3(CardModelHolder cardModelHolder, ICardMode cardModel, IBlockBuilderFactory builderFactory, int indexInCard, RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardModel, builderFactory, indexInCard, rowModelType, blocks, cardRow);
        mCard = cardModelHolder.getCard();
        isFirstBind = true;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.liveForetellRowV3;
    }

    /**
     * Only stores the flag: a roll that is already running is not stopped, and the value is used
     * at the next bind.
     */
    public void setPageVisible(boolean isVisible) {
        isPageVisible = isVisible;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private RelativeLayout mLeftLayout;
        private AutoLoopRollView mScrollTextView;

        /**
         * Looks up the left and roll areas once and styles them; 3500 is passed to setDelayTile
         * for the roll view.
         */
        public ViewHolder(View view) {
            super(view);

            mLeftLayout = (RelativeLayout) findViewById(ViewIds.leftLayout);
            mScrollTextView = (AutoLoopRollView) findViewById(ViewIds.scrollView);
            mScrollTextView.setDelayTile(3500);
            mLeftLayout.setBackgroundResource(DrawableRes.leftLayoutBackground);
            mScrollTextView.setBackgroundResource(DrawableRes.scrollViewBackground);
            // Clipping to the outline keeps the rolled items inside the shape of the
            // scrollViewBackground drawable set just above.
            mScrollTextView.setClipToOutline(true);
        }

        /**
         * 给根布局做背景使用高斯模糊的图片
         */
        public void doBlurBackground(String url) {
            // Applies a black mask passed through withAlpha with 0.15 over the blurred image.
            doBlurBackground(url, ColorUtils.withAlpha(0.15f, 0xff000000));
        }

        /**
         * 给根布局做背景使用高斯模糊的图片
         */
        public void doBlurBackground(final String url, final int maskColor) {
            // An empty URL leaves the current background untouched.
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            // The tag records the latest requested URL, and each callback below applies its bitmap
            // only if the tag still matches. If a rebind requests URL B before URL A finishes, A's
            // result is discarded.
            mRootView.setTag(ViewIds.backgroundUrlTag, url);
            ImageLoadHelper.getInstance().loadImage(mRootView.getContext(), url, new AbstractImageLoader.ImageListener() {
                        // A failed load changes nothing, so the previous background stays.
                        @Override
                        public void onErrorResponse(int httpCode) {
                        }

                        @Override
                        public void onSuccessResponse(final Bitmap bitmap, String imageUrl) {
                            // Blurs asynchronously with the same mask and the same 20 and 10
                            // arguments that convert uses below, then checks the tag again before
                            // applying the result.
                            BitmapTransforms.scaleAndBlurSafelyAsync(bitmap, maskColor, 20, 10, mRootView,
                                    new BitmapCallback() {
                                        @Override
                                        public void showBitmap(Bitmap bitmap) {
                                            if (StringUtils2.isEqual(imageUrl, (String) mRootView.getTag(ViewIds.backgroundUrlTag))) {
                                                doWithBitmap(bitmap, mRootView);
                                            }
                                        }
                                    });
                        }
                    },
                    new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap result) {
                            // Compares against the URL this request was made for, so a result from
                            // an older request is dropped.
                            if (StringUtils2.isEqual(url, (String) mRootView.getTag(ViewIds.backgroundUrlTag))) {
                                doWithBitmap(result, mRootView);
                            }
                        }
                    }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] bytes) {
                            // Decodes the raw bytes and blurs them synchronously with the same
                            // arguments, so this path gives the same masked, blurred bitmap as the
                            // listener path.
                            Bitmap bitmap = ImageLoadHelper.decodeBitmap(CardContext.getContext(), bytes);
                            bitmap = BitmapTransforms.scaleAndBlurSafely(bitmap, maskColor, 20, 10);
                            return bitmap;
                        }
                    }
            );
        }

        /**
         * Null bitmaps are ignored; otherwise the bitmap is wrapped with the view's resources, so
         * density scaling applies, and it replaces the whole background.
         */
        private void doWithBitmap(Bitmap bitmap, View view) {
            if (bitmap != null) {
                Resources resources = view.getResources();
                BitmapDrawable bitmapDrawable;
                bitmapDrawable = new BitmapDrawable(resources, bitmap);
                view.setBackgroundDrawable(bitmapDrawable);
            }

        }


        /**
         * Requires both a model and a helper. The left area is emptied first, so only one left
         * block view exists after each bind. The block holder gets this row holder and its adapter
         * before bindViewData runs.
         */
        private void showLeftBlockModel(ViewHolder viewHolder, AbsBlockModel absBlockModel, ICardHelper helper) {
            if (absBlockModel != null && helper != null) {

                mLeftLayout.removeAllViews();
                View leftView = absBlockModel.createView(mLeftLayout);
                mLeftLayout.addView(leftView);

                BlockViewHolder leftViewHolder = absBlockModel.createViewHolder(leftView);
                leftViewHolder.setParentHolder(viewHolder);
                leftViewHolder.setAdapter(viewHolder.getAdapter());

                absBlockModel.bindViewData(this, leftViewHolder, helper);
            }
        }

        /**
         * Builds one view and one holder per roll model in list order and adds each as a roll
         * item, so roll index i maps to scrollModels.get(i).
         */
        private void showScrollBlockModel(ViewHolder viewHolder, List<AbsBlockModel> scrollModels, ICardHelper helper, boolean isPageVisible) {
            if (CollectionUtils.isCollectionEmpty(scrollModels) && helper == null) {
                return;
            }

            View scrollView;
            BlockViewHolder scrollViewHolder;
            AbsBlockModel scrollBlockModel;
            // The roll items are rebuilt on every bind; clearing first stops old items from
            // stacking up.
            mScrollTextView.removeAllViews();
            for (int i = 0; i < scrollModels.size(); i++) {
                scrollBlockModel = scrollModels.get(i);
                scrollView = scrollBlockModel.createView(mScrollTextView);
                scrollViewHolder = scrollBlockModel.createViewHolder(scrollView);
                scrollViewHolder.setParentHolder(viewHolder);
                scrollViewHolder.setAdapter(viewHolder.getAdapter());
                scrollBlockModel.bindViewData(viewHolder, scrollViewHolder, helper);
                mScrollTextView.addItem(scrollView);
            }

            // The callback looks up the holder's current model each time it is called, so after
            // the holder is rebound to another row it reads and writes that row's mLoopIndex. A
            // model of another type yields -1 and records nothing.
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.RollItemShowCallback() {
                @Override
                public int getCurrentIndex() {
                    if(mCurrentModel instanceof LiveForetellRowModelV3) {
                        return ((LiveForetellRowModelV3) mCurrentModel).mLoopIndex;
                    }
                    return -1;
                }

                @Override
                public void onItemSelected(int index, boolean isShow) {
                    // Only an item being shown updates the saved index; notifications with isShow
                    // false are ignored.
                    if(mCurrentModel instanceof LiveForetellRowModelV3 && isShow) {
                        ((LiveForetellRowModelV3) mCurrentModel).mLoopIndex = index;
                    }
                }
            });

            // On a hidden page the roll is built but not started; a later noticeLoopStart event
            // can still start it.
            if (isPageVisible) {
                mScrollTextView.start();
            }
        }

        /**
         * Delivered through the card event bus because isRegisterCardEventBus returns true.
         * noticeLoopStart starts the roll, noticesCRStop stops it, and any other action is
         * ignored.
         */
        @Subscribe
        public void handleLoopMessage(final CardScrollMessageEvent messageEvent) {
            if (messageEvent != null) {
                if ("noticeLoopStart".equals(messageEvent.getAction())) {
                    mScrollTextView.start();
                } else if ("noticesCRStop".equals(messageEvent.getAction())) {
                    mScrollTextView.stopLoop();
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Unblurred counterpart of doBlurBackground, used when need_blur is "0". It makes the same
         * tag check against stale URLs, but the bitmap is only scaled to the view before it
         * becomes the background.
         */
        @Override
        public void setViewBackground(final View view, final String url) {
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            view.setTag(ViewIds.backgroundUrlTag, url);
            ImageLoadHelper.getInstance().loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int httpCode) {
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                            BitmapTransforms.scaleBitmapAsync(bitmap, view, new BitmapCallback() {
                                @Override
                                public void showBitmap(Bitmap bitmap) {
                                    if (StringUtils2.isEqual(imageUrl, (String) view.getTag(ViewIds.backgroundUrlTag))) {
                                        doWithBitmap(bitmap, view);
                                    }
                                }
                            });
                        }
                    },
                    new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap result) {
                            if (StringUtils2.isEqual(url, (String) view.getTag(ViewIds.backgroundUrlTag))) {
                                doWithBitmap(result, view);
                            }
                        }
                    }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] bytes) {
                            Bitmap bitmap = ImageLoadHelper.decodeBitmap(CardContext.getContext(), bytes);
                            bitmap = BitmapTransforms.scaleBitmap(bitmap, view);
                            return bitmap;
                        }
                    }
            );
        }
    }
}
