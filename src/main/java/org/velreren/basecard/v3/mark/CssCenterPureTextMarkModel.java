/*
 * Variant of CssPureTextMarkModel whose mark view is a MarkTextView wrapper. It changes only view
 * creation and where the holder finds its text view, and leaves binding to the superclass.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.widget.MarkTextView;

public class CssCenterPureTextMarkModel extends CssPureTextMarkModel {

    static class ViewHolder extends CssPureTextMarkModel.ViewHolder {

        ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initTextView() {
            MarkTextView markView = (MarkTextView) mRootView;
            markDataView = markView.getTextView();
        }
    }

    CssCenterPureTextMarkModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected View onCreateMarkView( Context context) {
        return CardViewHelper.getMarkTextView(context);
    }

}
