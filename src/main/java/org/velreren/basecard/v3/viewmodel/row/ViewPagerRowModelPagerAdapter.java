/*
 * Pages a fixed list of prebuilt views, given through setViews; each view is its own page key,
 * added on instantiate and removed on destroy. As the AutoHeightViewPager height provider, it
 * measures each page once and caches the height by position until reset clears the cache. The
 * cache array is created in getCount, which a ViewPager calls once the adapter is set.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.velreren.basecore.widget.AutoHeightViewPager;

public class ViewPagerRowModelPagerAdapter extends PagerAdapter implements AutoHeightViewPager.HeightProvider {

    private List<View> mViews;

    private SparseIntArray mItemsHeight;

    @Override
    public int getCount() {
        int dataCount = mViews == null ? 0 : mViews.size();
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(dataCount);
        }
        return dataCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void reset() {
        if (mItemsHeight != null) {
            mItemsHeight.clear();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setViews(List<View> views) {
        this.mViews = views;
    }

    /**
     * A cached positive height is returned directly. Otherwise the page is measured with an
     * unspecified height, and the result adds its top and bottom padding: a measured 300 with
     * padding 10 and 6 gives 316, which is cached. With no pages the result is 0 and nothing is
     * cached.
     */
    @Override
    public int getMaxItemHeight(ViewGroup adapterView, int position, int wMeasureSpec, int hMeasureSpec) {
        if (mItemsHeight.get(position) > 0) {
            return mItemsHeight.get(position);
        }
        int mHeight = 0;
        if (getCount() > 0) {
            View childView = mViews.get(position);
            childView.measure(wMeasureSpec, View.MeasureSpec.makeMeasureSpec(hMeasureSpec, View.MeasureSpec.UNSPECIFIED));
            mHeight = childView.getMeasuredHeight() + childView.getPaddingTop() + childView.getPaddingBottom();
            mItemsHeight.put(position, mHeight);
        }
        return mHeight;
    }
}
