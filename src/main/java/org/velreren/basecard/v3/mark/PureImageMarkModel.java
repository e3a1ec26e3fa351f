/*
 * Renders an image corner mark. The constructor resolves shared corner-radius and margin values
 * from the page theme, falling back to fixed dp-based radii. onBindViewData then shows or hides a
 * MarkRoundImageView depending on whether the mark has an icon URL. For a shown mark, the mark key
 * picks which radius set shapes the background, and the ld_mark key also sets margins, before the
 * view is tagged with its mark data and the image is loaded. The values are static, so the first
 * constructor whose page theme yields a token fixes that value for every later instance.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.css.BorderRadius;
import com.velreren.qyui.style.css.Margin;
import com.velreren.qyui.style.render.RoundedColorDrawable2;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

import card.viewholder.BaseCardViewHolder;

import p50.ViewIds;

import app.error.ErrorReporter;

import app.logging.Logger2;

/**
 * 角标，图片Url形式
 */

public class PureImageMarkModel extends AbsMarkViewModel<PureImageMarkModel.ViewHolder> {
    public static final String TAG = "PureImageMarkModel";
    /**
     * Static and filled lazily by the constructor. A null value means the theme token was absent
     * or its lookup failed, and the matching _default array is used instead.
     */
    public static BorderRadius base_border_radius_top_right;
    public static float[] base_border_radius_top_right_default;

    public static BorderRadius base_border_radius_top_left;
    public static float[] base_border_radius_top_left_default;

    public static BorderRadius base_border_radius_bottom_left;
    public static float[] base_border_radius_bottom_left_default;

    /**
     * Margin for the ld_mark key. When it is null, the bind step uses sDefaultBLPaddingABTest on
     * the left and bottom edges and zero on the others.
     */
    public static Margin base_padding_bottom_left_s;


    public PureImageMarkModel(int position, boolean isBlockAnchorBody, Mark markData) {
        super(position, isBlockAnchorBody, markData);

        // Each token is looked up only while its field is still null. A failed lookup is retried
        // by the next instance, and a successful one is reused even for marks whose page has
        // another theme.
        if (base_border_radius_top_right == null) {
            base_border_radius_top_right = initRadiusToken(markData, "$base_border_radius_top_right");
        }
        if (base_border_radius_top_left == null) {
            base_border_radius_top_left = initRadiusToken(markData, "$base_border_radius_top_left");
        }
        if (base_border_radius_bottom_left == null) {
            base_border_radius_bottom_left = initRadiusToken(markData, "$base_border_radius_bottom_left");
        }
        if (base_padding_bottom_left_s == null) {
            base_padding_bottom_left_s = initMarginToken(markData, "$base_padding_bottom_left_s");
        }
        // A default is computed only when no theme value exists and none was built before. It is
        // an array of eight values made from 6 dp converted to pixels, and its zero pairs stay
        // square.
        if (base_border_radius_top_right == null && base_border_radius_top_right_default == null) {
            float radius = ScreenUtils2.dipToPxFloat(6.0F);
            base_border_radius_top_right_default = new float[]{0, 0, radius, radius, 0, 0, radius, radius};
        }

        if (base_border_radius_top_left == null && base_border_radius_top_left_default == null) {
            float radius = ScreenUtils2.dipToPxFloat(6.0F);
            base_border_radius_top_left_default = new float[]{radius, radius, 0, 0, radius, radius, 0, 0};
        }

        // Unlike the two arrays above, this default rounds all four pairs with half the radius, 3
        // dp.
        if (base_border_radius_bottom_left == null && base_border_radius_bottom_left_default == null) {
            float radius = ScreenUtils2.dipToPxFloat(3.0F);
            base_border_radius_bottom_left_default = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }
    }

