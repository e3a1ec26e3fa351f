/*
 * Builds a combined card row drawn over one background image view. That view is filled either with
 * a rounded solid color or with a left-to-right color gradient over the first block's first image.
 * The constructor reads color and bgUrl from the card's kv pairs, which only card type 138 can
 * turn on; onCreateView builds the frame and the sub-row holders. dispatchOnBindViewData binds the
 * sub-rows, picks the background through setCardBg and resets horizontal scroll padding. Heights
 * and margins are set in posted runnables because they sum sub-row heights measured by layout, and
 * the image branch then loads its bitmap asynchronously into a shared layer array.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ColorUtils;
import org.velreren.basecore.imageloader.ColorAlpha;

import com.facebook.drawee.view.SimpleDraweeView;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.token.TokenHolder;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.context.QyContext;

import app.common.ResultCallback;

public class CombinedRowModelForGame extends CombinedRowModel<CombinedRowModelForGame.ViewHolderForGame> {

    /**
     * First block's first image URL. It stays null unless isSetFirstBlockAsBg holds and the image
     * exists, and a null value selects the solid-color branch.
     */
    private String bgUrl;
    /**
     * Background ARGB; white unless share_bg turns on a parsed "bg_color".
     */
    private int color;

    public CombinedRowModelForGame(CardModelHolder cardModelHolder, List<AbsRowModel> mRowList,
                                   ICardMode mode, int mRowWidth, RowModelType mRowModelType) {
        super(cardModelHolder, mRowList, mode, mRowWidth, mRowModelType);
        color = Color.WHITE;
        if (isShareBg()) {
            String bg_color_str = mCard.getValueFromKv("bg_color");
            // An empty or missing "bg_color" keeps white.
            if (StringUtils2.isNotEmpty(bg_color_str)) {
                color = NumberParser.parseInteger(bg_color_str);
            }
        }
        if (isSetFirstBlockAsBg()) {
            // Each level is null-checked or size-checked, so a missing list, block or image leaves
            // bgUrl null.
            if (mCard.blockList != null && mCard.blockList.size() > 0 ) {
                if (mCard.blockList.get(0) != null) {
                    Block block = mCard.blockList.get(0);
                    List<Image> imageItemList = block.imageItemList;
                    if (imageItemList != null && imageItemList.size() > 0) {
                        if (block.imageItemList.get(0) != null) {
                            bgUrl = block.imageItemList.get(0).url;
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces layer 0 of the shared array with a copy of the bitmap rounded at 6dp and builds a
     * new LayerDrawable, so the gradient in layer 1 draws over the picture. The picture layer is
     * pushed right by a left inset of width minus twice the token padding minus height. With width
     * 984, padding 48 and height 300 the inset is 588 px, which leaves the picture in the right
     * part of the view. The padding is cast to int before it is doubled.
     */
    private void insertGradientBg(Drawable [] layers, android.graphics.Bitmap bitmap, ImageView imageView, int width, int height) {
        BitmapDrawable bitmapBg = new BitmapDrawable(imageView.getResources(), ColorAlpha.toRoundedBitmap(bitmap, ScreenUtils2.dipToPx(6)));
        layers[0] = bitmapBg;
        LayerDrawable layerDrawablePic = new LayerDrawable(layers);
        layerDrawablePic.setLayerInset(0, width - (int)TokenHolder.manager.getPaddingDp() * 2 - height, 0,0,0);
        imageView.setScaleType(ImageView.ScaleType.FIT_END);
        imageView.setBackground(layerDrawablePic);
    }



    @Override
    public int getRowWidth(Context context) {
        return (int)(ScreenUtils2.getScreenWidth(context) - TokenHolder.manager.getPaddingDp() * 2);
    }

    /**
     * True only for card type 138 whose kv "get_first_bg" equals "1"; a null card or kvPair gives
     * false.
     */
    private boolean isSetFirstBlockAsBg() {
        if (mCard != null && mCard.kvPair != null) {
            if (mCard.card_Type == 138) {
                String first_block = mCard.getValueFromKv("get_first_bg");
                return "1".equals(first_block);
            }
        }
        return false;
    }

    /**
     * Same gate as isSetFirstBlockAsBg, but it reads kv "share_bg".
     */
    private boolean isShareBg() {
        if (mCard != null && mCard.kvPair != null) {
            if (mCard.card_Type == 138) {
                String shareBg = mCard.getValueFromKv("share_bg");
                return "1".equals(shareBg);
            }
        }
        return false;
    }

    /**
     * Posted so sub-row heights are measured first. It sets the token padding as side margins and
     * the height to the summed sub-row heights plus dip converted to pixels. Nothing changes if
     * the view has no ViewGroup parent.
     */
    private void resetBgHeight(final ImageView imageView, ViewHolderForGame viewHolder, float dip) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ViewParent viewParent = imageView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parentLayout = (ViewGroup) viewParent;
                    int height = 0;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                    lp.setMargins((int) TokenHolder.manager.getPaddingDp(), 0, (int) TokenHolder.manager.getPaddingDp(), 0);
                    List<AbsViewHolder> holderList = viewHolder.getSubRowHolderList();
                    for (AbsViewHolder holder : holderList) {
                        height += holder.mRootView.getHeight();
                    }
                    // Sub-rows of 200 and 150 px with dip 0, the value setPureColorBg passes, give
                    // a height of 350 px.
                    lp.height = height + ScreenUtils2.dipToPx(dip);
                    imageView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Gives every horizontal scroll sub-row 10dp of left and right padding and zero top and
     * bottom; other holders are left untouched.
     */
    private void resetRowPadding(final ViewHolderForGame viewHolderForGame) {
        for (AbsViewHolder viewHolder : viewHolderForGame.subRowHolderList) {
            if (viewHolder instanceof HorizontalScrollRowModel.ViewHolder) {
                HorizontalScrollRowModel.ViewHolder holder = (HorizontalScrollRowModel.ViewHolder) viewHolder;
                holder.recyclerView.setPadding(ScreenUtils2.dipToPx(10),
                        0,
                        ScreenUtils2.dipToPx(10),
                        0);
            }
        }
    }

    /**
     * A non-empty bgUrl selects the gradient-and-image background; otherwise a rounded solid color
     * is used.
     */
    private void setCardBg(ImageView imageView, ViewHolderForGame viewHolder) {
        if (StringUtils2.isNotEmpty(bgUrl)) {
            setGradientBg(imageView, viewHolder);
        } else {
            setPureColorBg(imageView, viewHolder);
        }
    }

    /**
     * Sets the gradient background at once so something shows before the image arrives. Once
     * layout has run, it sizes the view and loads the bitmap.
     */
    private void setGradientBg(final ImageView imageView, final ViewHolderForGame viewHolder) {
        final Drawable[] layers = new Drawable[2];
        int thirdColor = ColorUtils.withAlpha(0.86f, color);
        // 设置底图渐变背景
        GradientDrawable gradientDrawablePic = new GradientDrawable();
        gradientDrawablePic.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Two stops of the full color followed by one at alpha factor 0.86, so the right end is
        // slightly translucent.
        gradientDrawablePic.setColors(new int[]{color, color, thirdColor});
        gradientDrawablePic.setCornerRadius(ScreenUtils2.dipToPx(6));
        layers[0] = gradientDrawablePic;
        // Both layers start as the same drawable. insertGradientBg later replaces only layer 0,
        // which is why the array is final and shared with the callbacks.
        layers[1] = gradientDrawablePic;
        LayerDrawable layerDrawablePic = new LayerDrawable(layers);
        imageView.setBackground(layerDrawablePic);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ViewParent viewParent = imageView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parentLayout = (ViewGroup) viewParent;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                    lp.setMargins((int) TokenHolder.manager.getPaddingDp(), 0, (int) TokenHolder.manager.getPaddingDp(), 0);
                    int height = 0;
                    // The height is the sum of the measured sub-row root heights. The callbacks
                    // capture lp, so they size the picture with this height.
                    for (AbsViewHolder holder : viewHolder.getSubRowHolderList()) {
                        height += holder.mRootView.getHeight();
                    }
                    lp.height = height;
                    imageView.setLayoutParams(lp);
                    //动态修改底图宽度和高度，宽下高上
                    ImageLoadHelper.getInstance().loadBitmap(QyContext.getAppContext(), bgUrl,
                            new AbstractImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(int errorCode) {
                                }

                                @Override
                                public void onSuccessResponse(android.graphics.Bitmap
                                                                      bitmap, String url) {
                                    insertGradientBg(layers, bitmap, imageView,
                                            (ScreenUtils2.getAppScreenWidth() - (int)TokenHolder.manager.getPaddingDp() * 2), lp.height);
                                }
                            }, new ResultCallback<android.graphics.Bitmap>() {
                                @Override
                                public void onResult(Exception err, android.graphics.Bitmap model) {
                                    if (model == null) {
                                        return;
                                    }
                                    insertGradientBg(layers, model, imageView,
                                            (ScreenUtils2.getAppScreenWidth() - (int)TokenHolder.manager.getPaddingDp() * 2), lp.height);
                                }
                            }, ImageLoadHelper.DEFAULT_CONVERTER);
                }
            }
        });
    }

    /**
     * Solid color with 6dp corners; resetBgHeight with 0 adds no extra height to the summed
     * sub-row heights.
     */
    private void setPureColorBg(ImageView imageView, ViewHolderForGame viewHolder) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        int radius = ScreenUtils2.dipToPx(6);
        gradientDrawable.setCornerRadius(radius);
        imageView.setBackground(gradientDrawable);
        resetBgHeight(imageView, viewHolder, 0);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The background view is added before the row layout, so it draws behind the sub-rows.
        FrameLayout frameLayout = CardViewHelper.getFrameLayout(parent.getContext());
        ViewHolderForGame holders = new ViewHolderForGame(frameLayout);
        SimpleDraweeView imageView = CardViewHelper.getCardImageView(parent.getContext());
        frameLayout.addView(imageView);
        holders.mBgImageView = imageView;
        frameLayout.setTag(holders);
        ViewGroup rowView = createCombinedLayoutView(parent);
        rowView.setClipToPadding(true);
        rowView.setClipChildren(true);
        frameLayout.addView(rowView);
        // A row width of 0 means no fixed width, so the default layout params are used.
        if (mRowWidth == 0) {
            frameLayout.setLayoutParams(generateDefaultLayoutParams(parent));
        } else {
            frameLayout.setLayoutParams(generateDefaultLayoutParams(parent, mRowWidth));
        }

        int size = CollectionUtils.sizeOf(mRowList);
        List<AbsViewHolder> ref = new ArrayList<>();
        // The same list is reassigned on every pass, so it ends up holding every sub-row holder in
        // order; an empty mRowList leaves subRowHolderList unset by this loop.
        for (int i = 0; i < size; i++) {
            AbsRowModel model = mRowList.get(i);
            ref.add(createRowModelViewHolder(rowView, model, holders));
            holders.subRowHolderList = ref;
        }

        return frameLayout;
    }

    /**
     * Holder with no fields of its own; the background view is the inherited mBgImageView set in
     * onCreateView.
     */
    public static class ViewHolderForGame extends ViewHolder {
        public ViewHolderForGame(View rootView) {
            super(rootView);
        }
    }

    @Override
    public void dispatchOnBindViewData(final ViewHolderForGame holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        holder.mBgImageView.setVisibility(View.VISIBLE);
        setCardBg(holder.mBgImageView, holder);
        // Runs after the super bind, so this is the last padding applied to horizontal scroll
        // rows.
        resetRowPadding(holder);
    }
}
