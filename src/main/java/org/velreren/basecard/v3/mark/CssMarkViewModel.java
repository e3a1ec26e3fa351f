/*
 * Deprecated mark model that renders a Mark into a MetaView, an icon-plus-text view, and loads its
 * icon image. A bind hides empty marks and sets text colour from the mark type. It resets the view
 * only when the icon or mark style set changed since the previous bind. It then hands text, icon
 * styling and click events to BlockRenderUtils, and MarkImageLoader fetches the icon URL into the
 * inner icon view.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MetaView;

import card.viewholder.BaseCardViewHolder;

@Deprecated
public class CssMarkViewModel extends AbsMarkViewModel<CssMarkViewModel.ViewHolder> {

    /**
     * Text colour for type 1 marks; every other type gets the inherited sDefaultTextColor.
     */
    protected static int sMovieTextColor1 = 0xFFFF6600;//橘色

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder viewHolder, BaseCardViewHolder holder, ICardHelper cardHelper) {
        if (mMarkData.isEmpty()) {
            viewHolder.setVisibility(View.GONE);
            return;
        }

        TextView markTextView = viewHolder.markDataView.getTextView();
        markTextView.setTextColor(mMarkData.type == 1 ? sMovieTextColor1 : sDefaultTextColor);
        // Type 4 adds a drawable, found by resource name, on the left of the text with 10px
        // padding.
        if (mMarkData.type == 4) {
            int leftDrawable = CardContext.getResourcesTool().getResourceIdForDrawable("mMarkData_qx");
            markTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            markTextView.setCompoundDrawablePadding(10);
        }


        if(mMarkData == null || blockModel == null || blockModel.theme == null) {
            return;
        }

        StyleSet iconStyleSet = mMarkData.getIconStyleSet(blockModel.theme);
        StyleSet markStyleSet = mMarkData.getStyleSetV2(blockModel.theme);


        // A change in either style set triggers resetViewAttribute, clearing attributes applied
        // for a differently styled earlier mark before the new ones are set.
        if (!viewHolder.isFirstBind) {
            if(diffObject(viewHolder.iconStyleSet, iconStyleSet) ||
                diffObject(viewHolder.markStyleSet, markStyleSet)) {
                viewHolder.markDataView.resetViewAttribute();
            }

        }
        viewHolder.iconStyleSet = iconStyleSet;
        viewHolder.markStyleSet = markStyleSet;

        viewHolder.isFirstBind = false;

        BlockRenderUtils.bindIconText(blockModel, viewHolder, mMarkData, viewHolder.markDataView, viewHolder.width, viewHolder.height, cardHelper, false, false);
        BlockRenderUtils.bindElementEvent(this, viewHolder, viewHolder.markDataView, mMarkData, null);

        // The theme is non-null after the check above, so this is the same icon style set stored
        // in the holder, given to the loader for the icon.
        StyleSet defStyleSet = blockModel.theme != null ? mMarkData.getIconStyleSet(blockModel.theme) : null;
        MarkImageLoader.INSTANCE.loaderImage(viewHolder.markDataView.getIconView(), mMarkData.getIconUrl(), defStyleSet);

    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public CssMarkViewModel(int backgroundColor, boolean transparent, Mark mMarkData) {
        super(backgroundColor, transparent, mMarkData);
        initMetaText(mMarkData);
    }

    /**
     * Runs once, at construction: it copies t into text when text is empty.
     */
    private void initMetaText(Mark meta) {
        if (StringUtils2.isEmpty(meta.text)) {
            meta.text = meta.t;
        }
    }

    @Override
    protected View onCreateMarkView(Context context) {
        return CardViewHelper.getCssMarkView(context);
    }

    @Override
    protected void onPreRender(Context context, AbsBlockModel blockModel) {
        super.onPreRender(context, blockModel);
    }


    /**
     * Holds the root cast to MetaView and both style sets from the last bind, compared on the next
     * bind to decide on a reset.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        MetaView markDataView;
        boolean isFirstBind = true;
        StyleSet markStyleSet;
        StyleSet iconStyleSet;

        ViewHolder(View rootView) {
            super(rootView);
            initMetaView();
        }

        protected void initMetaView() {
            markDataView = (MetaView) mRootView;

        }
    }


}
