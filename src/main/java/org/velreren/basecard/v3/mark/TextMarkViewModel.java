/*
 * Binds one Mark element onto a MetaView held inside a MarkView, styling its text by the mark's
 * numeric type and showing an optional icon. The constructor fills a set of static sizes, paddings
 * and typefaces once, and every instance then reads them. onBindViewData first binds the element's
 * events. It then styles and fills the text, or hides it when the text is empty, and then shows or
 * hides the icon. It hides the whole root only when the mark has neither text nor an icon URL.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import card.viewholder.BaseCardViewHolder;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.TypefaceCache;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MarkView;
import org.velreren.basecard.v3.widget.MetaView;

import ids.ViewIds;

import app.logging.Logger2;

/**
 * Mark view model whose text look is picked by Mark.type: types 1 to 5 each have their own branch,
 * and any other value uses the default branch.
 */
@Deprecated
public class TextMarkViewModel extends AbsMarkViewModel<TextMarkViewModel.ViewHolder> {
    public static final String TAG = "TextMarkViewModel";
    /**
     * The three default colours are used by type 1 (text), type 3 (background) and type 4 (text).
     * Because they are protected and static, subclasses and all instances share them.
     */
    protected static int sDefaultTextColor1 = -32768;
    protected static int sDefaultTextColor2 = -45568;
    protected static int sDefaultTextColor3 = -4934476;
    /**
     * Each static below is computed lazily in the constructor. A value of zero or null means it
     * has not been computed yet, so one computation serves every later instance.
     */
    private static int sShadowRadius;
    private static int sTextSizeMovie;
    private static int sTextSizeNormal;
    private static int sType01BottomPadding;
    private static int sType01RightPadding;
    private static Typeface sTypeface;
    private static Typeface sTypefaceType1;

