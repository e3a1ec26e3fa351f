/*
 * Renders a single mark whose icon is a Lottie animation. The model builds a MetaView subclass
 * that swaps its icon view for a LottieAnimationView and wraps it in a ViewHolder. On bind it
 * either hands CSS-styled marks to BlockRenderUtils or applies a built-in style chosen by the
 * mark's numeric type. Pixel sizes, paddings and typefaces live in static fields shared by all
 * instances, filled lazily by the constructor and kept afterwards. Binding also hides the text or
 * icon part that has no data, and hides the whole root when both are empty.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;

import card.viewholder.BaseCardViewHolder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.TypefaceCache;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MetaView;

public class LottieMarkViewModel extends AbsMarkViewModel<LottieMarkViewModel.ViewHolder> {

    /**
     * ARGB defaults for the local styles: color 1 is the type 1 text color, color 2 is the type 3
     * background, and color 3 is the type 4 text color.
     */
    @SuppressWarnings("WeakerAccess")
    protected static int sDefaultTextColor1 = 0xffff8000;
    @SuppressWarnings("WeakerAccess")
    protected static int sDefaultTextColor2 = 0xffff4e00;
    @SuppressWarnings("WeakerAccess")
    protected static int sDefaultTextColor3 = 0xffb4b4b4;

    /**
     * Pixel values converted once by ScreenUtils2; zero means not yet computed, and the
     * constructor checks for exactly that.
     */
    private static int sShadowRadius;
    private static int sTextSizeMovie;
    private static int sTextSizeNormal;

    /**
     * Typefaces loaded once through TypefaceCache; null means not yet loaded.
     */
    private static Typeface sTypeface;
    private static Typeface sTypefaceType1;

    /**
     * Right and bottom padding used by type 1, and by the default style for every key except
     * ld_mark.
     */
    private static int sType01RightPadding;
    private static int sType01BottomPadding;

    /**
     * Overrides the icon factory so the MetaView's first icon is a LottieAnimationView; the cast
     * in bindLocalAtrribute before bindLottieResIcon depends on this.
     */
    private class LottieMetaView extends MetaView {
        public LottieMetaView(Context context) {
            super(context);
        }

        @Override
        protected ImageView onCreateIconView() {
            return new LottieAnimationView(getContext());
        }
    }

    @Override
    public LottieMarkViewModel.ViewHolder onCreateViewHolder(View rootView) {
        return new LottieMarkViewModel.ViewHolder(rootView);
    }

    /**
     * Click events are bound before any styling. The path then depends on the mark: marks carrying
     * CSS classes or styles go through bindIconText with the holder's width and height, and all
     * others get the fixed local styles.
     */
    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, LottieMarkViewModel.ViewHolder holder, BaseCardViewHolder cardViewHolder, ICardHelper cardHelper) {
        BlockRenderUtils.bindElementEvent(this, holder, holder.targetView, mMarkData, null);

        if (MarkTypeUtils.isCssMark(getMarkData())) {  // css icon mark
            BlockRenderUtils.bindIconText(blockModel, holder, mMarkData, holder.targetView, holder.width, holder.height, cardHelper, false, false);
        } else {                                                         // local [text] + icon mark
            bindLocalAtrribute(holder);
        }
    }

    /**
     * Each static field is filled only while it is still zero or null, so the first instance
     * computes the values and later instances reuse them. Text sizes read the font size level at
     * that moment: LEVEL_3 gives 25 and 15 instead of 17 and 11 before ScreenUtils2 conversion. A
     * level change after the first construction does not resize them.
     */
    public LottieMarkViewModel(int viewType, boolean simpleItem, Mark markData) {
        super(viewType, simpleItem, markData);
        if (sShadowRadius == 0) {
            sShadowRadius = ScreenUtils2.toScreenInt(2);
        }
        if (sTextSizeMovie == 0) {
            sTextSizeMovie = ScreenUtils2.toScreenInt(CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 ? 25 : 17);
        }
        if (sTextSizeNormal == 0) {
            sTextSizeNormal = ScreenUtils2.toScreenInt(CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 ? 15 : 11);
        }

        if (sTypeface == null) {
            sTypeface = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Medium");
        }

        if (sTypefaceType1 == null) {
            sTypefaceType1 = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Bold");
        }

        if (sScreenWidth == 0) {
            sScreenWidth = ScreenUtils2.getAppScreenWidth();
        }

        if (sType01RightPadding == 0) {
            sType01RightPadding = ScreenUtils2.toScreenInt(6);
        }

        if (sType01BottomPadding == 0) {
            sType01BottomPadding = ScreenUtils2.toScreenInt(5);
        }
    }


    /**
     * Applies the local text style when the mark has text, then shows or hides the icon. Both
     * halves set mRootView's visibility: text makes it visible, an icon makes it visible, and it
     * becomes GONE only when neither is present.
     */
    private void bindLocalAtrribute(LottieMarkViewModel.ViewHolder holder) {
        if (StringUtils2.isNotEmpty(mMarkData.t)) {
            TextView textView = holder.targetView.getTextView();
            textView.setVisibility(View.VISIBLE);
            textView.setIncludeFontPadding(false);
            holder.mRootView.setVisibility(View.VISIBLE);

            if (textView.getTypeface() != sTypeface) {
                textView.setTypeface(sTypeface);
            }

            // A bt_mark view is stretched to its parent's width through its existing layout
            // params.
            if ("bt_mark".equals(getMarkKey())) {
                holder.targetView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (textView.getTypeface() != Typeface.DEFAULT) {
                textView.setTypeface(Typeface.DEFAULT);
            }

            // Background and compound drawables are reset here. Each branch sets only some other
            // attributes, and anything it leaves out keeps its previous value on a reused view.
            // For example, case 3 sets no text size.
            holder.targetView.setBackgroundColor(Color.TRANSPARENT);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Dispatches on the mark's numeric type; any value outside 1 to 5 takes the default
            // style.
            switch (mMarkData.type) {
                case 1: {
                    if (textView.getTypeface() != sTypefaceType1) {
                        textView.setTypeface(sTypefaceType1);
                    }

                    // getTextSize reports pixels, so comparing with the pixel field and setting
                    // with COMPLEX_UNIT_PX keep one unit; the guard skips the call when the size
                    // already matches.
                    if (textView.getTextSize() != sTextSizeMovie) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeMovie);
                    }

                    if (textView.getCurrentTextColor() != sDefaultTextColor1) {
                        textView.setTextColor(sDefaultTextColor1);
                    }

                    textView.setText(mMarkData.t);

                    // Left and top padding come from the AB-test defaults, right and bottom from
                    // the type 01 values.
                    textView.setPadding(sDefaultHorizontalPaddingABTest, sDefaultVerticalPaddingABTest, sType01RightPadding, sType01BottomPadding);
                    // The shadow is applied only when the radius differs, so a view already at
                    // sShadowRadius keeps its current shadow color and offsets.
                    if (textView.getShadowRadius() != sShadowRadius) {
                        textView.setShadowLayer(sShadowRadius,
                                0, 0, 0x4F040F26);
                    }
                }
                break;
                case 2: {
                    if (textView.getTextSize() != sTextSizeNormal) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                    }
                    textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                    int textColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                    holder.targetView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setTextColor(textColor);
                    textView.setText(mMarkData.t);
                }
                break;
                case 3: {
                    // Half the horizontal padding on each side and no vertical padding, over a
                    // filled background; integer division drops the remainder, e.g. a padding of 9
                    // gives 4 per side.
                    textView.setPadding(sDefaultHorizontalPadding / 2, 0, sDefaultHorizontalPadding / 2, 0);
                    holder.targetView.setBackgroundColor(sDefaultTextColor2);
                    textView.setTextColor(Color.WHITE);
                    textView.setText(mMarkData.t);
                }
                break;
                case 4: {
                    // A drawable resolved by name is placed left of the text;
                    // setCompoundDrawablePadding takes pixels, so the gap is 10 px whatever the
                    // density.
                    textView.setCompoundDrawablesWithIntrinsicBounds(CardContext.getResourcesTool().getResourceIdForDrawable("mMarkData_qx"), 0, 0, 0);
                    textView.setCompoundDrawablePadding(10);
                    textView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
                    holder.targetView.setBackgroundColor(sDefaultBackColor);
                    textView.setTextColor(sDefaultTextColor3);
                    textView.setText(mMarkData.t);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    // Unlike the other branches, the size is given in dip and set without a guard;
                    // getTextSize afterwards returns the converted pixel value.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                }
                break;
                case 5: {
                    if (textView.getTextSize() != sTextSizeNormal) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                    }
                    textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                    int textColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                    textView.setTextColor(textColor);
                    textView.setText(mMarkData.t);
                }
                break;
                default: {// 默认 标准情况
                    if (textView.getTextSize() != sTextSizeNormal) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                    }

                    // The default style takes all padding from the AB-test fields and the type 01
                    // values; only the assignment below differs by key.
                    final int topBottomPadding = sDefaultVerticalPaddingABTest;
                    final int leftPadding = sDefaultHorizontalPaddingABTest;
                    final int rightPadding = sDefaultBLPaddingABTest;

                    if (textView.getShadowRadius() != sShadowRadius) {
                        textView.setShadowLayer(sShadowRadius,
                                0, 0, 0x4F040F26);
                    }

                    // ld_mark swaps the sides, putting the BL value on the left and the horizontal
                    // value on the right with equal top and bottom.
                    if ("ld_mark".equals(getMarkKey())) {
                        textView.setPadding(rightPadding, topBottomPadding, leftPadding,
                                topBottomPadding);
                    } else {
                        textView.setPadding(leftPadding, topBottomPadding,
                                sType01RightPadding, sType01BottomPadding);
                    }

                    if (textView.getCurrentTextColor() != sDefaultTextColor) {
                        textView.setTextColor(sDefaultTextColor);
                    }
                    textView.setText(mMarkData.t);
                }
            }
            // setSingleLine leaves maxLines at 1, so single-line mode and end ellipsis are applied
            // on the first bind of a view and skipped on later ones.
            if (textView.getMaxLines() != 1) {
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            // With no text only the text view is hidden here; the icon check below decides the
            // root's visibility.
            holder.targetView.hideTextView();
        }

        // An empty icon URL hides the first icon, and the root goes GONE only if the text is empty
        // too, so a text-only mark stays visible.
        if (StringUtils2.isEmpty(mMarkData.getIconUrl())) {
            holder.targetView.hideFirstIcon();
            if (StringUtils2.isEmpty(mMarkData.t)) {// 无icon无text 则全部置为隐藏状态
                holder.mRootView.setVisibility(View.GONE);
            }
        } else {
            // ru_mark gets a right margin of sDefaultTopRightMargin with the other margins zeroed,
            // and only when the layout params support margins.
            if ("ru_mark".equals(getMarkKey())) {
                ViewGroup.LayoutParams lp = holder.targetView.getLayoutParams();
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) lp);
                    marginLayoutParams.setMargins(0, 0, sDefaultTopRightMargin, 0);
                }
            }

            holder.targetView.getFirstIcon().setVisibility(View.VISIBLE);
            holder.mRootView.setVisibility(View.VISIBLE);
            // The block model's theme is passed to the Lottie binding, so the icon is bound only
            // when both the mark data and the block model are present.
            if (getMarkData() != null && getBlockModel() != null) {
                BlockRenderUtils.bindLottieResIcon((LottieAnimationView)holder.targetView.getIconView(), getMarkData(), getBlockModel().theme, true);
            }
        }
    }

    /**
     * targetView stays null unless the root view is a LottieMetaView; onCreateMarkView supplies
     * one, so views created by this model pass the check.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        public LottieMetaView targetView;

        public ViewHolder(View rootView) {
            super(rootView);
            if (rootView instanceof LottieMetaView) {
                targetView = (LottieMetaView) rootView;
            }
        }
    }

    @Override
    public View onCreateMarkView(Context context) {
        return new LottieMetaView(context);
    }

    @Override
    public void onCreated(AbsBlockModel absBlockModel) {
        super.onCreated(absBlockModel);
        if (absBlockModel != null && CardDataUtils.getCard(absBlockModel.getRowModel()) != null) {
            Page page = CardDataUtils.getCard(absBlockModel.getRowModel()).page;
        }
    }

}
