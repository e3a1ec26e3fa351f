package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.utils.CardViewHelper;

/**
 * A CssPureImageMarkModel whose image sits centred in a frame filling the mark's place; the view
 * being filled is the image inside the frame.
 */
public class CssCenterPureImageMarkModel extends CssPureImageMarkModel {

    static class ViewHolder extends CssPureImageMarkModel.ViewHolder {

        ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initImageView() {
            // The root comes from onCreateMarkView below: a frame whose only child is the image.
            markDataView = (MarkRoundImageView) ((ViewGroup) mRootView).getChildAt(0);
        }
    }

    CssCenterPureImageMarkModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected View onCreateMarkView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        MarkRoundImageView imageView = CardViewHelper.getMarkRoundImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        frame.addView(imageView, params);
        return frame;
    }
}