    /**
     * Requires a holder built from a MarkView, because targetView is used without a null check.
     * Events are bound before any styling, so they are attached even when both the text and the
     * icon end up hidden.
     */
    @Override
    public void onBindViewData(Context context, AbsBlockModel absBlockModel, ViewHolder viewHolder, BaseCardViewHolder baseCardViewHolder, ICardHelper iCardHelper) {
        BlockRenderUtils.bindElementEvent(this, viewHolder, viewHolder.targetView, this.mMarkData, null);
        // When the text is empty, only the text view is hidden here; whether the root hides is
        // decided by the icon check further down.
        if (StringUtils.isNotEmpty(this.mMarkData.t)) {
            TextView textView = viewHolder.targetView.getTextView();
            textView.setVisibility(View.VISIBLE);
            textView.setIncludeFontPadding(false);
            viewHolder.mRootView.setVisibility(View.VISIBLE);
            if (textView.getTypeface() != sTypeface) {
                textView.setTypeface(sTypeface);
            }
            // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so a "bt_mark" stretches
            // across its parent.
            if ("bt_mark".equals(getMarkKey())) {
                viewHolder.targetView.getLayoutParams().width = -1;
            }
            // The view leaves this step with Typeface.DEFAULT; only type 1 replaces it afterwards
            // with sTypefaceType1.
            if (textView.getTypeface() != Typeface.DEFAULT) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            // Background and left drawable are reset, so a reused view does not keep those of
            // type 3 or 4.
            viewHolder.targetView.setBackgroundColor(0);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Any type outside 1 to 5, including 0, falls through to the final else branch.
            int type = this.mMarkData.type;
            if (type == 1) {
                if (textView.getTypeface() != sTypefaceType1) {
                    textView.setTypeface(sTypefaceType1);
                }
                // getTextSize returns pixels as a float and is compared with the int pixel size.
                // setTextSize runs only when they differ, so rebinding a view that is already
                // styled skips the call.
                if (textView.getTextSize() != sTextSizeMovie) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeMovie);
                }
                if (textView.getCurrentTextColor() != sDefaultTextColor1) {
                    textView.setTextColor(sDefaultTextColor1);
                }
                textView.setText(this.mMarkData.t);
                // The left and top padding come from the parent's defaults, while the right and
                // bottom use the type-01 pixel values set in the constructor.
                textView.setPadding(AbsMarkViewModel.sDefaultHorizontalPaddingABTest, AbsMarkViewModel.sDefaultVerticalPaddingABTest, sType01RightPadding, sType01BottomPadding);
                if (textView.getShadowRadius() != sShadowRadius) {
                    textView.setShadowLayer(sShadowRadius, 0.0f, 0.0f, 1325666086);
                }
            } else if (type == 2) {
                if (textView.getTextSize() != sTextSizeNormal) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                }
                textView.setPadding(AbsMarkViewModel.sDefaultHorizontalPadding, AbsMarkViewModel.sDefaultVerticalPadding, AbsMarkViewModel.sDefaultHorizontalPadding, AbsMarkViewModel.sDefaultVerticalPadding);
                // The t_color key is resolved through the parent's colour map, and
                // sDefaultTextColor is used when no colour comes back.
                int colorFromColorMap = AbsMarkViewModel.getColorFromColorMap(this.mMarkData.t_color, AbsMarkViewModel.sDefaultTextColor);
                viewHolder.targetView.setBackgroundColor(0);
                textView.setTextColor(colorFromColorMap);
                textView.setText(this.mMarkData.t);
            } else if (type == 3) {
                // Type 3 uses half the default horizontal padding on each side and no vertical
                // padding, over a solid sDefaultTextColor2 background. The text colour -1 is
                // opaque white.
                textView.setPadding(AbsMarkViewModel.sDefaultHorizontalPadding / 2, 0, AbsMarkViewModel.sDefaultHorizontalPadding / 2, 0);
                viewHolder.targetView.setBackgroundColor(sDefaultTextColor2);
                textView.setTextColor(-1);
                textView.setText(this.mMarkData.t);
            } else if (type == 4) {
                // The left drawable is looked up by resource name at bind time, and its padding of
                // 10 is in pixels.
                textView.setCompoundDrawablesWithIntrinsicBounds(CardContext.getResourcesTool().getResourceIdForDrawable("mMarkData_qx"), 0, 0, 0);
                textView.setCompoundDrawablePadding(10);
                textView.setPadding(AbsMarkViewModel.sDefaultHorizontalPadding, 0, AbsMarkViewModel.sDefaultHorizontalPadding, 0);
                viewHolder.targetView.setBackgroundColor(AbsMarkViewModel.sDefaultBackColor);
                textView.setTextColor(sDefaultTextColor3);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // This size is in DIP and is scaled by density, unlike the pixel sizes in the
                // other branches. For example, at density 3 it becomes 27 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
                textView.setText(this.mMarkData.t);
            } else if (type == 5) {
                if (textView.getTextSize() != sTextSizeNormal) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                }
                textView.setPadding(AbsMarkViewModel.sDefaultHorizontalPadding, AbsMarkViewModel.sDefaultVerticalPadding, AbsMarkViewModel.sDefaultHorizontalPadding, AbsMarkViewModel.sDefaultVerticalPadding);
                textView.setTextColor(AbsMarkViewModel.getColorFromColorMap(this.mMarkData.t_color, AbsMarkViewModel.sDefaultTextColor));
                textView.setText(this.mMarkData.t);
            } else {
                if (textView.getTextSize() != sTextSizeNormal) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                }
                int verticalPadding = AbsMarkViewModel.sDefaultVerticalPaddingABTest;
                int horizontalPadding = AbsMarkViewModel.sDefaultHorizontalPaddingABTest;
                int blPadding = AbsMarkViewModel.sDefaultBLPaddingABTest;
                if (textView.getShadowRadius() != sShadowRadius) {
                    textView.setShadowLayer(sShadowRadius, 0.0f, 0.0f, 1325666086);
                }
                // For "ld_mark" the padding goes on the whole MetaView and uses the BL value on
                // the left. Every other key pads only the text view, using the type-01 right and
                // bottom values.
                if ("ld_mark".equals(getMarkKey())) {
                    viewHolder.targetView.setPadding(blPadding, verticalPadding, horizontalPadding, verticalPadding);
                } else {
                    textView.setPadding(horizontalPadding, verticalPadding, sType01RightPadding, sType01BottomPadding);
                }
                if (textView.getCurrentTextColor() != AbsMarkViewModel.sDefaultTextColor) {
                    textView.setTextColor(AbsMarkViewModel.sDefaultTextColor);
                }
                textView.setText(this.mMarkData.t);
            }
            // setSingleLine sets maxLines to 1, so later binds of the same view skip this block
            // and keep the END ellipsis.
            if (textView.getMaxLines() != 1) {
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            viewHolder.targetView.hideTextView();
        }
        // The icon is handled for every mark, whether or not its text was shown.
        String iconUrl = this.mMarkData.getIconUrl();
        // With no icon URL, the root becomes GONE only when the text is empty too. When there is
        // text, the root was already made visible above.
        if (StringUtils.isEmpty(iconUrl)) {
            viewHolder.targetView.hideFirstIcon();
            if (StringUtils.isEmpty(this.mMarkData.t)) {
                viewHolder.mRootView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // A "ru_mark" with an icon gets a right margin on the whole MetaView.
        if ("ru_mark".equals(getMarkKey())) {
            ViewGroup.LayoutParams layoutParams = viewHolder.targetView.getLayoutParams();
            // The instanceof test is false for null, so both conditions together only admit
            // non-null MarginLayoutParams.
            if (layoutParams != null && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, AbsMarkViewModel.sDefaultTopRightMargin, 0);
            }
        }
        viewHolder.targetView.getFirstIcon().setVisibility(View.VISIBLE);
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        // The mark data is stored on the icon view under ViewIds.tag_mark_data, so code holding
        // only the view can get back to its Mark.
        viewHolder.targetView.getIconView().setTag(ViewIds.tag_mark_data, this.mMarkData);
        if ("ld_mark".equals(getMarkKey())) {
            ViewGroup.LayoutParams layoutParams2 = viewHolder.targetView.getIconView().getLayoutParams();
            if (layoutParams2 != null && (layoutParams2 instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams2;
                // The margin is reset only when the right margin differs from the icon-to-text
                // gap, and the other three margins are forced to 0.
                if (marginLayoutParams.rightMargin != AbsMarkViewModel.sDefaultHorizontalIconToTextPadding) {
                    marginLayoutParams.setMargins(0, 0, AbsMarkViewModel.sDefaultHorizontalIconToTextPadding, 0);
                }
            }
        }
        if (Logger2.isDebug()) {
            Logger2.log("TextMarkViewModel", "mark_key=", getMarkKey(), ",url=", iconUrl);
        }
        // The icon view and URL are handed to the shared MarkImageLoader with no extra options.
        MarkImageLoader.INSTANCE.loaderImage(viewHolder.targetView.getIconView(), iconUrl, null);
    }

    /**
     * Wraps a view made by onCreateMarkView. That view comes from CardViewHelper.getMarkView,
     * which is expected to be a MarkView so that targetView is set.
     */
    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * targetView stays null when the view is not a MarkView, and onBindViewData would then fail on
     * its first use of targetView.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        public MetaView targetView;

        public ViewHolder(View view) {
            super(view);
            if (view instanceof MarkView) {
                this.targetView = ((MarkView) view).getMetaView();
            }
        }
    }

    /**
     * Each static is computed only while it is still zero or null. If ScreenUtils2.toScreenInt
     * returns 0, that value is computed again by the next instance.
     */
    public TextMarkViewModel(int index, boolean flag, Mark mark) {
        super(index, flag, mark);
        if (sShadowRadius == 0) {
            sShadowRadius = ScreenUtils2.toScreenInt(2);
        }
        if (sTextSizeMovie == 0) {
            // At font level LEVEL_3 the movie size is 25 converted to screen pixels; at any other
            // level it is 17 converted.
            sTextSizeMovie = ScreenUtils2.toScreenInt(CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 ? 25 : 17);
        }
        if (sTextSizeNormal == 0) {
            // At LEVEL_3 the size is 15 converted to screen pixels. At other levels, 11 is
            // converted, scaled by FontSizeHelper's default factor, and truncated to an int.
            sTextSizeNormal = CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 ? ScreenUtils2.toScreenInt(15) : (int) com.velreren.qyui.component.font.FontSizeHelper.INSTANCE.scaleFontDefault(ScreenUtils2.toScreenInt(11));
        }
        if (sTypeface == null) {
            // Both typefaces are loaded through TypefaceCache by font name, using the application
            // context from CardContext rather than a view's context.
            sTypeface = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Medium");
        }
        if (sTypefaceType1 == null) {
            sTypefaceType1 = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Bold");
        }
        // The parent class's shared screen width is also filled here the first time it is zero.
        if (AbsMarkViewModel.sScreenWidth == 0) {
            AbsMarkViewModel.sScreenWidth = ScreenUtils2.getAppScreenWidth();
        }
        if (sType01RightPadding == 0) {
            sType01RightPadding = ScreenUtils2.toScreenInt(6);
        }
        if (sType01BottomPadding == 0) {
            sType01BottomPadding = ScreenUtils2.toScreenInt(5);
        }
    }

    @Override
    public View onCreateMarkView(Context context) {
        return CardViewHelper.getMarkView(context);
    }

    /**
     * Runs the parent's setup first, then reads the card's page only when the block and its card
     * are both present.
     */
    @Override
    public void onCreated(AbsBlockModel absBlockModel) {
        super.onCreated(absBlockModel);
        if (absBlockModel != null && CardDataUtils.getCard(absBlockModel.getRowModel()) != null) {
            Page page = CardDataUtils.getCard(absBlockModel.getRowModel()).page;
        }
    }
}
