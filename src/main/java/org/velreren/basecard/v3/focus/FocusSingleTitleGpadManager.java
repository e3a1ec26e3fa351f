/*
 * Binds a single-line title for a focus block from a Meta and a text view that the caller chooses.
 * The constructor looks up the mark image and the colour mask. bindMeta writes the meta's text and
 * icon, tints the mask with the block's "skin_color" value or a default colour, and sets the
 * title's right margin. A null meta hides both the title and the mark. The margin is changed only
 * when the block's root holder is a FocusGroupRowModel row, and elder mode is read once, at
 * construction.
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

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.BlockNativeMarkUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.font.FontSizeTextView;

import app.elder.ElderModeChecker;

import p50.ColorRes;
import p50.ViewIds;

/**
 * 管理只有一行标题的样式
 */
public class FocusSingleTitleGpadManager {

    private TextView mMeta1;
    private ImageView mMark;
    private QiyiDraweeView mMetaMask;//色块遮罩
    private BlockViewHolder mBlockViewHolder;
    private int mDefaultSkinColor;
    private boolean mIsElderMode;

    public FocusSingleTitleGpadManager(View view, BlockViewHolder blockViewHolder) {
        mBlockViewHolder = blockViewHolder;
        mMeta1 = view.findViewById(ViewIds.meta1);
        mMark = view.findViewById(ViewIds.mark);
        mMetaMask = view.findViewById(ViewIds.metaMask);
        mDefaultSkinColor = ContextCompat.getColor(view.getContext(), ColorRes.defaultSkinColor);
        mIsElderMode = ElderModeChecker.isElderModeEnabled();
    }

    private void setMeta1RightMargin(FontSizeTextView meta1) {
        if (mBlockViewHolder.getRootViewHolder() instanceof FocusGroupRowModel.ViewHolder) {
            FocusGroupRowModel.ViewHolder rowViewHolder = (FocusGroupRowModel.ViewHolder) mBlockViewHolder.getRootViewHolder();
            // The margin is the indicator width plus INDICATOR_RIGHT_MARGIN on each side, for
            // example 60px + 2 × 30px = 120px.
            int rightMargin = (int) (rowViewHolder.getIndicatorViewWidth() + FocusTypeUtils.INDICATOR_RIGHT_MARGIN * 2);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) meta1.getLayoutParams();
            // Reassigning only on change avoids requesting a layout pass when the margin is
            // already right.
            if (marginLayoutParams.rightMargin != rightMargin) {
                marginLayoutParams.rightMargin = rightMargin;
                meta1.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * The mMeta1 parameter shadows the field of the same name, so the text, the size and the
     * margin all go to the view passed in.
     */
    public void bindMeta(Block block, Meta meta, FontSizeTextView mMeta1) {
        if (meta == null) {
            mMeta1.setVisibility(View.GONE);
            mMark.setVisibility(View.GONE);
        } else {
            if (mMeta1.getVisibility() != View.VISIBLE) {
                mMeta1.setVisibility(View.VISIBLE);
            }
            mMeta1.setText(meta.text);
            if (mIsElderMode) {
                // Elder mode converts 25dp to pixels first and then sets the size in px; outside
                // elder mode the view keeps the size it already had.
                mMeta1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.dipToPx(25.0f));
            }
            BlockNativeMarkUtils.bindImageRoundMark(meta.getIconUrl(), mMark, DensityUtils.dipToPx(3.0f), 0);
            String hexColor = block.getValueFromOther("skin_color");
            mMetaMask.setColorFilter(ColorUtils.getColorOrDefault(hexColor, mDefaultSkinColor));//蒙层颜色
            setMeta1RightMargin(mMeta1);
        }
    }
}
