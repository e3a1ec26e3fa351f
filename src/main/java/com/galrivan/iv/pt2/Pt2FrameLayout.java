package com.galrivan.iv.pt2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import ptl.drag.PtlStateListener;

import refresh.Pt2Handler;

/**
 * Pull to refresh and pull to load in one layout: the refresh is the PtrFrameLayout itself, and
 * when its content is a PtlFrameLayout that one loads more at the end of the list. One Pt2Handler
 * answers both.
 */
public class Pt2FrameLayout extends PtrFrameLayout {

    private Pt2Handler pt2Handler;

    public Pt2FrameLayout(Context context) {
        super(context);
    }

    public Pt2FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pt2FrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the handler of both gestures; null turns both off.
     */
    public void setPt2Handler(Pt2Handler handler) {
        this.pt2Handler = handler;
        setPtrHandler(handler);
        bindLoadLayout();
    }

    public Pt2Handler getPt2Handler() {
        return pt2Handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindLoadLayout();
    }

    /**
     * The load-more layout inside, or null when the content is not one.
     */
    public PtlFrameLayout getLoadLayout() {
        View content = getContentView();
        return content instanceof PtlFrameLayout ? (PtlFrameLayout) content : null;
    }

    /**
     * Ends a load started by the inner layout; the refresh itself ends with refreshComplete.
     */
    public void loadMoreComplete() {
        PtlFrameLayout loadLayout = getLoadLayout();
        if (loadLayout != null) {
            loadLayout.refreshComplete();
        }
    }

    private void bindLoadLayout() {
        PtlFrameLayout loadLayout = getLoadLayout();
        if (loadLayout == null) {
            return;
        }
        if (pt2Handler == null) {
            loadLayout.setPtlHandler(null);
            return;
        }
        loadLayout.setPtlHandler(new PtlStateListener() {
            @Override
            public boolean canDragContent(PtlFrameLayout pullFrame, View contentView, View dragView) {
                Pt2Handler handler = pt2Handler;
                return handler != null && handler.checkCanDoLoadMore(pullFrame, contentView, dragView);
            }

            @Override
            public void onReset(PtlFrameLayout pullFrame) {
                Pt2Handler handler = pt2Handler;
                if (handler != null) {
                    handler.onLoadMore(pullFrame);
                }
            }
        });
    }
}
