package org.velreren.basecore.widget.ultraviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps the adapter set on an UltraViewPager. With the infinite loop on (and two pages or more)
 * it offers the real pages many times over (real count times the infinite ratio), each fake
 * position standing for real position (position % real count); otherwise it passes everything
 * through unchanged.
 */
class UltraViewPagerAdapter extends PagerAdapter {

    static final int DEFAULT_INFINITE_RATIO = 400;

    private final PagerAdapter mAdapter;
    private boolean mInfiniteLoop;
    private int mInfiniteRatio = DEFAULT_INFINITE_RATIO;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            UltraViewPagerAdapter.super.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            UltraViewPagerAdapter.super.notifyDataSetChanged();
        }
    };

    UltraViewPagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
    }

    /**
     * Stops following the wrapped adapter (when the pager gets another one).
     */
    void detach() {
        mAdapter.unregisterDataSetObserver(mObserver);
    }

    PagerAdapter getAdapter() {
        return mAdapter;
    }

    void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    boolean isInfiniteLoop() {
        return mInfiniteLoop;
    }

    void setInfiniteRatio(int ratio) {
        mInfiniteRatio = Math.max(1, ratio);
    }

    int getRealCount() {
        return mAdapter.getCount();
    }

    /**
     * Whether fake positions are in use: the loop is on and there is more than one page.
     */
    boolean isLooping() {
        return mInfiniteLoop && getRealCount() > 1;
    }

    int toRealPosition(int position) {
        int real = getRealCount();
        if (real <= 0) {
            return 0;
        }
        return isLooping() ? position % real : position;
    }

    /**
     * The fake position in the middle of the loop that shows the given real page.
     */
    int middlePosition(int realPosition) {
        int real = getRealCount();
        if (!isLooping()) {
            return realPosition;
        }
        int half = getCount() / 2;
        return half - half % real + realPosition;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return isLooping() ? real * mInfiniteRatio : real;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mAdapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mAdapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return mAdapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return mAdapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
