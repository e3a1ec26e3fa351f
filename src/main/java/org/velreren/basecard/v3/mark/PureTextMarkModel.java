/*
 * Renders a text-only corner mark in a TextView whose look depends on the mark's numeric type. The
 * constructor fills static sizes, paddings and typefaces once for all instances, and
 * onBindViewData applies them. The last bound type is kept in a view tag, so most styling runs
 * only when a recycled view switches type. Text, typeface and visibility are set on every bind.
 * Empty mark text hides the view and clears that tag.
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
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.TypefaceCache;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

import card.viewholder.BaseCardViewHolder;

import p50.ViewIds;

/**
 * 角标纯文本
 */

public class PureTextMarkModel extends AbsMarkViewModel<PureTextMarkModel.ViewHolder> {

    /**
     * Tag key holding the type last bound to this view; a missing or non-Integer tag reads as -1.
     */
    private int tag_id = ViewIds.markTypeTag;
    private static Typeface sTypeface;
    private static Typeface sTypefaceType1;
    /**
     * Pixel values shared by all instances. Zero means not yet computed, and the constructor
     * checks for it before filling each one.
     */
    private static int sShadowRadius;
    private static int sTextSizeMovie;
    private static int sTextSizeNormal;
    /**
     * ARGB colours: the first is type 1 text, the second is the type 3 background, and the third
     * is type 4 text.
     */
    protected static int sDefaultTextColor1 = 0xffff8000;
    protected static int sDefaultTextColor2 = 0xffff4e00;
    protected static int sDefaultTextColor3 = 0xffb4b4b4;
    private static int sType01RightPadding;
    private static int sType01BottomPadding;

    public PureTextMarkModel(int position, boolean isBlockAnchorBody, Mark markData) {
        super(position, isBlockAnchorBody, markData);
        if (sShadowRadius == 0) {
            sShadowRadius = ScreenUtils2.dipToPx(2);
        }
        // At the LEVEL_3 default font level the size is a fixed 25 dp. Otherwise 17 dp in pixels
        // is passed through FontSizeHelper's default scaling.
        if (sTextSizeMovie == 0){
            int defaultSize = ScreenUtils2.dipToPx(17);
            if (CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3){
                sTextSizeMovie = ScreenUtils2.dipToPx(25);
            } else {
                sTextSizeMovie = (int) FontSizeHelper.INSTANCE.scaleFontDefault(defaultSize);
            }
        }
        // The same rule applies for ordinary marks: a fixed 15 dp at LEVEL_3, otherwise 11 dp
        // scaled.
        if (sTextSizeNormal == 0){
            int defaultSize = ScreenUtils2.dipToPx(11);
            if (CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3){
                sTextSizeNormal = ScreenUtils2.dipToPx(15);
            } else {
                sTextSizeNormal = (int) FontSizeHelper.INSTANCE.scaleFontDefault(defaultSize);
            }
        }
        // Typefaces are loaded by name once. A null result leaves the field null, so the next
        // constructor tries again.
        if (sTypeface == null) {
            sTypeface = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Medium");
        }
        if (sTypefaceType1 == null) {
            sTypefaceType1 = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Bold");
        }


        // sScreenWidth comes from the base class and is filled here while it is still zero.
        if (sScreenWidth == 0) {
            sScreenWidth = ScreenUtils2.getAppScreenWidth();
        }

        if (sType01RightPadding == 0) {
            sType01RightPadding = ScreenUtils2.dipToPx(6);
        }
        if (sType01BottomPadding == 0) {
            sType01BottomPadding = ScreenUtils2.dipToPx(4);
        }
    }

