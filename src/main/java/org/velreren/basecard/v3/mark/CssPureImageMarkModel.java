/*
 * Renders a Mark as an image-only mark in a MarkRoundImageView. A bind hides empty marks and
 * resets common view attributes when the icon style set differs from the previous bind. It then
 * applies image-mark styling through BlockRenderUtils.bindImageMark, and MarkImageLoader loads the
 * mark's icon URL into the view with that icon style set.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

import card.viewholder.BaseCardViewHolder;

public class CssPureImageMarkModel extends AbsMarkViewModel<CssPureImageMarkModel.ViewHolder> {

    protected static int sMovieTextColor1 = 0xFFFF6600;//橘色

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder viewHolder, BaseCardViewHolder holder, ICardHelper cardHelper) {
        if (mMarkData.isEmpty()) {
            viewHolder.setVisibility(View.GONE);
            return;
        }

        if(mMarkData == null || blockModel == null || blockModel.theme == null) {
            return;
        }

        StyleSet iconStyleSet = mMarkData.getIconStyleSet(blockModel.theme);

        // Skipped on the first bind, when there is nothing from an earlier mark to clear.
        if (!viewHolder.isFirstBind) {
            if(diffObject(viewHolder.iconStyleSet, iconStyleSet)) {
                MarkViewUtils.resetCommonViewAttribute(viewHolder.markDataView);
            }
        }
        viewHolder.iconStyleSet = iconStyleSet;

        viewHolder.isFirstBind = false;

        BlockRenderUtils.bindImageMark(blockModel, viewHolder, mMarkData, viewHolder.markDataView, blockModel.theme, cardHelper, viewHolder.width, viewHolder.height);
        // The theme is non-null here, so this is the icon style set already stored in the holder.
        StyleSet defStyleSet = blockModel.theme == null ? null : mMarkData.getIconStyleSet(blockModel.theme);
        MarkImageLoader.INSTANCE.loaderImage(viewHolder.markDataView, mMarkData.getIconUrl(), defStyleSet);

    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public CssPureImageMarkModel(int backgroundColor, boolean transparent, Mark mMarkData) {
        super(backgroundColor, transparent, mMarkData);
        initMetaText(mMarkData);
    }

    /**
     * Runs once, at construction: it copies t into text on the given Mark when text is empty.
     */
    private void initMetaText(Mark meta) {
        if (StringUtils2.isEmpty(meta.text)) {
            meta.text = meta.t;
        }
    }

    @Override
    protected View onCreateMarkView(Context context) {
        return CardViewHelper.getMarkRoundImageView(context);
    }

    @Override
    protected void onPreRender(Context context, AbsBlockModel blockModel) {
        super.onPreRender(context, blockModel);
    }


    /**
     * Holds the root cast to MarkRoundImageView and the icon style set of the last bind for the
     * reset comparison.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        Mark bindMarkData;

        MarkRoundImageView markDataView;
        boolean isFirstBind = true;
        StyleSet iconStyleSet;

        ViewHolder(View rootView) {
            super(rootView);
            initImageView();
        }

        protected void initImageView() {
            markDataView = (MarkRoundImageView) mRootView;

        }
    }


}
