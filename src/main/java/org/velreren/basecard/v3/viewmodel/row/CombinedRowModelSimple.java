/*
 * Provides a combined row that hands all work to the parent unless the new 2021 UI flag is set.
 * With the flag set, the combined layout itself serves as the root view and holds every sub-row
 * holder, with no separate background view. After layout, handleBg sizes the root to the sum of
 * the sub-row heights plus a margin. It then loads gradientBgUrl and paints a layered background
 * directly onto the root. That background is a rounded bitmap on the right, under two gradients
 * whose colour depends on dark mode.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import app.common.ResultCallback;

/**
 * combine card
 * combine some row models as one
 * deal with combine element as same card element using combined css
 */
public class CombinedRowModelSimple extends CombinedRowModel {
    /**
     * A 16dp horizontal padding is converted to pixels once, when the class loads, and used as the
     * left and right inset of all layers.
     */
    private static final int horizontalPadding = ScreenUtils2.dipToPx(16.0F);

    public CombinedRowModelSimple(CardModelHolder card, List subRowModelList, ICardMode cardMode, int defaultRowLayout, RowModelType type) {
        super(card, subRowModelList, cardMode, defaultRowLayout, type);
    }

    private void createBackgroundNewUI2021(Bitmap backgroundBitmap, View combinedLayout, int width) {
        // There are three layers, drawn in order: the image or a transparent fallback when the
        // bitmap is null, then two gradients in the same colour.
        Drawable layers[] = new Drawable[3];
        if (backgroundBitmap != null) {
            // The bitmap's corners are rounded by 6 screen units before it is wrapped as a
            // drawable.
            layers[0] = new BitmapDrawable(combinedLayout.getResources(), getRoundRectBitmap(backgroundBitmap, ScreenUtils2.toScreenInt(6)));
        } else {
            layers[0] = new ColorDrawable(Color.TRANSPARENT);
        }

        int color = ColorUtils.parseColor("#6B7A99");
        if (CardContext.isDarkMode()) {
            color = ColorUtils.parseColor("#475266");
        }
        layers[1] = getGradientDrawable2021_left_right(color);
        layers[2] = getGradientDrawable2021_bottom_top(color);


        LayerDrawable ld = new LayerDrawable(layers);

        // The image layer is pushed to the right side. For width 1080 and padding 48, the left
        // inset is 1080 - 96 - 486 = 498 and the right inset is 48, so the image spans 534 px.
        ld.setLayerInset(0, width - horizontalPadding * 2 - (int) (width * 0.45), 0, horizontalPadding, 0);
        // Both gradient layers cover the full width minus the padding on each side.
        ld.setLayerInset(1, horizontalPadding, 0, horizontalPadding, 0);
        ld.setLayerInset(2, horizontalPadding, 0, horizontalPadding, 0);
        combinedLayout.setBackground(ld);

    }


    @Override
    protected void handleBg(ViewHolder holder, ICardHelper cardHelper) {
        if (!isNewUI2021) {
            super.handleBg(holder, cardHelper);
            return;
        }
        // The work is posted so the sub-row views have already been laid out and report their real
        // heights.
        holder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                // With no sub-row holders, the root height is left unchanged, but the image still
                // loads.
                if (!CollectionUtils.isCollectionEmpty(holder.subRowHolderList)) {
                    int height = 0;
                    for (AbsViewHolder viewHolder : holder.getSubRowHolderList()) {
                        height += viewHolder.mRootView.getHeight();
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                    // The extra height is 26dp for components and 13.5dp otherwise; for example,
                    // sub-rows of 200 and 300 px give 500 px plus 13.5dp. The result is also
                    // stored in gradientBgHeight.
                    layoutParams.height = height + ScreenUtils2.dipToPx(isComponent() ? 26.0F : 13.5F);
                    gradientBgHeight = layoutParams.height;
                    holder.mRootView.setLayoutParams(layoutParams);
                }
                // Both the success listener and the result callback build the background from the
                // bitmap they receive, and a null result falls back to the transparent layer. The
                // error handler does nothing.
                ImageLoadHelper.getImageLoader().loadImage(holder.mRootView.getContext(), gradientBgUrl, new AbstractImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(int i) {

                            }

                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String s) {
                                createBackgroundNewUI2021(bitmap, holder.mRootView, getRowWidth(holder.mRootView.getContext()));
                            }
                        },
                        new ResultCallback<Bitmap>() {
                            @Override
                            public void onResult(Exception e, Bitmap result) {
                                createBackgroundNewUI2021(result, holder.mRootView, getRowWidth(holder.mRootView.getContext()));
                            }
                        }, ImageLoadHelper.defaultOptions);
            }
        });
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Without the new UI flag, view creation is left entirely to the parent.
        if (!isNewUI2021) {
            return super.onCreateView(parent);
        }

        // create combined layout arguments
        ViewGroup combinedLayout = createCombinedLayoutView(parent);
        // The combined layout is both the root and the holder's view, so handleBg paints the
        // background onto it directly.
        ViewHolder vh = new ViewHolder(combinedLayout);
        combinedLayout.setTag(vh);

        // A row width of zero selects the default layout params; any other value is passed as the
        // width.
        combinedLayout.setLayoutParams(mRowWidth == 0 ? generateDefaultLayoutParams(parent) : generateDefaultLayoutParams(parent, mRowWidth));
        int blockCount = CollectionUtils.sizeOf(mRowList);

        List<AbsViewHolder> subHolderList = new ArrayList<>();
        // Each sub-row holder is created inside the combined layout and collected on the single
        // holder that binds them all.
        for (int i = 0; i < blockCount; i++) {
            AbsViewHolder subHolder = createRowModelViewHolder(combinedLayout, (AbsRowModel) mRowList.get(i), vh);
            // combined as one ViewHolder where binding data for every elements
            subHolderList.add(subHolder);
            vh.subRowHolderList = subHolderList;
        }

        return combinedLayout;
    }


}
