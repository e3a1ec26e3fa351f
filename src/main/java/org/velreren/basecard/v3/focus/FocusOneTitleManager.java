/*
 * Binds the single-line title of a focus block: the constructor looks up the title text view, the
 * mark image and the colour mask from the given view, and bindMeta then fills them from the
 * block's first meta item. The mask is tinted with the block's "skin_color" value or a default
 * colour. When the block sits in a FocusGroupRowModel row, the title's right margin is widened to
 * clear that row's indicator. Elder mode is read once in the constructor, so every bind uses the
 * value it had when this manager was created.
 */
package org.velreren.basecard.v3.focus;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import util.ColorUtils;

import density.DensityUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.BlockNativeMarkUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;

import app.elder.ElderModeChecker;

import p50.ColorRes;
import p50.ViewIds;

/**
 * 管理只有一行标题的样式
 */
public class FocusOneTitleManager {

    private TextView mMeta1;
    private ImageView mMark;
    private QiyiDraweeView mMetaMask;//色块遮罩
    private BlockViewHolder mBlockViewHolder;
    /**
     * Fallback mask tint, resolved once from the view's context.
     */
    private int mDefaultSkinColor;
    private boolean mIsElderMode;

    public FocusOneTitleManager(View view, BlockViewHolder blockViewHolder) {
        mBlockViewHolder = blockViewHolder;
        mMeta1 = view.findViewById(ViewIds.meta1);
        mMark = view.findViewById(ViewIds.mark);
        mMetaMask = view.findViewById(ViewIds.metaMask);
        mDefaultSkinColor = ContextCompat.getColor(view.getContext(), ColorRes.defaultSkinColor);
        mIsElderMode = ElderModeChecker.isElderModeEnabled();
    }

    private void setMeta1RightMargin() {
        if (mBlockViewHolder.getRootViewHolder() instanceof FocusGroupRowModel.ViewHolder) {
            FocusGroupRowModel.ViewHolder rowViewHolder = (FocusGroupRowModel.ViewHolder) mBlockViewHolder.getRootViewHolder();
            // The margin is the indicator width plus INDICATOR_RIGHT_MARGIN on both sides; with a
            // 60px indicator and a 30px margin constant it comes to 120px.
            int rightMargin = (int) (rowViewHolder.getIndicatorViewWidth() + FocusTypeUtils.INDICATOR_RIGHT_MARGIN * 2);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMeta1.getLayoutParams();
            // The layout params are reassigned only when the value changed, since setLayoutParams
            // requests a new layout pass.
            if (marginLayoutParams.rightMargin != rightMargin) {
                marginLayoutParams.rightMargin = rightMargin;
                mMeta1.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public void bindMeta(Block block) {
        // With no meta items the title and the mark are hidden, while the mask tint and the title
        // margin keep their last values.
        if (CollectionUtils.isCollectionEmpty(block.metaItemList)) {
            mMeta1.setVisibility(View.GONE);
            mMark.setVisibility(View.GONE);
        } else {
            if (mMeta1.getVisibility() != View.VISIBLE) {
                mMeta1.setVisibility(View.VISIBLE);
            }
            mMeta1.setText(block.metaItemList.get(0).text);
            // Outside elder mode the text size is not touched, so the view keeps whatever size it
            // already had.
            if (mIsElderMode) {
                mMeta1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            }
            BlockNativeMarkUtils.bindImageRoundMark(block.metaItemList.get(0).getIconUrl(), mMark, DensityUtils.dipToPx(3.0f), 0);
            String hexColor = block.getValueFromOther("skin_color");
            mMetaMask.setColorFilter(ColorUtils.getColorOrDefault(hexColor, mDefaultSkinColor));//蒙层颜色
            setMeta1RightMargin();
        }
    }
}
