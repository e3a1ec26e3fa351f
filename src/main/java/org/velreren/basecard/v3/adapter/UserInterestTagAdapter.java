/*
 * Supplies tag views for a FlowLayout and tracks which tags the user has picked. Each view from
 * getView gets a click handler that flips the entity's isSelected flag, restyles the view through
 * setTagStatus and adds or removes the entity in selectedList, keyed by tagIndex. An optional
 * SelectAnimationListener hears every toggle, and also hears when the selection goes from empty to
 * one tag and back to empty.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;

import res.DrawableRes;
import res.LayoutIds;

public class UserInterestTagAdapter extends TagAdapter<UserInterestTagAdapter.TagEntity> {
    private List<TagEntity> dataList;
    private Context mContext;

    private SparseArray<TagEntity> selectedList;

    private SelectAnimationListener animationListener;

    public UserInterestTagAdapter(Context context, List<TagEntity> datas) {
        super(datas);
        mContext = context;
        // A null list becomes an empty one, so getItem and the capacity below never see null.
        this.dataList = datas == null ? new ArrayList<>() : datas;
        // Starts empty whatever isSelected says: a tag that arrives selected is drawn selected but
        // is not in this map until clicks turn it off and on again.
        selectedList = new SparseArray<>(dataList.size());
    }

    @Override
    public TagEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(FlowLayout parent, int position, TagEntity entity) {
        // The entity argument is not used; the tag is looked up by position instead.
        TagEntity tag = getItem(position);
        // Inflated with no parent, so the layout params are built by hand below: wrap content with
        // a 15dp gap on the right and bottom.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(LayoutIds.tagLayout, null);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = lp.bottomMargin = ScreenUtils2.dipToPx(15f);
        setTagStatus(tag.isSelected, tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.isSelected) {
                    tag.isSelected = false;
                    setTagStatus(false, tv);
                    // Removal happens before the size check, so a size of 0 means the last
                    // selected tag has just left.
                    selectedList.remove(tag.tagIndex);
                    if (animationListener != null) {
                        animationListener.onChooseTag(false, v, tag.tagText);
                    }
                    if (selectedList.size() == 0 && animationListener != null) {
                        animationListener.unSelectAnimation();
                    }
                } else {
                    tag.isSelected = true;
                    setTagStatus(true, tv);
                    if (animationListener != null) {
                        animationListener.onChooseTag(true, v, tag.tagText);
                    }
                    // put replaces any entry with the same tagIndex, so tags that share an index
                    // count once; a size of 1 after it marks the step from none selected to one.
                    selectedList.put(tag.tagIndex, tag);
                    if (selectedList.size() == 1 && animationListener != null) {
                        animationListener.selectAnimation();
                    }
                }
            }
        });
        tv.setText(tag.tagText);
        tv.setLayoutParams(lp);
        return tv;
    }

    public SparseArray<TagEntity> getSelectedList() {
        // Returns the live map, not a copy, so later clicks change what the caller holds.
        return this.selectedList;
    }

    public void setAnimationListener(SelectAnimationListener listener) {
        this.animationListener = listener;
    }

    public void setTagStatus(boolean isSelect, TextView tv) {
        if (isSelect) {
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setBackgroundResource(DrawableRes.tagSelectedBackground);
        } else {
            tv.setTextColor(Color.parseColor("#23D41e"));
            tv.setBackgroundResource(DrawableRes.tagUnselectedBackground);
        }
    }

    public static class TagEntity {
        public int tagIndex;
        public String tagText;
        public boolean isSelected;
    }

    public interface SelectAnimationListener {
        void selectAnimation();

        void unSelectAnimation();

        void onChooseTag(boolean checked, View view, String tagText);
    }
}
