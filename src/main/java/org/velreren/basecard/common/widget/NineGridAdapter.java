/*
 * Base adapter for a NineGridLayout: subclasses inflate item views and bind one model to a view,
 * while the adapter holds the data list. Call registerView with the layout before
 * notifyDataSetChange, which stores the list and hands it to the layout's onDataListChange.
 */
package org.velreren.basecard.common.widget;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class NineGridAdapter<T> {
    private List<T> mList;
    private NineGridLayout mNineGridLayout;

    public static class NineGridHolder {
        public View itemView;

        public NineGridHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * 返回view
     */
    public abstract View getView(LayoutInflater inflater, int position);


    /**
     * 跟新view中的数据
     */
    public abstract void displayView(View convertView, T model);

    /**
     * 得到item的个数
     */
    public int getCount() {
        // Requires a list to have been set through notifyDataSetChange, because until then mList
        // is null.
        return mList.size();
    }

    /**
     * 返回index这个位置的item对象
     */
    public T getItem(int index) {
        return mList.get(index);
    }

    /**
     * 设置数据源
     */
    public void notifyDataSetChange(List<T> list) {
        // A null list is ignored and leaves the previous data and the layout untouched.
        if (list == null) {
            return;
        }
        this.mList = list;

        if (mNineGridLayout != null) {
            mNineGridLayout.onDataListChange(list);
        } else {
            throw new IllegalArgumentException("Adapter has not been attached to any NineGridLayout");
        }
    }

    public void registerView(NineGridLayout view) {
        this.mNineGridLayout = view;
    }

    public List<T> getList() {
        return mList;
    }
}
