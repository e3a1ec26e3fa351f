/*
 * Renders a Mark as plain text in a TextView. It applies a colour chosen by type, a left drawable
 * for type 4, theme styling, a scaled font size and an optional shared typeface. The type last
 * bound is kept on the view under tag_id, so the text colour is reapplied only when the type
 * changes. Theme styling runs only when block and theme are present, while the typeface step runs
 * regardless. The typeface lives in a static field filled by the first constructor call and shared
 * by all instances.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.FontSize;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.TypefaceCache;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

import ids.ViewIds;
import card.viewholder.BaseCardViewHolder;

public class CssPureTextMarkModel extends AbsMarkViewModel<CssPureTextMarkModel.ViewHolder> {

    protected static int sMovieTextColor1 = 0xFFFF6600;//橘色
    private static Typeface sTypeface;

    /**
     * Key of the view tag holding the last bound mark type as an Integer.
     */
    private int tag_id = ViewIds.markTypeTag;

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder viewHolder, BaseCardViewHolder holder, ICardHelper cardHelper) {
        if (mMarkData.isEmpty()) {
            viewHolder.setVisibility(View.GONE);
            return;
        }

        TextView markTextView = viewHolder.markDataView;

        // mark type last bound to this view
        Object tagType = markTextView.getTag(tag_id);
        // With no Integer tag, -1 differs from any non-negative type, so a fresh view gets its
        // colour set.
        int oldType = -1;
        if (tagType != null && tagType instanceof Integer) {
            oldType = ((Integer)tagType).intValue();
        }

        if (oldType != mMarkData.type) {
            markTextView.setTextColor(mMarkData.type == 1 ? sMovieTextColor1 : sDefaultTextColor);
        }
        // Type 4 adds a left drawable, found by resource name, with 10px padding.
        if (mMarkData.type == 4) {
            int leftDrawable = CardContext.getResourcesTool().getResourceIdForDrawable("mMarkData_qx");
            markTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            markTextView.setCompoundDrawablePadding(10);
        }

        if(blockModel != null && blockModel.theme != null) {
            StyleSet markStyleSet = mMarkData.getStyleSetV2(blockModel.theme);


            // The reset runs only on a recycled holder whose style set differs from the last one.
            if (!viewHolder.isFirstBind) {
                if(diffObject(viewHolder.markStyleSet, markStyleSet)) {
                    MarkViewUtils.resetCommonViewAttribute(viewHolder.markDataView);
                }
            }
            viewHolder.markStyleSet = markStyleSet;

            viewHolder.isFirstBind = false;

            BlockRenderUtils.bindTextMark(blockModel, viewHolder, mMarkData, viewHolder.markDataView, blockModel.theme, cardHelper, viewHolder.width, viewHolder.height);

            // Saved only inside this branch, so a bind without a theme records no type and the
            // colour is set again next time.
            markTextView.setTag(tag_id, mMarkData.type);

            // Applied after bindTextMark, so this size, scaled by FontSizeHelper.scaleFontDefault
            // and set in pixels, replaces any size set by that call.
            if (markStyleSet != null) {
                FontSize fontSize = markStyleSet.getFontSize();
                if (fontSize != null && fontSize.getSize() > 0) {
                    float size = fontSize.getSize();
                    if (size > 0) {
                        float textSize = FontSizeHelper.INSTANCE.scaleFontDefault(size);
                        markTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                }
            }
        }
        // Only type 0 marks get the shared typeface, and only when replaceFontSwitch allows it.
        // The reference check avoids setting the same typeface twice.
        if (mMarkData.type == 0  && sTypeface != null) {
            if (markTextView.getTypeface() != sTypeface && replaceFontSwitch()) {
                markTextView.setTypeface(sTypeface);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public CssPureTextMarkModel(int backgroundColor, boolean transparent, Mark mMarkData) {
        super(backgroundColor, transparent, mMarkData);
        // Loaded on the first construction. If the load yields null, the next construction tries
        // again.
        if (sTypeface == null) {
            sTypeface = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Medium");
        }
        initMetaText(mMarkData);
    }

    private void initMetaText(Mark meta) {
        if (StringUtils2.isEmpty(meta.text)) {
            meta.text = meta.t;
        }
    }

    @Override
    protected View onCreateMarkView(Context context) {
        return CardViewHelper.getTextView(context);
    }

    @Override
    protected void onPreRender(Context context, AbsBlockModel blockModel) {
        super.onPreRender(context, blockModel);
    }


    /**
     * isFirstBind and markStyleSet drive the reset decision; markDataView is the root cast to
     * TextView.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        TextView markDataView;
        boolean isFirstBind = true;
        StyleSet markStyleSet;

        ViewHolder(View rootView) {
            super(rootView);
            initTextView();
        }

        protected void initTextView() {
            markDataView = (TextView) mRootView;

        }
    }


}
