/*
 * Base class for home-tab fragments that lets outside code scroll a tab's content through a
 * TabScroller. The scroller is built lazily by the subclass's createScroller and then cached.
 * RecyclerTabScroller is a ready-made scroller that drives a RecyclerView held only weakly, so it
 * does not keep the view alive.
 */
package com.galrivan.iv.home.tab;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.ivbase.CachedViewFragment;
import com.galrivan.iv.mc.pub.ActivityManagerService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@ActivityManagerService.ActivityTag(tag = "AbsHomeTabFragment")
public abstract class AbsHomeTabFragment extends CachedViewFragment {

    /**
     * Volatile so a scroller cached on one thread is seen by others; stays null until
     * createScroller returns a non-null value.
     */
    private volatile TabScroller scroller;

    /**
     * Default has no menu; subclasses may override.
     */
    public TopMenu getTopMenu() {
        return null;
    }
    /**
     * Each scroll method returns whether the scroll was actually issued.
     */
    public interface TabScroller {
        boolean scrollBy(int pixels);

        boolean scrollToTop();

        View getView();
    }

    /**
     * A null from createScroller is not cached, so the next call tries again; two threads racing
     * here may each call createScroller, and the last write is kept.
     */
    public TabScroller getScroller() {
        TabScroller cached = scroller;
        if (cached == null) {
            cached = createScroller();
            if (cached != null) {
                scroller = cached;
            }
        }
        return cached;
    }

    protected abstract TabScroller createScroller();

    /**
     * 基于 RecyclerView 的默认实现
     */
    protected static class RecyclerTabScroller implements TabScroller {
        /**
         * Weak reference, so the scroller does not keep a dropped RecyclerView in memory; every
         * method rechecks it for null.
         */
        private final Reference<RecyclerView> viewRef;

        public RecyclerTabScroller(RecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Applies pixels along the layout's orientation with a smooth scroll: vertical uses the y
         * delta, otherwise the x delta. Returns false when the view has been collected or its
         * layout manager is not a LinearLayoutManager; the instanceof test also covers the null
         * case.
         */
        @Override
        public boolean scrollBy(int pixels) {
            RecyclerView view = viewRef.get();
            RecyclerView.LayoutManager mLayoutManager = view == null ? null : view.getLayoutManager();
            if (!(mLayoutManager instanceof LinearLayoutManager)) {
                return false;
            }
            if (((LinearLayoutManager) mLayoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                view.smoothScrollBy(0, pixels);
            }else{
                view.smoothScrollBy(pixels, 0);
            }
            return true;
        }

        /**
         * Jumps to adapter position 0 without animation; it has the same false cases as scrollBy.
         */
        @Override
        public boolean scrollToTop() {
            RecyclerView view = viewRef.get();
            RecyclerView.LayoutManager mLayoutManager = view == null ? null : view.getLayoutManager();
            if (!(mLayoutManager instanceof LinearLayoutManager)) {
                return false;
            }
          ((LinearLayoutManager) mLayoutManager).scrollToPosition(0);
            return true;
        }

        @Override
        public View getView() {
            // May return null once the RecyclerView has been collected.
            return viewRef.get();
        }
    }
}
