package refresh;

import android.view.View;

import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Host of a Pt2FrameLayout: pull down to refresh (the PtrHandler part) and pull up at the end of
 * the content to load more (the PtlFrameLayout inside). checkCanDoRefresh and checkCanDoLoadMore
 * ask onCheckCanDoRefresh and onCheckCanLoadMore, so hosts and their subclasses may use either
 * name.
 */
public interface Pt2Handler extends PtrHandler {

    boolean onCheckCanDoRefresh(PtrFrameLayout frame, View content, View header);

    boolean onCheckCanLoadMore(PtlFrameLayout frame, View content, View footer);

    void onLoadMore(PtlFrameLayout frame);

    /**
     * Asked by the inner load layout; answers onCheckCanLoadMore unless a host overrides it.
     */
    default boolean checkCanDoLoadMore(PtlFrameLayout frame, View content, View footer) {
        return onCheckCanLoadMore(frame, content, footer);
    }

    @Override
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return onCheckCanDoRefresh(frame, content, header);
    }
}
