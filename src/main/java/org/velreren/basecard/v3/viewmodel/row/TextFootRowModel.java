/*
 * A footer row that shows one fixed string, given to the constructor, as a centered gray label
 * built in code when the view is created. The view is built once per onCreateView and kept in
 * mMetaView so getMetaView returns the latest one. Nothing is applied at bind time.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.widget.MetaView;

public class TextFootRowModel extends AbsViewModel<AbsViewHolder, ICardHelper, ICardAdapter> {

    private MetaView mMetaView;
    protected String mText;

    public TextFootRowModel(String text){
         mText = text;
    }

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }

    public MetaView getMetaView(){
        return mMetaView;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Each call replaces mMetaView, so getMetaView reflects only the most recently created
        // view.
        mMetaView = new MetaView(parent.getContext());
        // With null or empty text, the bare MetaView is returned with its default text and layout,
        // and no height is set.
        if(StringUtils2.isNotEmpty(mText)) {
            TextView textView = mMetaView.getTextView();
            textView.setText(mText);
            int TEXT_COLOR = 0xFF999999;
            textView.setTextColor(TEXT_COLOR);
            textView.setTextSize(16);
            // The label spans the parent's width at a fixed 100 dp height, with its content
            // centered by the gravity set below.
            ViewGroup.LayoutParams PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dipToPx(100.0F));
            mMetaView.setLayoutParams(PARAMS);
            mMetaView.setGravity(Gravity.CENTER);
        }
        return mMetaView;
    }

    @Override
    public void onBindViewData(AbsViewHolder holder, ICardHelper helper) {

    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
        
    }

}
