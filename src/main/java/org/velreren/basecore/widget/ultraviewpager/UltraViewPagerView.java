package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecore.widget.ViewPager;

/**
 * The pager inside an UltraViewPager. ViewPager throws IllegalStateException from its layout and
 * touch paths when the adapter's count changed without notifyDataSetChanged; this view catches
 * what those paths throw and hands it to the ViewPagerCrashHandler set on it, which may rebind
 * the adapter. With no handler set the exception is thrown on as before.
 */
public class UltraViewPagerView extends ViewPager {

    /**
     * Told about an exception that one of the pager's paths threw and this view caught.
     * from names the path ("onMeasure", "onLayout", "onTouchEvent", "onInterceptTouchEvent").
     */
    public interface ViewPagerCrashHandler {
        void onExceptionAppear(String from, Exception e);
    }

    private ViewPagerCrashHandler mViewPagerCrashHandler;

    public UltraViewPagerView(Context context) {
        super(context);
    }

    public UltraViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerCrashHandler(ViewPagerCrashHandler handler) {
        mViewPagerCrashHandler = handler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (RuntimeException e) {
            handleException("onMeasure", e);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (RuntimeException e) {
            handleException("onLayout", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (RuntimeException e) {
            handleException("onTouchEvent", e);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (RuntimeException e) {
            handleException("onInterceptTouchEvent", e);
            return false;
        }
    }

    private void handleException(String from, RuntimeException e) {
        ViewPagerCrashHandler handler = mViewPagerCrashHandler;
        if (handler == null) {
            throw e;
        }
        handler.onExceptionAppear(from, e);
    }
}
