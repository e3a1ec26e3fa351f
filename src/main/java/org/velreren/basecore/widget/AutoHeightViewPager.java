package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A ViewPager whose height is provided by its adapter
 * when the adapter implements HeightProvider.
 *
 * Scrolling by touch can be switched off with setScrollable.
 */
public class AutoHeightViewPager extends ViewPager {

    public interface HeightProvider {

        /**
         * Returns the height to use for the pager
         * @param parent the pager
         * @param position the current item position.
         * @param measuredWidth width measure spec of the pager.
         * @param measuredHeight height measure spec of the pager.
         * @return height of the item
         */
        int getMaxItemHeight(ViewGroup parent, int position, int measuredWidth, int measuredHeight);
    }

    private boolean scrollable = true;

    public AutoHeightViewPager(Context context) {
        super(context);
    }


    public AutoHeightViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable, both touch methods return false, so the pager never pages by touch
        // and leaves the gesture to other views.
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof HeightProvider) {

            // When the parent only caps the height (AT_MOST), the width is pinned to the size
            // of the incoming width spec, so the provider receives an exact width.
            boolean shouldFixWidth = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

            if (shouldFixWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            }

            // The pager's height is whatever the provider returns for the current item, made
            // EXACTLY. It does not follow the tallest page, and it changes only when a new measure
            // pass runs.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    ((HeightProvider) adapter).getMaxItemHeight(this, getCurrentItem(), widthMeasureSpec, heightMeasureSpec),
                    MeasureSpec.EXACTLY
            );

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
