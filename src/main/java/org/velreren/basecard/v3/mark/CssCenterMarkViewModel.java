/*
 * Deprecated variant of CssMarkViewModel whose mark view is a MarkView wrapper. It changes only
 * view creation and where the holder finds its meta view, and leaves binding to the superclass.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.widget.MarkView;

@Deprecated
public class CssCenterMarkViewModel extends CssMarkViewModel {

    static class ViewHolder extends CssMarkViewModel.ViewHolder {

        ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initMetaView() {
            MarkView markView = (MarkView) mRootView;
            markDataView = markView.getMetaView();
        }
    }

    CssCenterMarkViewModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected View onCreateMarkView(Context context) {
        return CardViewHelper.getMarkView(context);
    }

}
