/*
 * Builds and binds a combined card row with a theatre-style header: a top-banner sub-row, a title
 * bar, a full-width background poster with a fading mask, and the remaining sub-rows stacked
 * beneath. onCreateView assembles these views inside a ConstrainRowLayout and stores the poster,
 * mask and title views on the nested ViewHolder. handleBg later reads those holder fields, so it
 * depends on the views onCreateView created. Its data comes from the first top-banner left block:
 * that block's default button leads, through its click event, to the block that supplies the
 * background image, the title poster, the title text and icon, and the click target, while the
 * default button itself supplies the title color.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYControlTextView;
import com.velreren.qyui.component.font.FontSizeHelper;

import theme.ThemeHelper;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.widget.row.ConstrainRowLayout;
import org.velreren.basecard.common.widget.row.FrameLayoutRow;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import res.ViewIds;

import util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class CombinedRowModelWithTheatreTab extends CombinedRowModelSimple {
    /**
     * Background poster height in pixels (230dp). The poster's top is aligned with the title bar's
     * top, so it extends down behind the title bar and the sub-rows.
     */
    private final int bgImageHeight = ScreenUtils2.dipToPx(230f);
    /**
     * Mask height (185dp) is shorter than the poster, so the mask covers only the lower part; the
     * top 45dp of the poster stays unmasked.
     */
    private final int bgImageMarkHeight = ScreenUtils2.dipToPx(185f);

    public CombinedRowModelWithTheatreTab(CardModelHolder cardModelHolder, List list, ICardMode iCardMode, int rowWidth, RowModelType rowModelType) {
        super(cardModelHolder, list, iCardMode, rowWidth, rowModelType);
    }

    /**
     * Holder that adds the header views created in onCreateView; handleBg writes to them, so they
     * must be assigned before binding.
     */
    public static class ViewHolder extends CombinedRowModel.ViewHolder {

        ImageView mBgPoster;
        ImageView mBgPosterMark;
        QiyiDraweeView mTitlePoster;
        QYControlTextView mTitle;
        ImageView mTitleIcon;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Fills the title bar: a title poster image pinned left and vertically centred, and a
     * text-plus-icon group pinned to the end with a 12dp right margin.
     */
    private void createTitleChildView(Context context, FrameLayout frameLayout, ViewHolder viewHolder) {
        QiyiDraweeView titlePoster = new QiyiDraweeView(context);
        titlePoster.setScaleType(ImageView.ScaleType.FIT_XY);
        // Poster height follows the font scale; its width starts as WRAP_CONTENT and is reset from
        // the bitmap's aspect ratio once the image loads.
        int titlePosterHeight = (int) FontSizeHelper.INSTANCE.scaleFontDefault(ScreenUtils2.toScreenFloat(20f));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titlePosterHeight);
        params.leftMargin = ScreenUtils2.dipToPx(10f);
        params.gravity = Gravity.CENTER_VERTICAL;
        titlePoster.setLayoutParams(params);
        viewHolder.mTitlePoster = titlePoster;
        frameLayout.addView(titlePoster);

        // Text and icon share one horizontal LinearLayout, and loadTitleLine attaches its click
        // listener to this layout through the title's parent.
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        QYControlTextView title = new QYControlTextView(context);
        title.setQyType(2);
        title.setQyAllowScale3XL(true);
        textLayout.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder.mTitle = title;

        ImageView titleIcon = new ImageView(context);
        // The icon is square and also scales with the font setting, so it keeps its size relative
        // to the title text.
        int iconSize = (int) FontSizeHelper.INSTANCE.scaleFontDefault(ScreenUtils2.toScreenFloat(12f));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
        lp.leftMargin = ScreenUtils2.dipToPx(2f);
        textLayout.addView(titleIcon, lp);
        viewHolder.mTitleIcon = titleIcon;

        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textLp.rightMargin = ScreenUtils2.dipToPx(12f);
        textLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        textLayout.setLayoutParams(textLp);

        frameLayout.addView(textLayout);
    }

    /**
     * Does nothing when no background block can be resolved, and only binds holders of this
     * class's ViewHolder type.
     */
    @Override
    protected void handleBg(CombinedRowModel.ViewHolder viewHolder, ICardHelper iCardHelper) {
        Block block = getBgBlockData();
        if (block == null) {
            return;
        }
        if (viewHolder instanceof ViewHolder) {
            ViewHolder combinedBlockViewHolder = (ViewHolder) viewHolder;
            loadBgImage(block, combinedBlockViewHolder);//绑定背景图片
            loadTitleLine(block, combinedBlockViewHolder);//绑定标题
            // Runs after loadTitleLine so the tint is applied on top of the icon that
            // loadTitleLine just bound.
            changeTitleColor(combinedBlockViewHolder);
        }
    }

    /**
     * Colors both the title text and its icon with the same color; SRC_IN keeps the icon's shape
     * and replaces its pixels with that color. Nothing is changed when there is no default button.
     */
    private void changeTitleColor(ViewHolder combinedBlockViewHolder) {
        Button button = getColorFilterData();
        if (button != null) {
            // The color is parsed from the button's "enter_color" key-value entry.
            int color = NumberParser.parseInteger(button.getVauleFromKv("enter_color"));
            combinedBlockViewHolder.mTitle.setTextColor(color);
            combinedBlockViewHolder.mTitleIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // The default button of the first top-banner block carries the title color
    private Button getColorFilterData() {
        if (mCard == null) {
            return null;
        }
        if (CollectionUtils.isCollectionEmpty(mCard.topBanner.leftBlockList)) {
            return null;
        }
        Button button = null;
        // Picks the first button flagged default; returns null if none is flagged.
        for (Button btn : mCard.topBanner.leftBlockList.get(0).buttonItemList) {
            if (btn.isDefault()) {
                button = btn;
                break;
            }
        }
        return button;
    }

    /**
     * Resolves the background block through a chain: card, top banner, its first left block, that
     * block's first default button, the button's click event, and the event data's first block. A
     * null or empty value at any step returns null, and handleBg then binds nothing.
     */
    private Block getBgBlockData() {
        if (mCard == null) {
            return null;
        }
        TopBanner topBanner = mCard.topBanner;
        if (topBanner == null) {
            return null;
        }
        if (CollectionUtils.isCollectionEmpty(topBanner.leftBlockList)) {
            return null;
        }
        Block block = topBanner.leftBlockList.get(0);
        if (CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
            return null;
        }
        Button btn = null;
        for (Button btn1 : block.buttonItemList) {
            if (btn1.isDefault()) {
                btn = btn1;
                break;
            }
        }
        if (btn == null) {
            return null;
        }
        if (btn.getClickEvent() != null) {
            if (btn.getClickEvent().data != null) {
                if (!CollectionUtils.isCollectionEmpty(btn.getClickEvent().data.getBlockList())) {
                    return btn.getClickEvent().data.getBlockList().get(0);
                }
            }
        }
        return null;
    }

    /**
     * Uses image index 1 as the title poster (index 0 is the background, see loadBgImage) and
     * button index 0 for the title text, icon and click target. Each part is skipped when its list
     * is empty or too short.
     */
    private void loadTitleLine(Block block, ViewHolder viewHolder) {
        block.card = this.mCard;
        if (!CollectionUtils.isCollectionEmpty(block.imageItemList) && block.imageItemList.size() > 1) {
            Image image = block.imageItemList.get(1);
            ImageLoader.loadImage(viewHolder.itemView.getContext(), image.url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int code) {
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        // Keeps the poster at its fixed height and derives its width from the
                        // bitmap's aspect ratio. Example: a 300x60 bitmap gives ratio 5.0, so a
                        // 20px-high poster becomes 100px wide.
                        float ratio = bitmap.getWidth() / (bitmap.getHeight() + 0.0f);
                        ViewGroup.LayoutParams layoutParams = viewHolder.mTitlePoster.getLayoutParams();
                        layoutParams.width = (int) (layoutParams.height * ratio);
                        viewHolder.mTitlePoster.setLayoutParams(layoutParams);
                        viewHolder.mTitlePoster.setImageBitmap(bitmap);
                    }
                }
            });
            // The image URL is stored as the view's tag before the view-based load call.
            viewHolder.mTitlePoster.setTag(image.url);
            ImageLoader.loadImage(viewHolder.mTitlePoster);
        }
        if (!CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
            final Button button = block.buttonItemList.get(0);
            viewHolder.mTitle.setText(button.text);
            // The icon is hidden when the button has no icon_n value; otherwise it is shown and
            // bound as a vector or a normal icon.
            if (StringUtils2.isEmpty(button.icon_n)) {
                CardViewUtils.hide(viewHolder.mTitleIcon);
            } else {
                CardViewUtils.show(viewHolder.mTitleIcon);
                BlockRenderUtils.bindVectorOrNormalIcon(viewHolder.mTitleIcon, button.icon_n);
            }
            ((ViewGroup) viewHolder.mTitle.getParent()).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event comes from the block rather than the button. A click does
                            // nothing when the block has no click event; otherwise it is
                            // dispatched as "click_event" with the row's current model and the
                            // block as data.
                            Event event = block.getClickEvent();
                            if (event != null) {
                                ViewGroup parent = (ViewGroup) viewHolder.mTitle.getParent();
                                EventData eventData = new EventData();
                                eventData.setEvent(event);
                                eventData.setModel(viewHolder.getCurrentModel());
                                eventData.setData(block);
                                EventBinder.manualDispatchEvent(parent, viewHolder, viewHolder.getAdapter(), eventData, "click_event");
                            }
                        }
                    });
        }
    }

    /**
     * Sets the mask first, so it is applied even when the block has no usable image. Only image
     * index 0 is loaded, and only when its URL is non-empty.
     */
    private void loadBgImage(Block block, ViewHolder viewHolder) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        int maskColor = ThemeHelper.isDarkMode(QyContext.getAppContext()) ? Color.BLACK : Color.WHITE;
        // With BOTTOM_TOP and colors [opaque, transparent], the mask is fully opaque at the bottom
        // and fades to clear at the top. It is black in dark mode and white otherwise, blending
        // the poster into the page background.
        gradientDrawable.setColors(new int[]{ColorUtils.withAlpha(1.0f, maskColor), ColorUtils.withAlpha(0.0f, maskColor)});
        viewHolder.mBgPosterMark.setImageDrawable(gradientDrawable);

        if (CollectionUtils.isCollectionEmpty(block.imageItemList)) {
            return;
        }
        Image image = block.imageItemList.get(0);
        if (StringUtils2.isEmpty(image.url)) {
            return;
        }
        viewHolder.mBgPoster.setTag(image.url);

        ImageLoader.loadImage(viewHolder.mBgPoster);
    }

    /**
     * Returns null when model is null. Otherwise it creates the sub-row view, gives it the id that
     * other views constrain against, adds it to the group, and links its holder to the parent
     * holder.
     */
    private AbsViewHolder createRowModelViewHolderWithId(ViewGroup viewGroup, int viewId, AbsRowModel model, ViewHolder holder) {
        AbsViewHolder topBannerViewHolder = null;
        if (model != null) {
            View topBannerView = model.onCreateView(viewGroup);
            topBannerView.setId(viewId);
            topBannerViewHolder = model.onCreateViewHolder(topBannerView);
            viewGroup.addView(topBannerView);
            topBannerViewHolder.setParentHolder(holder);
            onSubViewHolderCreated(model, topBannerView, topBannerViewHolder, viewGroup, holder);
        }
        return topBannerViewHolder;
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ConstrainRowLayout baseView = new ConstrainRowLayout(context);
        ViewGroup.LayoutParams layoutParams;
        // A row width of 0 falls back to the default layout params; any other value sizes the row
        // to that width.
        if (mRowWidth == 0) {
            layoutParams = generateDefaultLayoutParams(viewGroup);
        } else {
            layoutParams = generateDefaultLayoutParams(viewGroup, mRowWidth);
        }
        baseView.setLayoutParams(layoutParams);
        ViewHolder combinedBlockViewHolder = new ViewHolder(baseView);
        baseView.setTag(combinedBlockViewHolder);
        List<AbsViewHolder> subModelViewHolders = new ArrayList<>();
        int modelSize = CollectionUtils.sizeOf(mRowList);
        if (!CollectionUtils.isCollectionEmpty(mRowList)) {
            // Only index 0 can become the top banner, and only when it is a TopBannerRowModel. The
            // loop below starts at 1, so index 0 never goes into the linear layout.
            AbsRowModel headerModel = (AbsRowModel) mRowList.get(0);
            int headerViewId = ViewIds.topBanner;
            if (headerModel instanceof TopBannerRowModel) {
                subModelViewHolders.add(createRowModelViewHolderWithId(baseView, headerViewId, headerModel, combinedBlockViewHolder));
            }
        }
        FrameLayoutRow frameLayoutRow = new FrameLayoutRow(context);
        frameLayoutRow.setId(ViewIds.titleBar);
        int txtLayoutHeight = (int) FontSizeHelper.INSTANCE.scaleFontSimple(ScreenUtils2.toScreenFloat(40f));
        ConstraintLayout.LayoutParams frameLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, txtLayoutHeight);
        // The title bar sits below the view with the topBanner id.
        frameLayoutParams.topToBottom = ViewIds.topBanner;
        baseView.addView(frameLayoutRow, frameLayoutParams);
        createTitleChildView(context, frameLayoutRow, combinedBlockViewHolder);

        ImageView bgPoster = new ImageView(context);
        bgPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgPoster.setId(ViewIds.bgPoster);
        ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bgImageHeight);
        imageParams.topToTop = ViewIds.titleBar;
        bgPoster.setLayoutParams(imageParams);
        // Inserted at index 0 so the poster draws beneath every other child.
        baseView.addView(bgPoster, 0);
        combinedBlockViewHolder.mBgPoster = bgPoster;

        ImageView bgPosterMark = new ImageView(context);
        ConstraintLayout.LayoutParams imageMarkParam = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bgImageMarkHeight);
        imageMarkParam.bottomToBottom = ViewIds.bgPoster;
        bgPosterMark.setLayoutParams(imageMarkParam);
        // Index 1 places the mask above the poster but below the title bar and sub-rows. Its
        // bottom is constrained to the poster's bottom, so it covers the poster's lower 185dp.
        baseView.addView(bgPosterMark, 1);
        combinedBlockViewHolder.mBgPosterMark = bgPosterMark;

        LinearLayout linearLayout = new LinearLayout(context);
        // Turning off clipping lets sub-row content draw outside this layout's padding and bounds.
        linearLayout.setClipToPadding(false);
        linearLayout.setClipChildren(false);

        ConstraintLayout.LayoutParams para = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        para.topToBottom = ViewIds.titleBar;
        baseView.addView(linearLayout, para);
        // Sub-row views from index 1 onward stack in this layout below the title bar, with their
        // holders appended after the header holder.
        for (int i = 1; i < modelSize; i++) {
            AbsRowModel model = (AbsRowModel) mRowList.get(i);
            AbsViewHolder absViewHolder = createRowModelViewHolder(linearLayout, model, combinedBlockViewHolder);
            subModelViewHolders.add(absViewHolder);
        }
        // The holder list keeps creation order: the top-banner holder first (if one was created),
        // then one per remaining model.
        combinedBlockViewHolder.subRowHolderList = subModelViewHolders;
        return baseView;
    }
}
