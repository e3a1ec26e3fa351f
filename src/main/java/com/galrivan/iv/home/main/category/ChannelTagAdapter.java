/*
 * Supplies radio-button tags for a list of channels. createView builds a styled button without its
 * radio circle, and bindView sets its label and checked state from the ChannelInfo at that
 * position. select passes the list and the position to the base class's selector. Checked buttons
 * draw fake-bold text, driven by the checked-change listener.
 */
package com.galrivan.iv.home.main.category;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrivan.iv.home.main.category.bean.ChannelInfo;
import com.galrivan.iv.home.main.category.view.CategoryTagListView;
import com.galrivan.iv.ivbase.util.DisplayUtils;

import app.startup.DeviceFeatures;

import popup.ColorIds;
import popup.DrawableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目标签
 */
public class ChannelTagAdapter extends CategoryTagListView.TagAdapterBase<List<ChannelInfo>> {

    /**
     * Never null after setChannels, which puts an empty list in place of null.
     */
    private List<ChannelInfo> channels = new ArrayList<>();


    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public RadioButton createView(View parent, int viewType) {
        RadioButton radioButton = new RadioButton(parent.getContext());
        // The fixed 54dp height, with 24dp right and 20dp bottom margins, spaces the tags apart.
        ViewGroup.MarginLayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(54));
        params.setMargins(0, 0, DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(20));
        radioButton.setLayoutParams(params);
        radioButton.setPadding(DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(8));
        // Passing 0 removes the radio circle, leaving the text and background to form the tag.
        radioButton.setButtonDrawable(0);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DeviceFeatures.isLargeScreen() ? 28 : 26);
        radioButton.setTextColor(parent.getContext().getColorStateList(ColorIds.tagTextColor));
        radioButton.setBackground(parent.getContext().getDrawable(DrawableIds.tagBackground));
        // Bold text follows the checked state, so the setChecked call in bindView also updates the
        // weight on each rebind.
        radioButton.setOnCheckedChangeListener((v, checked) -> applyFakeBold(v, checked));
        radioButton.getPaint().setFakeBoldText(false);
        return radioButton;
    }

    private static void applyFakeBold(CompoundButton v, boolean checked) {
        v.getPaint().setFakeBoldText(checked);
    }

    @Override
    public void bindView(RadioButton itemView, int position) {
        ChannelInfo channelInfo = channels.get(position);
        itemView.setText(channelInfo.getChnName());
        itemView.setChecked(channelInfo.isSelected());
        itemView.setContentDescription(itemView.getText());
    }

    @Override
    public void select(int position) {
        selector.markSelected(this.channels, position);
    }

    public void setChannels(List<ChannelInfo> channels) {
        // Stores the caller's list itself, so later changes to it show on the next bind.
        this.channels = channels == null ? new ArrayList<>() : channels;
    }

}
