package refresh;

import android.view.View;

import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Host of a Pt2FrameLayout: pull down to refresh (the PtrHandler part) and pull up at the end of
 * the content to load more (the PtlFrameLayout inside). checkCanDoRefresh asks
 * onCheckCanDoRefresh, so hosts and their subclasses may use either name.
 */
public interface Pt2Handler extends PtrHandler {

    boolean onCheckCanDoRefresh(PtrFrameLayout frame, View content, View header);

    boolean onCheckCanLoadMore(PtlFrameLayout frame, View content, View footer);

    void onLoadMore(PtlFrameLayout frame);

    @Override
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return onCheckCanDoRefresh(frame, content, header);
    }
}
