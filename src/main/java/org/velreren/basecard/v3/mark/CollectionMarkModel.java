/*
 * Icon mark drawn on a MetaView. It shows either a remote image from the mark's icon URL or one of
 * four named vector icons, and hides itself when neither applies. The first constructor computes
 * the icon size and padding once into static fields, and every instance reuses them. The click
 * event is bound to the icon before any visibility decision. Every bind that gets past the empty
 * check resets the background, gravity and non-clickable state.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import card.viewholder.BaseCardViewHolder;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.attr.QYCTextMode;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.component.token.GradientToken;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.style.render.ImageColorFilterUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MetaView;

import res.DrawableRes;

public class CollectionMarkModel extends AbsMarkViewModel<CollectionMarkModel.ViewHolder> {

    /**
     * Zero marks a size that has not been computed yet; the constructor fills in each one on first
     * use.
     */
    private static int LU_ICON_HEIGHT_WIDTH = 0;
    private static int LU_LEFT_PADDING = 0;
    private static int LU_TOP_PADDING = 0;
    private static int LU_RIGHT_PADDING = 0;
    private static int LU_BOTTOM_PADDING = 0;

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder holder, BaseCardViewHolder cardViewHolder, ICardHelper helper) {
        ImageView iconView = holder.targetView.getIconView();
        // Bound before the emptiness check, so the icon's event is attached even when the mark
        // ends up hidden.
        BlockRenderUtils.bindElementEvent(this, holder, iconView, mMarkData, null);
        String iconUrl = mMarkData.getIconUrl();
        //iconUrl 为 空 并且 iconN 为 空，说明未赋值
        if (StringUtils2.isEmpty(iconUrl) && TextUtils.isEmpty(mMarkData.icon_n)) {
            CardViewUtils.hide(holder.targetView);
            return;
        }

        iconView.setPadding(LU_LEFT_PADDING, LU_TOP_PADDING, LU_RIGHT_PADDING, LU_BOTTOM_PADDING);
        // The icon stays square, with its side scaled from LU_ICON_HEIGHT_WIDTH by the default
        // font scale.
        int px = (int)FontSizeHelper.INSTANCE.scaleFontDefault(LU_ICON_HEIGHT_WIDTH);
        iconView.getLayoutParams().height = px;
        iconView.getLayoutParams().width = px;
        holder.targetView.setBackgroundResource(DrawableRes.mark_collection_bg);
        holder.targetView.setGravity(Gravity.LEFT | Gravity.TOP);
        holder.targetView.setClickable(false);
        if (!StringUtils2.isEmpty(iconUrl)) {
            CardViewUtils.show(holder.targetView);
            // The tag is turned into text by string concatenation, so a null tag reads "null" and
            // never matches a real URL; a match skips the load.
            if (TextUtils.equals(iconUrl, "" + iconView.getTag())) {
                return;
            }
            ImageViewUtils.loadImage(iconView, iconUrl, true);
        } else {
            Drawable iconDrawable;
            // Only four names draw an icon: the fill variant uses the gradient, base_collect and
            // base_addition are tinted white, base_addition_on is tinted green, and any other name
            // hides the mark.
            if ("base_collect_fill".equals(mMarkData.icon_n)) {
                // A fresh token with the theme gradient's colours, so the shared gradient keeps
                // its own angle.
                GradientToken gradient = GradientToken.of(TokenHolder.INSTANCE.getGradient(), 135);
                iconDrawable = ImageColorFilterUtils.createColorVectorDrawable(context, mMarkData.icon_n, gradient, QYCTextMode.BOTH);
            } else if ("base_collect".equals(mMarkData.icon_n) || "base_addition".equals(mMarkData.icon_n)) {
                iconDrawable = ImageColorFilterUtils.createColorVectorDrawable(context, mMarkData.icon_n, Color.WHITE);
            } else if ("base_addition_on".equals(mMarkData.icon_n)) {
                iconDrawable = ImageColorFilterUtils.createColorVectorDrawable(context, mMarkData.icon_n, Color.rgb(0, 209, 87));
            } else {
                CardViewUtils.hide(holder.targetView);
                return;
            }
            // Clearing the tag makes a later URL bind on this recycled view load its image instead
            // of matching a stale URL.
            iconView.setTag(null);
            iconView.setImageDrawable(iconDrawable);
            CardViewUtils.show(holder.targetView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        /**
         * Stays null when the root is not a MetaView; onBindViewData needs it, and
         * onCreateMarkView supplies a MetaView.
         */
        public MetaView targetView;

        public ViewHolder(View v) {
            super(v);
            if (v instanceof MetaView) {
                targetView = (MetaView) v;
            }
        }
    }

    public CollectionMarkModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);

        // Sizes come from ScreenUtils2.toScreenInt: 5 for the left and top padding, 7 for the
        // right and bottom padding, and 30 for the icon side.
        if (LU_LEFT_PADDING == 0) {
            LU_LEFT_PADDING = ScreenUtils2.toScreenInt(5);
        }
        if (LU_TOP_PADDING == 0) {
            LU_TOP_PADDING = ScreenUtils2.toScreenInt(5);
        }
        if (LU_ICON_HEIGHT_WIDTH == 0) {
            LU_ICON_HEIGHT_WIDTH = ScreenUtils2.toScreenInt(30);
        }
        if (LU_RIGHT_PADDING == 0) {
            LU_RIGHT_PADDING = ScreenUtils2.toScreenInt(7);
        }
        if (LU_BOTTOM_PADDING == 0) {
            LU_BOTTOM_PADDING = ScreenUtils2.toScreenInt(7);
        }
    }

    @Override
    public View onCreateMarkView(Context context) {
        return CardViewHelper.getMetaView(context);
    }

    @Override
    public void onCreated(AbsBlockModel blockModel) {
        super.onCreated(blockModel);
        if (null != blockModel && null != CardDataUtils.getCard(blockModel.getRowModel())) {
            Page page = CardDataUtils.getCard(blockModel.getRowModel()).page;
        }
    }
}
