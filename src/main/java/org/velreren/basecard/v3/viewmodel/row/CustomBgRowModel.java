/*
 * Row model that paints a top-down color gradient behind the first row of a card and can enlarge
 * that row's top padding. setBackground picks a color from the card's key-value data: bg_color,
 * else light_bg_color, with dark_bg_color winning in dark mode. It fades that color to full
 * transparency over a height from getGradientColorHeight. Both the background and the padding work
 * only when isFirstRow is set, so setFirstRow must run before the row is bound.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import theme.ThemeHelper;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

import util.ColorUtils;

import density.DensityUtils;

public class CustomBgRowModel extends CommonRowModel {
    public boolean isFirstRow;
    /**
     * Height in dp, cached after the first resolve. Because it is public, a caller can preset it
     * and skip the lookups.
     */
    public int gradientHeight = 0;

    public CustomBgRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory factory, int type_id, RowModelType rowModelType, List holderList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, factory, type_id, rowModelType, holderList, row);
    }

    /**
     * Non-first rows get 0. Otherwise the two key-value heights are halved: gradient_total_height
     * "300" gives 150 dp. Card type 121 falls back to 150 dp and anything else to 80 dp. The
     * result is converted to pixels.
     */
    public int getGradientColorHeight() {
        if (!isFirstRow) return 0;
        if (gradientHeight == 0) {
            // Integer halving means a stored "1" becomes 0 and falls through to the next source.
            gradientHeight = NumberUtils.toInt(getCardHolder().getCard().getValueFromKv("gradient_total_height"), 0) / 2;
        }
        if (gradientHeight == 0) {
            gradientHeight = NumberUtils.toInt(getCardHolder().getCard().getValueFromKv("bg_color_h"), 0) / 2;
        }
        if (gradientHeight == 0 && getCardHolder().getCard().card_Type == 121) {
            gradientHeight = 150;
        }
        if (gradientHeight == 0) {
            gradientHeight = 80;
        }
        return DensityUtils.dp2px(QyContext.getAppContext(), gradientHeight);
    }

    @Override
    protected void setBackground(RowViewHolder holder) {
        // Super runs first, so every row gets the parent background, and only the first row's is
        // replaced below.
        super.setBackground(holder);
        if (!isFirstRow) return;
        String colorKey = getCardHolder().getCard().getValueFromKv("bg_color");
        if (StringUtils2.isEmpty(colorKey)) {
            colorKey = getCardHolder().getCard().getValueFromKv("light_bg_color");
        }
        // dark_bg_color overrides both light keys, but only in dark mode and only when it is
        // non-empty.
        if (ThemeHelper.isDarkMode(QyContext.getAppContext()) && !StringUtils2.isEmpty(getCardHolder().getCard().getValueFromKv("dark_bg_color"))) {
            colorKey = getCardHolder().getCard().getValueFromKv("dark_bg_color");
        }
        if (!StringUtils2.isEmpty(colorKey)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            int startColor = SkinUtils.getColor(QyContext.getAppContext(), colorKey);
            ColorUtils.adjustAlpha(0.75f, startColor);
            // The end color keeps the start color's RGB with alpha 0, so the gradient fades out
            // rather than ending in a hard edge.
            int endColor = ColorUtils.adjustAlpha(0.0f, startColor);
            setHeightDrawable(holder, gradientDrawable, getGradientColorHeight(), startColor, endColor);
        }
    }


    // The gradient covers only the top "height" pixels, above a transparent base layer.
    private void setHeightDrawable(RowViewHolder holder, GradientDrawable gradientDrawable, int height, int color0, int color1) {
        gradientDrawable.setColors(new int[]{color0, color1});
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), gradientDrawable});
        layerDrawable.setLayerHeight(1, height);
        // This replaces whatever background the parent call set.
        holder.mRootView.setBackground(layerDrawable);
    }

    /**
     * Call this before binding, because setBackground and setRowPadding read the flag then.
     */
    public void setFirstRow(boolean firstRow) {
        this.isFirstRow = firstRow;
    }

    /**
     * Cards marked "star" or "big_ip" are excluded and keep the parent's padding.
     */
    private boolean isStarCardFilter() {
        String match_mark = getCardHolder().getCard().getValueFromKv("match_mark");
        return TextUtils.equals("star", match_mark) || TextUtils.equals("big_ip", match_mark);
    }

    @Override
    protected void setRowPadding(RowViewHolder viewHolder, Spacing rowSpacing) {
        super.setRowPadding(viewHolder, rowSpacing);
        // This checks bg_color only, not the light or dark keys. Only the top padding becomes 16
        // dp; the other sides keep the values super set.
        if (TextUtils.equals("1", SwitchCenter.getInstance().getValue("card_custom_bg_row_padding_v1310")) && isFirstRow && !StringUtils2.isEmpty(getCardHolder().getCard().getValueFromKv("bg_color")) && !isStarCardFilter()) {
            View rootView = viewHolder.mRootView;
            rootView.setPadding(rootView.getPaddingLeft(), ScreenUtils2.dipToPx(16f), viewHolder.mRootView.getPaddingRight(), viewHolder.mRootView.getPaddingBottom());
        }
    }
}
