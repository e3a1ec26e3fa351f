/*
 * Widens the touch area of chosen child views of a root by routing the root's touches to them. The
 * constructor installs itself as the root's TouchDelegate. On ACTION_DOWN it refreshes item bounds
 * in root coordinates and picks the first item whose slop-widened area holds the touch. Later
 * events of the gesture go to that item's view, moved to its centre while inside the area and
 * outside the view otherwise. Items hold their views weakly, and entries whose view was collected
 * are dropped during removal.
 */
package org.velreren.basecard.v3.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

public class CardTouchDelegate extends TouchDelegate {

    private List<CardTouchDelegateItem> mDelegateItems;

    private boolean mDoDelegate = true;

    private int mSlop;

    // 当前命中的view 的控制参数
    private CardTouchDelegateItem mCurTouchDelegateItem;

    private ViewGroup mRootView;
    /**
     * Reused buffer for the root's window position, refreshed on each hit test.
     */
    int[] mRootLocation = new int[2];


    public CardTouchDelegate(ViewGroup rootView) {
        // The base class gets an empty bounds rect; its own hit logic is bypassed because
        // onTouchEvent is overridden.
        super(new Rect(), rootView);
        final ViewConfiguration vc = ViewConfiguration.get(rootView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mRootView = rootView;
        mRootView.setTouchDelegate(this);
    }

    /**
     * 判断命中的view
     */
    private CardTouchDelegateItem getDelegateTarget(int x, int y, boolean initParams) {

        // With initParams false the current item wins if its click bounds hold the point;
        // ACTION_DOWN always passes true, so bounds are recomputed for each new gesture. Items are
        // tried in list order and the first match wins, so where areas overlap the earlier-added
        // view gets the touch; items after the match keep their old bounds until the next down.
        if (!initParams && mCurTouchDelegateItem != null && mCurTouchDelegateItem.contains(x, y)) {
            return mCurTouchDelegateItem;
        }else if (mDelegateItems != null && !mDelegateItems.isEmpty()) {
            int[] parentLocation = mRootLocation;
            mRootView.getLocationInWindow(parentLocation);
            int count = mDelegateItems.size();
            for (int i = 0; i < count; i++) {
                final CardTouchDelegateItem item = mDelegateItems.get(i);
                if (initParams) {
                    item.updateClickBoundsAndSlop(parentLocation, mSlop);
                }
                if (item.slopContains(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Adding a view already present updates its offsets and moves it to the end of the list. The
     * four offsets push the left, top, right and bottom edges outward by that many pixels.
     */
    public void addDelegateItem(View v, int leftOffset, int topOffset, int rightOffset, int rightBottom) {
        if (mDelegateItems == null) {
            mDelegateItems = new ArrayList<>();
        }
        CardTouchDelegateItem old = removeDelegateItem(v);
        if (old != null) {
            old.appendRect.set(leftOffset, topOffset, rightOffset, rightBottom);
        }else{
            old = new CardTouchDelegateItem(v, new Rect(leftOffset, topOffset, rightOffset, rightBottom));
        }
        mDelegateItems.add(old);
    }

    public void  doDelegate(boolean doDelegate){
        mDoDelegate = doDelegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mDoDelegate){
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        boolean handled = false;
        boolean clickBounds = true;
        int action = event.getActionMasked();
        CardTouchDelegateItem item = null;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                item = getDelegateTarget(x, y, true);
                mCurTouchDelegateItem = item;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The item chosen at down stays current after UP; only a new DOWN or a CANCEL
                // replaces or clears it.
                item = mCurTouchDelegateItem;
                if (item != null && !item.slopContains(x, y)) {
                    clickBounds = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                item = mCurTouchDelegateItem;
                mCurTouchDelegateItem = null;
                break;
        }

        if (item != null) {
            final View delegateView = item.viewRef.get();
            // Inside the slop area the event lands at the view's centre; outside it the event is
            // placed at (-2*slop, -2*slop), a point outside the view, so the view sees the pointer
            // outside its bounds.
            if (clickBounds) {
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
            }else{
                event.setLocation(-2 * mSlop ,  -2 * mSlop );
            }
            handled = delegateView.dispatchTouchEvent(event);
        }
        return handled;
    }

    /**
     * Scans the list, dropping entries whose view has been collected as it passes them, and
     * removes and returns the entry for view, or null when there is none.
     */
    public CardTouchDelegateItem removeDelegateItem(View view) {
        if(mDelegateItems != null && !mDelegateItems.isEmpty()){
            int size = mDelegateItems.size();
            int i = 0;
            while (i < size) {
                CardTouchDelegateItem item =  CollectionUtils.getItemSafe(mDelegateItems, i);
                if (item != null && item.viewRef.get() == null){
                    mDelegateItems.remove(i);
                    continue;
                }
                if (item != null && item.viewRef.get() == view) {
                    return mDelegateItems.remove(i);
                }
                i++;
            }
        }
        return null;
    }

    class CardTouchDelegateItem {
        Rect appendRect;
        Rect clickBounds = new Rect();
        Rect slopBounds = new Rect();
        WeakReference<View> viewRef;
        int[] location = new int[2];

        CardTouchDelegateItem(View view, Rect append) {
            appendRect = append;
            viewRef = new WeakReference<>(view);
        }


        boolean contains(int x, int y) {
            if (viewRef != null && viewRef.get() != null) {
                if (clickBounds.contains(x, y)) {
                    return true;
                }
            }
            return false;
        }

        boolean slopContains(int x, int y) {
            if (viewRef != null && viewRef.get() != null) {
                if (slopBounds.contains(x, y)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Example: a 40 by 40 view at window (100, 300), root at (0, 200), offsets of 10 on every
         * side and slop 8 give click bounds (90, 90, 150, 150) and slop bounds (82, 82, 158, 158),
         * in the root coordinates of the event's x and y. getLeft and the other edges only supply
         * the size; offsetTo replaces their position.
         */
        void updateClickBoundsAndSlop(int[] rootLocation, int slop) {
            if (viewRef == null || viewRef.get() == null) return;
            View view = viewRef.get();
            view.getLocationInWindow(location);
            int left = view.getLeft();
            int right = view.getRight();
            int top = view.getTop();
            int bottom = view.getBottom();
            clickBounds.set(left, top, right, bottom);
            clickBounds.offsetTo(location[0]  - rootLocation[0], location[1]  - rootLocation[1]);

            clickBounds.left = clickBounds.left - appendRect.left;
            clickBounds.right = clickBounds.right + appendRect.right;
            clickBounds.top = clickBounds.top - appendRect.top;
            clickBounds.bottom = clickBounds.bottom + appendRect.bottom;

            slopBounds.set(clickBounds);
            slopBounds.inset(-slop, -slop);
        }

    }
}
