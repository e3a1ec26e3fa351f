/*
 * Builds a combined card row whose sub-rows sit over two stacked background image views. One view
 * shows a blurred copy of the first block's first image; the other shows a translucent fill with a
 * color gradient near the bottom. The constructor reads the card data once into color and bgUrl,
 * onCreateView builds the frame and the sub-row holders, and dispatchOnBindViewData binds the
 * sub-rows, draws both backgrounds and then overrides the padding of horizontal scroll rows. The
 * sizing work runs in posted runnables because it reads sub-row view heights, which are only known
 * after layout.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ColorUtils;
import util.BitmapUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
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
import org.velreren.basecore.imageloader.ImageLoader;

import screen.size.ScreenSizes;

public class CombinedRowModelForChild extends CombinedRowModel<CombinedRowModelForChild.ViewHolderForChild> {

    /**
     * Image URL behind the blur; null when the first block has no usable first image.
     */
    private String bgUrl;
    /**
     * Parsed ARGB of the shared background; stays Integer.MAX_VALUE when no color string is found,
     * and setGradientBg uses the field as it stands.
     */
    private int color = Integer.MAX_VALUE;

    public CombinedRowModelForChild(CardModelHolder cardModelHolder, List<AbsRowModel> mRowList,
                                    ICardMode mode, int mRowWidth, RowModelType mRowModelType) {
        super(cardModelHolder, mRowList, mode, mRowWidth, mRowModelType);
        // Both readers only fill fields from mCard, so their order does not matter; they run once
        // per model, not on each bind.
        getShareBgColor();
        getFirstBlockAsBgUrl();
    }

    /**
     * bgUrl is the url of the first image of the first block. It stays null if the list, the block
     * or the image is missing or empty, and setBlurBg then clears the background.
     */
    private void getFirstBlockAsBgUrl() {
        if (mCard.blockList == null) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(mCard.blockList)) {
            if (mCard.blockList.get(0) != null) {
                Block block = mCard.blockList.get(0);
                List<Image> imageItemList = block.imageItemList;
                if (imageItemList != null && !CollectionUtils.isCollectionEmpty(imageItemList)) {
                    if (block.imageItemList.get(0) != null) {
                        bgUrl = block.imageItemList.get(0).url;
                    }
                }
            }
        }
    }

    /**
     * Picks the color string in a fixed priority: first the first block's "bg_color"
     * ("bg_color_dark" in dark mode), then the card kv "doudi_color" ("doudi_color_dark"). Nothing
     * is read when mCard or its kvPair is null. For example, in dark mode with an empty
     * "bg_color_dark" and a non-empty kv "doudi_color_dark", the kv value is parsed.
     */
    private void getShareBgColor() {
        if (mCard != null && mCard.kvPair != null) {
            String bg_color_str = "";
            boolean isDarkMode = CardContext.isDarkMode();
            if (!CollectionUtils.isCollectionEmpty(mCard.blockList)) {
                Block block = mCard.blockList.get(0);
                if (!isDarkMode) {
                    if (!StringUtils2.isEmpty(block.other.get("bg_color"))) {
                        bg_color_str = block.other.get("bg_color");
                    }
                } else {
                    if (!StringUtils2.isEmpty(block.other.get("bg_color_dark"))) {
                        bg_color_str = block.other.get("bg_color_dark");
                    }
                }
            }
            // Falls back to the card-level kv only when the block gave no string, keeping the same
            // light or dark choice.
            if (StringUtils2.isEmpty(bg_color_str)) {
                if (!isDarkMode) {
                    if (!StringUtils2.isEmpty(mCard.getValueFromKv("doudi_color"))) {
                        bg_color_str = mCard.getValueFromKv("doudi_color");
                    }
                } else {
                    if (!StringUtils2.isEmpty(mCard.getValueFromKv("doudi_color_dark"))) {
                        bg_color_str = mCard.getValueFromKv("doudi_color_dark");
                    }
                }
            }
            // An empty result skips parsing and leaves color at its initial value.
            if (!StringUtils2.isEmpty(bg_color_str)) {
                color = NumberParser.parseInteger(bg_color_str);
            }
        }
    }


    /**
     * Gives every horizontal scroll sub-row 10dp of left and right padding and zero top and
     * bottom; other sub-row holders are left untouched.
     */
    private void resetRowPadding(final CombinedRowModelForChild.ViewHolderForChild holder) {
        for (AbsViewHolder viewHolder : holder.subRowHolderList) {
            if (viewHolder instanceof  HorizontalScrollRowModel.ViewHolder) {
                HorizontalScrollRowModel.ViewHolder holder1 = (HorizontalScrollRowModel.ViewHolder) viewHolder;
                holder1.recyclerView.setPadding(ScreenUtils2.dipToPx(10),
                        0,
                        ScreenUtils2.dipToPx(10),
                        0);
            }
        }
    }


    /**
     * Starts the image load and separately posts the margin and clip setup, so the 16dp side
     * margins and 6dp rounded corners are applied even while the bitmap is still loading. On an
     * image error the background is left as it was.
     */
    private void setBlurBg(final ImageView imageView, ViewHolderForChild viewHolder) {
        if (!StringUtils2.isEmpty(bgUrl)) {
            ImageLoader.loadImage(imageView.getContext(), bgUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {

                }

                @Override
                public void onSuccessResponse(android.graphics.Bitmap bitmap, String url) {
                    bitmap = BitmapUtils.blur(bitmap, 20, false);
                    imageView.setBackground(new BitmapDrawable(bitmap));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
            // Posted so the layout params exist once the view is attached; the cast requires the
            // parent to supply margin layout params.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                    marginLayoutParams.setMargins(ScreenUtils2.dipToPx(16), 0, ScreenUtils2.dipToPx(16), 0);
                    imageView.setLayoutParams(marginLayoutParams);
                    imageView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils2.toScreenFloat(6));
                        }
                    });
                    imageView.setClipToOutline(true);
                }
            });
        } else {
            // With no URL the background is cleared, so a reused view does not keep an earlier
            // card's blur.
            imageView.setBackground(null);
        }
    }

    /**
     * The blurred view sits under the foreground view because onCreateView adds mBgImageView
     * first.
     */
    private void setCardBg(ViewHolderForChild holder) {
        setBlurBg(holder.mBgImageView, holder);
        setGradientBg(holder.mBgImageViewFore,holder);
    }

    /**
     * Sizes the foreground view to the summed height of all sub-row roots, then layers a
     * translucent fill under a gradient that covers only the bottom 115dp.
     */
    private void setGradientBg(final ImageView imageView, ViewHolderForChild viewHolder) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                // 设置背景图间距和顶部对齐
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                marginLayoutParams.setMargins(ScreenUtils2.dipToPx(16), 0, ScreenUtils2.dipToPx(16), 0);
                List<AbsViewHolder> holderList = viewHolder.getSubRowHolderList();
                for ( AbsViewHolder holder : holderList) {
                    // Heights are read after layout; for sub-rows of 200 and 150 px the view gets
                    // a height of 350 px.
                    height += holder.mRootView.getHeight();
                }
                marginLayoutParams.height = height;
                imageView.setLayoutParams(marginLayoutParams);

                // 设置动态渐变背景
                Drawable [] layers = new Drawable[2];
                // 设置默认背景色
                layers[0] = new ColorDrawable(0xBFF2FFF4);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                // The gradient runs top to bottom from the card color at alpha factor 0 to the
                // same color at 0.3, so it fades in toward the bottom edge.
                int overLayColor = ColorUtils.withAlpha(0.3f, color);
                gradientDrawable.setColors(new int[]{ColorUtils.withAlpha(0f, color), overLayColor});
                // Top is the height minus 115dp and right is the screen width minus 32dp, matching
                // the 16dp margin on each side. With a height of 350 px and 115dp equal to 345 px,
                // the gradient starts 5 px below the top.
                gradientDrawable.setBounds(0, height - ScreenUtils2.dipToPx(115), ScreenSizes.getScreenWidth(imageView.getContext()) - ScreenUtils2.dipToPx(32), height);
                layers[1] = gradientDrawable;
                // Layer 1 is drawn over layer 0, so the gradient tints the fill.
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                imageView.setBackground(layerDrawable);
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils2.toScreenFloat(6));
                    }
                });
                imageView.setClipToOutline(true);
            }
        });
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The frame stacks its children in add order: blurred view, foreground view, then the row
        // layout on top, so both backgrounds draw behind the sub-rows.
        FrameLayout frameLayout = CardViewHelper.getFrameLayout(parent.getContext());
        CombinedRowModelForChild.ViewHolderForChild holders = new CombinedRowModelForChild.ViewHolderForChild(frameLayout);
        SimpleDraweeView imageView = CardViewHelper.getCardImageView(parent.getContext());
        SimpleDraweeView foreImageView = CardViewHelper.getCardImageView(parent.getContext());
        frameLayout.addView(imageView);
        holders.mBgImageView = imageView;
        frameLayout.addView(foreImageView);
        holders.mBgImageViewFore = foreImageView;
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
        // Each sub-row holder is created against rowView in list order. The same list is
        // reassigned on every pass, so after the loop it holds all of them; an empty mRowList
        // leaves subRowHolderList unset by this loop.
        for (int i = 0; i < size; i++) {
            AbsRowModel model = mRowList.get(i);
            ref.add(createRowModelViewHolder(rowView, model, holders));
            holders.subRowHolderList = ref;
        }
        return frameLayout;
    }

    /**
     * Holder that adds the foreground gradient view beside the inherited mBgImageView;
     * onCreateView fills both.
     */
    public static class ViewHolderForChild extends ViewHolder {

        public ImageView mBgImageViewFore;

        public ViewHolderForChild(View rootView) {
            super(rootView);
        }
    }

    @Override
    public void dispatchOnBindViewData(final ViewHolderForChild holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // Made visible on every bind, before the background is drawn into it.
        holder.mBgImageView.setVisibility(View.VISIBLE);
        setCardBg(holder);
        // Runs after the super bind, so this is the last padding applied to horizontal scroll
        // rows.
        resetRowPadding(holder);
    }
}