    /**
     * Reads a theme token and builds a Margin from it, removing the "margin:" text if the token
     * starts with it. Returns null when there is no theme or no token, and also on any exception,
     * which is reported rather than thrown.
     */
    private Margin initMarginToken(Mark mMarkData, String tokenName) {
        try {
            Theme theme = Page.PageThemeUtils.getPageTheme(mMarkData);
            if (theme != null) {
                String token = theme.getToken(tokenName);
                if (token != null) {
                    if (token.startsWith("margin:")) {
                        token = token.replace("margin:", "");
                    }
                    return new Margin("margin", token, theme.getCurrentStyleProvider());
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }


    /**
     * Works like initMarginToken for border-radius tokens, so both a value with the
     * "border-radius:" label and a bare value are accepted.
     */
    private BorderRadius initRadiusToken(Mark mMarkData, String tokenName) {
        try {
            Theme theme = Page.PageThemeUtils.getPageTheme(mMarkData);
            if (theme != null) {
                String token = theme.getToken(tokenName);
                if (token != null) {
                    if (token.startsWith("border-radius:")) {
                        token = token.replace("border-radius:", "");
                    }
                    return new BorderRadius("border-radius", token, theme.getCurrentStyleProvider());
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Gives the view a fresh rounded background. A missing token, or one with no radii array and
     * no positive single radius, selects the default array; if that array is also null, the
     * current background is kept. Otherwise a single radius is used ahead of per-corner radii when
     * both are set.
     */
    private void setBackgroundRadii(View targetView, BorderRadius borderRadius, float[] defaultRadii) {
        if (borderRadius == null || (borderRadius.getRadii() == null
                && borderRadius.getRadius() <= 0)) {
            if (defaultRadii != null) {
                RoundedColorDrawable2 drawable = new RoundedColorDrawable2();
                drawable.setCornerRadii(defaultRadii);
                targetView.setBackground(drawable);
            }
        } else {
            RoundedColorDrawable2 drawable;
            if (borderRadius.getRadius() != null) {
                drawable = new RoundedColorDrawable2();
                drawable.setRadius(borderRadius.getRadius().intValue());
                targetView.setBackground(drawable);
            } else if (borderRadius.getRadii() != null) {
                drawable = new RoundedColorDrawable2();
                drawable.setCornerRadii(borderRadius.getRadii());
                targetView.setBackground(drawable);
            }
        }
    }

    @Override
    public View onCreateMarkView(Context context) {
        MarkRoundImageView mView = CardViewHelper.getMarkRoundImageView(context);
        mView.setRenderInAnchorView(true);
        return mView;
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel block, PureImageMarkModel.ViewHolder viewHolder, BaseCardViewHolder parentHolder, ICardHelper helper) {
        // Event binding runs on every bind, before the URL check, so it happens even when the mark
        // ends up hidden.
        BlockRenderUtils.bindElementEvent(this, viewHolder, viewHolder.targetView, mMarkData, null);
        String url = mMarkData.getIconUrl();
        // An empty URL hides the view and skips background shaping, tagging and image loading.
        if (StringUtils2.isEmpty(url)) {
            CardViewUtils.hide(viewHolder.targetView);
        } else {
            CardViewUtils.show(viewHolder.targetView);
            // The mark key chooses which radius set applies; any other key leaves the background
            // as it was.
            if ("ru_mark".equals(getMarkKey())) {
                setBackgroundRadii(viewHolder.targetView, base_border_radius_top_right, base_border_radius_top_right_default);
            } else if ("lu_mark".equals(getMarkKey())) {
                setBackgroundRadii(viewHolder.targetView, base_border_radius_top_left, base_border_radius_top_left_default);
            } else if ("ld_mark".equals(getMarkKey())) {
                setBackgroundRadii(viewHolder.targetView, base_border_radius_bottom_left, base_border_radius_bottom_left_default);
                ViewGroup.LayoutParams lp = viewHolder.targetView.getLayoutParams();
                // Margins are changed only when the layout params support them; otherwise the
                // ld_mark keeps its existing layout.
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
                    if (base_padding_bottom_left_s != null) {
                        marginLp.setMargins(base_padding_bottom_left_s.getLeft(),
                                base_padding_bottom_left_s.getTop(),
                                base_padding_bottom_left_s.getRight(),
                                base_padding_bottom_left_s.getBottom());
                    } else {
                        marginLp.setMargins(sDefaultBLPaddingABTest, 0, 0, sDefaultBLPaddingABTest);
                    }

                }
            }
            // The mark data is stored on the view under markDataTag before the image load starts.
            viewHolder.targetView.setTag(ViewIds.markDataTag, mMarkData);
            if (Logger2.isDebug()) {
                Logger2.log(TAG, "mark_key=", getMarkKey(), ",url=", url);
            }
            MarkImageLoader.INSTANCE.loaderImage(viewHolder.targetView, url, null);
        }
    }

    @Override
    public void onCreated(AbsBlockModel block) {
        super.onCreated(block);
        if (block != null && CardDataUtils.getCard(block.getRowModel()) != null) {
            Page mPage = CardDataUtils.getCard(block.getRowModel()).page;
        }
    }

    @Override
    public PureImageMarkModel.ViewHolder onCreateViewHolder(View itemView) {
        return new PureImageMarkModel.ViewHolder(itemView);
    }

    /**
     * targetView is set only when the created view is a MarkRoundImageView, which onCreateMarkView
     * supplies; for any other view it stays null.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        public MarkRoundImageView targetView;


        public ViewHolder(View targetView) {
            super(targetView);
            if (targetView instanceof MarkRoundImageView) {
                this.targetView = (MarkRoundImageView) targetView;
            }
        }

    }
}