    @Override
    public View onCreateMarkView(Context context) {
        return CardViewHelper.getTextView(context);
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel block, ViewHolder viewHolder, BaseCardViewHolder parentHolder, ICardHelper helper) {

        BlockRenderUtils.bindElementEvent(this, viewHolder, viewHolder.targetView, mMarkData, null);
        if (StringUtils2.isNotEmpty(mMarkData.t)) {
            TextView targetView = viewHolder.targetView;
            // The tag holds the type from this view's previous bind. A value of -1 stands for a
            // first bind or a bind after the mark was hidden.
            Object tag = targetView.getTag(tag_id);
            int oldType = -1;
            if (tag != null && tag instanceof Integer) {
                oldType = (int) tag;
            }
            CardViewUtils.show(targetView);
            targetView.setIncludeFontPadding(false);
            viewHolder.mRootView.setVisibility(View.VISIBLE);
            // The bt_mark key stretches the view across its parent; other keys keep their layout
            // width.
            if ("bt_mark".equals(getMarkKey())) {
                viewHolder.targetView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The typeface is reset on every bind so that a view reused from a type 0 or type 1
            // mark does not keep its custom face. Those two types set their own face again below.
            if (targetView.getTypeface() != Typeface.DEFAULT) {
                targetView.setTypeface(Typeface.DEFAULT);
            }
            // A change of type drops the background and left drawable that types 3 and 4 set.
            if (oldType != mMarkData.type) {
                viewHolder.targetView.setBackgroundColor(Color.TRANSPARENT);
                targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Type 0 matches none of the branches in the chain below, so it also takes the final
            // default branch. This block only swaps in sTypeface when replaceFontSwitch() returns
            // true.
            if (mMarkData.type == 0) {
                if (replaceFontSwitch() && targetView.getTypeface() != sTypeface) {
                    targetView.setTypeface(sTypeface);
                }
            }
            // Type 1 sets the bold face on every bind, but its size, colour, padding and shadow
            // only on a type change. Its padding is uneven: left and top come from the base class,
            // right and bottom from the type-01 fields.
            if (mMarkData.type == 1) {
                if (targetView.getTypeface() != sTypefaceType1) {
                    targetView.setTypeface(sTypefaceType1);
                }
                if (oldType != mMarkData.type) {
                    if (targetView.getTextSize() != sTextSizeMovie) {
                        targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeMovie);
                    }
                    if (targetView.getCurrentTextColor() != sDefaultTextColor1) {
                        targetView.setTextColor(sDefaultTextColor1);
                    }
                    targetView.setPadding(sDefaultHorizontalPaddingABTest, sDefaultVerticalPaddingABTest, sType01RightPadding, sType01BottomPadding);
                    if (targetView.getShadowRadius() != sShadowRadius) {
                        targetView.setShadowLayer(sShadowRadius, 0, 0, 0x4f040f26);
                    }
                }
            } else if (mMarkData.type == 2) {
                // Types 2 and 5 share size and padding. Their colour comes from the mark's t_color
                // through getColorFromColorMap, with sDefaultTextColor passed as the fallback.
                // Type 2 also clears the background again.
                if (oldType != mMarkData.type) {
                    if (targetView.getTextSize() != sTextSizeNormal) {
                        targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                    }
                    targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                    int mTextColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                    viewHolder.targetView.setBackgroundColor(Color.TRANSPARENT);
                    targetView.setTextColor(mTextColor);
                }


            } else if (mMarkData.type == 3) {
                // Half the horizontal padding and no vertical padding give a tight filled label
                // with white text on the second default colour.
                if (oldType != mMarkData.type) {
                    targetView.setPadding(sDefaultHorizontalPadding / 2, 0, sDefaultHorizontalPadding / 2, 0);
                    viewHolder.targetView.setBackgroundColor(sDefaultTextColor2);
                    targetView.setTextColor(Color.WHITE);
                }
            } else if (mMarkData.type == 4) {
                if (oldType != mMarkData.type) {
                    // Type 4 looks up a drawable by resource name and places it left of the text
                    // with 10 px between them. Its text size is 9 in dip units, unlike the pixel
                    // sizes used by the other types.
                    int qiDrawable = CardContext.getResourcesTool().getResourceIdForDrawable("mMarkData_qx");
                    targetView.setCompoundDrawablesWithIntrinsicBounds(qiDrawable, 0, 0, 0);
                    targetView.setCompoundDrawablePadding(10);
                    targetView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
                    viewHolder.targetView.setBackgroundColor(sDefaultBackColor);
                    if (targetView.getCurrentTextColor() != sDefaultTextColor3) {
                        targetView.setTextColor(sDefaultTextColor3);
                    }
                    targetView.setGravity(Gravity.CENTER_VERTICAL);
                    targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                }
            } else if (mMarkData.type == 5) {
                if (oldType != mMarkData.type) {
                    if (targetView.getTextSize() != sTextSizeNormal) {
                        targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                    }
                    targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                    int mTextColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                    if (targetView.getCurrentTextColor() != mTextColor)
                        targetView.setTextColor(mTextColor);
                }
            } else {
                // Fallback for type 0 and any unlisted type: normal size, shadow and default
                // colour. For example, an ld_mark of type 7 gets sDefaultBLPaddingABTest on the
                // left and the vertical padding on the other sides, while other keys get the
                // type-01 right and bottom padding.
                if (oldType != mMarkData.type) {
                    if (targetView.getTextSize() != sTextSizeNormal) {
                        targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeNormal);
                    }
                    if (targetView.getShadowRadius() != sShadowRadius) {
                        targetView.setShadowLayer(sShadowRadius, 0, 0, 0x4f040f26);
                    }
                    if ("ld_mark".equals(getMarkKey())) {
                        targetView.setPadding(sDefaultBLPaddingABTest, sDefaultVerticalPaddingABTest, sDefaultHorizontalPaddingABTest, sDefaultVerticalPaddingABTest);
                    } else {
                        targetView.setPadding(sDefaultHorizontalPaddingABTest, sDefaultVerticalPaddingABTest, sType01RightPadding, sType01BottomPadding);
                    }
                    if (targetView.getCurrentTextColor() != sDefaultTextColor) {
                        targetView.setTextColor(sDefaultTextColor);
                    }
                }
            }

            // The single-line ellipsized setup happens on the first bind of the view, or when it
            // shows text again after being hidden.
            if (oldType == -1) {
                // Only a view not yet limited to one line is switched to single-line mode with an
                // end ellipsis.
                if (targetView.getMaxLines() != 1) {
                    targetView.setSingleLine();
                    targetView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            // The text and the new type tag are written last, so the next bind compares against
            // this one.
            targetView.setText(mMarkData.t);
            targetView.setTag(tag_id, mMarkData.type);
        } else {
            CardViewUtils.hide(viewHolder.targetView);
            // Clearing the tag makes the next bind with text redo all type styling and the
            // single-line setup.
            viewHolder.targetView.setTag(tag_id, null);
        }
    }


    @Override
    public PureTextMarkModel.ViewHolder onCreateViewHolder(View itemView) {
        return new PureTextMarkModel.ViewHolder(itemView);
    }

    /**
     * Every text view starts white. targetView stays null when the created view is not a TextView.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        public TextView targetView;

        public ViewHolder(View targetView) {
            super(targetView);
            if (targetView instanceof TextView) {
                this.targetView = (TextView) targetView;
                this.targetView.setTextColor(Color.WHITE);
            }
        }

    }
}
