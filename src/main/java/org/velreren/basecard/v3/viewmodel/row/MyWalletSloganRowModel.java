/*
 * Adds a fixed footer row: a centered grey line of text, 50dp high, showing the wallet slogan on a
 * light grey background. Its model type comes from the LOGO row type. Its holder is the one from
 * LogoFootRowModel, and it has no model holder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import p50.StringRes;

public class MyWalletSloganRowModel extends AbsViewModel {

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        // The 50dp height is converted to pixels, and the width fills the parent.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dipToPx(50.0F)));
        textView.setBackgroundColor(0xfff0f0f0);
        textView.setTextColor(0xffb0b0b0);
        // The text size is 12 in dp units, so it does not follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(StringRes.wallet_slogan);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        return new LogoFootRowModel.ViewHolder(rootView);
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    static class ViewHolder extends AbsViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
