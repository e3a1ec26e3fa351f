/*
 * Supplies radio buttons for one category's children to a CategoryTagListView. createView builds a
 * button in plain or underline style, bindView fills in text and checked state from the child, and
 * notifyItemChecked forwards taps along with the Tags object. setTags and setViewType must be
 * called before views are created.
 */
package com.galrivan.iv.home.main.category;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrivan.iv.home.main.category.bean.Children;
import com.galrivan.iv.home.main.category.bean.Tags;
import com.galrivan.iv.home.main.category.view.CategoryTagListView;
import com.galrivan.iv.home.main.category.view.UnderlineRadioButton;
import com.galrivan.iv.ivbase.util.DisplayUtils;

import popup.ColorIds;
import popup.DrawableIds;

public class CategoryTagAdapter extends CategoryTagListView.TagAdapter<Tags> {
    /**
     * View styles chosen through setViewType; an unset viewType is 0 and matches neither.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_UNDERLINE = 2;
    private Tags tags;
    private int viewType;

    private static void setBoldText(CompoundButton compoundButton, boolean bold) {
        compoundButton.getPaint().setFakeBoldText(bold);
    }

    @Override
    public void bindView(RadioButton radioButton, int position) {
        Children child = tags.getChildren().get(position);
        radioButton.setText(child.getTagName());
        radioButton.setChecked(child.isChecked());
        String content = radioButton.getText().toString();
        // In labels containing 岁, every "-" is replaced by 到 in the content description, so screen
        // readers announce a range rather than a hyphen.
        radioButton.setContentDescription(content.contains("岁") ? content.replace("-", "到") : content);
    }

    @Override
    public int getItemCount() {
        Tags tags2 = tags;
        if (tags2 == null) {
            return 0;
        }
        return tags2.getChildren().size();
    }

    @Override
    public RadioButton createView(View parent, int position) {
        // viewType must be TYPE_NORMAL or TYPE_UNDERLINE; otherwise radioButton is still null when
        // setLayoutParams is called below.
        RadioButton radioButton = null;
        if (viewType == TYPE_NORMAL) {
            radioButton = new RadioButton(parent.getContext());
            radioButton.setBackground(parent.getContext().getDrawable(DrawableIds.tagBackground));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
        } else if (viewType == TYPE_UNDERLINE) {
            radioButton = new UnderlineRadioButton(parent.getContext());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
        }
        // Width -2 is WRAP_CONTENT, with a fixed 54 dp height; the 24 dp right and 20 dp bottom
        // margins space the buttons apart.
        ViewGroup.MarginLayoutParams marginLayoutParams = new RadioGroup.LayoutParams(-2, DisplayUtils.dpToPx(54));
        marginLayoutParams.setMargins(0, 0, DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(20));
        radioButton.setLayoutParams(marginLayoutParams);
        radioButton.setPadding(DisplayUtils.dpToPx(18), 0, DisplayUtils.dpToPx(18), 0);
        // Removes the radio circle so only the background and text show.
        radioButton.setButtonDrawable(0);
        if (viewType == TYPE_NORMAL) {
            radioButton.setTextColor(parent.getContext().getColorStateList(ColorIds.tagText));
        } else if (viewType == TYPE_UNDERLINE) {
            radioButton.setTextColor(parent.getContext().getColorStateList(ColorIds.sortTagText));
        }
        // Bold follows the checked state, so the setChecked call in bindView bolds the selected
        // button.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setBoldText(buttonView, isChecked);
        });
        radioButton.getPaint().setFakeBoldText(false);
        return radioButton;
    }

    @Override
    public void notifyItemChecked(int position) {
        // Passes the whole Tags object so the listener can look up the child at position.
        onItemCheckedListener.onItemChecked(tags, position);
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


}
