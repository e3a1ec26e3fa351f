/*
 * Builds a card page for a given service manager and ties it to a BlocksView. createPage makes the
 * page, and bindView gives the view the page's adapter. It then wraps the view in a PageView so
 * the page can reach it, applies fixed scrolling, focus and clipping settings, and subscribes the
 * page's action policy to the view's events. PageView is the page's handle for reading the scroll
 * position and for setting focus and layouts.
 */
package com.galrivan.iv.home.page.card.items;

import com.norlelor.uikit.page.CardPage;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;

import java.util.List;

import app.uikit.view.BlocksViewHolder;

import com.norlelor.uikit.service.ServiceManager;

public class PageFactory {

    /**
     * Recycle offset before it is converted through ResourceUtil.getPx with the view's context in
     * initView.
     */
    public static final int EXTRA_PADDING = 300;

    private static void bindView(final BlocksView rootView, CardPage<ServiceManager> page) {
        // An adapter already on the view is kept; the page's adapter is used only when none is
        // set.
        if (rootView.getAdapter() == null) {
            rootView.setAdapter(page.getAdapter());
        }
        page.setView(new PageView(rootView));

        initView(rootView);
        registerListener(rootView, page);
    }

    public static CardPage<ServiceManager> createPage(ServiceManager serviceManager, BlocksView view) {
        CardPage<ServiceManager> empty = new CardPage<>(serviceManager);
        bindView(view, empty);
        return empty;
    }

    private static void initView(BlocksView view) {
        view.setFocusableInTouchMode(false);
        // Clipping is turned off so children may draw outside their bounds and over the padding
        // area; setWillNotDraw(true) lets Android skip this view's own onDraw.
        view.setClipChildren(false);
        view.setClipToPadding(false);
        view.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
        view.setFocusMode(1);
        view.setScrollRoteScale(0.8f, 1.5f, 2.8f);
        view.setQuickFocusLeaveForbidden(true);
        view.setWillNotDraw(true);
        view.setClipCanvas(true);
        view.setFocusLoop(83);
        view.setFocusLeaveForbidden(83);
        view.setRecycleOffset(ResourceUtil.getPx(view.getContext(), EXTRA_PADDING), 0);
        view.getLayoutManager().enablePreload(false);
    }

    private static void registerListener(BlocksView view, CardPage<ServiceManager> page) {
        // Every listener below is set from page.getActionPolicy(), so the page's policy receives
        // scroll, click, focus, layout, attach, hover, animation and long-click events.
        view.setOnScrollListener(page.getActionPolicy());
        view.setOnItemClickListener(page.getActionPolicy());
        view.setOnItemFocusChangedListener(page.getActionPolicy());
        view.setOnItemStateChangeListener(page.getActionPolicy());
        view.setOnFirstLayoutListener(page.getActionPolicy());
        view.setOnFocusPositionChangedListener(page.getActionPolicy());
        view.setOnMoveToTheBorderListener(page.getActionPolicy());
        view.setOnAttachStateChangeListener(page.getActionPolicy());
        view.setOnFocusLostListener(page.getActionPolicy());
        view.setOnLayoutFinishedListener(page.getActionPolicy());
        view.setOnFocusSearchListener(page.getActionPolicy());
        view.setOnItemAnimatorStateListener(page.getActionPolicy());
        view.setOnItemLongClickListener(page.getActionPolicy());
        view.setOnFocusGetListener(page.getActionPolicy());
        view.setOnItemHoverListener(page.getActionPolicy());

    }

    public static class PageView implements BlocksViewHolder {

        private final BlocksView mRootView;

        public PageView(BlocksView rootView) {
            mRootView = rootView;
        }

        @Override
        public BlocksView get() {
            return mRootView;
        }

        @Override
        public boolean isOnTop() {
            // The page counts as on top only when the first attached child is position 0 and
            // isCanScroll(false) returns false; any later first position gives false at once.
            if (mRootView.getFirstAttachedPosition() == 0) {
                return !mRootView.getLayoutManager().isCanScroll(false);
            }
            return false;
        }

        @Override
        public void setFocusPosition(int position) {
            mRootView.setFocusPosition(position);
        }

        @Override
        public void setLayouts(List<BlockLayout> layouts) {
            mRootView.getLayoutManager().setLayouts(layouts);
        }
    }
}
