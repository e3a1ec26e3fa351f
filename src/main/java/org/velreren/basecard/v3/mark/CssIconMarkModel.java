/*
 * Binds a Mark into a single TextView as a styled text mark, optionally driven by a dynamic icon
 * whose JSON extra supplies the style class and the text. A bind skips all work when the view's
 * tag already holds the same icon object, hides empty marks, and resets the view when the style
 * set differs from the previous bind. BlockRenderUtils.bindTextMark does the rendering. At font
 * level LEVEL_3 the text and layout size are enlarged after layout. The icon is stored as the view
 * tag last, which makes the skip check possible on the next bind.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.context.utils.DynamicIconResolver;

import card.viewholder.BaseCardViewHolder;

public class CssIconMarkModel extends AbsMarkViewModel<CssIconMarkModel.ViewHolder> {

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder viewHolder, BaseCardViewHolder holder, ICardHelper cardHelper) {
        // With no mark data, block or theme, nothing is bound and the view keeps what it showed;
        // the theme is needed by getStyleSetV2 and bindTextMark below.
        if (mMarkData == null || blockModel == null || blockModel.theme == null) {
            return;
        }

        // The icon object itself becomes the view tag at the end, so the check below compares by
        // reference: a new IconInfo with equal content still rebinds, and a null icon never skips.
        DynamicIconResolver.IconInfo dynalicIcon = mMarkData.getIcon();
        // the same icon is already bound to this view
        if (dynalicIcon != null && viewHolder.markDataView.getTag() == dynalicIcon) {
            return;
        }

        if (dynalicIcon != null) {
            // The extra's "style" and "word" values overwrite item_class and text only for the
            // duration of this bind, so bindTextMark renders the icon's style and word.
            if (dynalicIcon.extra != null) {
                String itemClass = dynalicIcon.extra.optString("style");
                String text = dynalicIcon.extra.optString("word");
                mMarkData.item_class = itemClass;
                mMarkData.text = text;
            }
        }

        if(mMarkData.isEmpty()) {
            viewHolder.setVisibility(View.GONE);
            return;
        }
        StyleSet styleSet = mMarkData.getStyleSetV2(blockModel.theme);

        // Skipped on a fresh holder; on a recycled one, attributes are reset only when diffObject
        // reports a different style set, so styling from an earlier mark is not carried over.
        if (!viewHolder.isFirstBind && diffObject(viewHolder.markStyleSet, styleSet)) {
            MarkViewUtils.resetCommonViewAttribute(viewHolder.markDataView);
        }
        viewHolder.markStyleSet = styleSet;
        viewHolder.isFirstBind = false;

        BlockRenderUtils.bindTextMark(blockModel, viewHolder, mMarkData, viewHolder.markDataView, blockModel.theme, cardHelper, viewHolder.width, viewHolder.height);
        // Both fields are cleared so values taken from the icon's JSON don't stay on the Mark.
        // Without an icon extra the Mark's own values are kept for later binds.
        if (dynalicIcon != null && dynalicIcon.extra != null) {
            mMarkData.item_class = null;
            mMarkData.text = null;
        }

        // At LEVEL_3 the text size becomes the style's font size times
        // ELDER_IMAGE_MARK_SCALE_VALUE, and the width and height are scaled by the same factor.
        if (CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
            float originSize = viewHolder.markDataView.getTextSize();
            final float styleSize = styleSet.getFontSize().getSize() * MarkElderUtils.ELDER_IMAGE_MARK_SCALE_VALUE;//适老化PT Value；

            if (originSize != styleSize) {
                // The work is posted so the measured width and height are read after layout; the
                // new size is applied in pixels, and the layout params are rewritten with the
                // scaled dimensions.
                viewHolder.markDataView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = (int) (viewHolder.markDataView.getMeasuredWidth() * MarkElderUtils.ELDER_IMAGE_MARK_SCALE_VALUE);
                        int height = (int) (viewHolder.markDataView.getMeasuredHeight() * MarkElderUtils.ELDER_IMAGE_MARK_SCALE_VALUE);
                        viewHolder.markDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleSize);
                        ViewGroup.LayoutParams params = viewHolder.markDataView.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        viewHolder.markDataView.setLayoutParams(params);
                    }
                });
            }
        }
        // This runs only for binds that get this far, so the check at the top skips only views
        // whose earlier bind completed. A null icon clears the tag.
        viewHolder.markDataView.setTag(dynalicIcon);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public CssIconMarkModel(int backgroundColor, boolean transparent, Mark mMarkData) {
        super(backgroundColor, transparent, mMarkData);
        initMetaText(mMarkData);
    }

    /**
     * Runs once, at construction: it copies t into text on the Mark passed in when text is empty.
     */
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
     * isFirstBind stays true until the first themed bind, so the style comparison and reset are
     * skipped for a new view.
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
