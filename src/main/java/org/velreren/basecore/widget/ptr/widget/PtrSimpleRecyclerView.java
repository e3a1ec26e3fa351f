/*
 * Wraps a RecyclerView, created as a PinnedSectionRecyclerView, in the pull-to-refresh layout,
 * with nested scrolling turned on in initView. addScrollListener registers each PtrScrollListener
 * twice through ScrollListenerFactory: as a RecyclerView scroll listener and as a UI handler on
 * the layout. isLastItemVisible also treats the end of the list as reached when the last
 * completely visible item is not the final adapter item but every item after it is zero pixels
 * tall, looking back at most checkLastCount items.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerPositionUtils;
import org.velreren.basecore.widget.ptr.internal.ScrollListenerFactory;

import org.velreren.basecore.widget.ptr.internal.PtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;
import org.velreren.basecore.widget.ptr.internal.PtrUIHandler;

import app.logging.Logger2;

public class PtrSimpleRecyclerView extends PtrSimpleLayout<RecyclerView> {

    /**
     * 检测最后的Item的总数Count
     */
    private static int checkLastCount=3;

    public PtrSimpleRecyclerView(Context context) {
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only when the layout manager has a laid-out view at this position and that view is zero
     * pixels tall; a position with no view gives false.
     */
    private boolean isItemHeightZero(int pos){
        if(contentView!=null&&contentView.getLayoutManager()!=null){
            View childView=contentView.getLayoutManager().findViewByPosition(pos);
            if(childView!=null && childView.getHeight()==0){
                if(Logger2.isDebug()) {
                    Logger2.debug("PtrAbstract", "seeLastItemCompletely index=" + pos + " child height is 0");
                }
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 设置检测到底的item的Count
     */
    public static void setCheckLastCount(int count) {
        checkLastCount = count;
    }

    @Override
    public void addScrollListener(PtrScrollListener<RecyclerView> scrollListener) {
        // The RecyclerView listener receives scrolls of the content, while the UI handler receives
        // position changes of the pull.
        addRecyclerScrollListener(ScrollListenerFactory.createRecyclerScrollListener(scrollListener));
        addScrollCallback(ScrollListenerFactory.createScrollCallback(scrollListener));
    }

    @Override
    protected boolean isContentEmpty() {
        // A missing layout manager also counts as empty, since no positions can be read without
        // one.
        return contentView == null || contentView.getLayoutManager() == null
                || contentView.getAdapter() == null
                || contentView.getAdapter().getItemCount() == 0;
    }

    @Override
    protected void scrollContentBy(int distance) {
        contentView.scrollBy(0, distance);
    }

    @Override
    protected boolean isFirstItemAtTop() {
        if (contentView == null || contentView.getLayoutManager() == null) {
            return false;
        }
        // Pull-down may start only when item 0 is completely visible; a partly hidden first item
        // blocks it.
        final int firstPos = RecyclerPositionUtils.getFirstCompletelyVisiblePosition(contentView);
        return firstPos == 0;
    }

    @Override
    protected boolean isLastItemVisible() {
        if(contentView!=null&&contentView.getLayoutManager()!=null&&contentView.getAdapter()!=null) {
            // With 10 items and checkLastCount 3: a last completely visible position of 9 passes
            // at once, 8 passes when item 9 is zero pixels tall, 7 passes when items 8 and 9 both
            // are, and 6 or lower fails.
            final int lastPos = RecyclerPositionUtils.getLastCompletelyVisiblePosition(contentView);
            final int count=contentView.getAdapter().getItemCount();//有多少条，所以最后一个index要-1
            //这里加实际剩余的log
            if(lastPos==count-1){
                if(Logger2.isDebug()) {
                    Logger2.verbose("PtrAbstract", "seeLastItemCompletely visible item is last");
                }
                return true;
            }else if(lastPos==count-2){
                //检测最后一个额外item的
                View lastChild=contentView.getLayoutManager().findViewByPosition(lastPos+1);
                if(lastChild!=null && lastChild.getHeight()==0){
                    if(Logger2.isDebug()) {
                        Logger2.debug("PtrAbstract", "seeLastItemCompletely last child height is 0");
                    }
                    return true;
                }else{
                    return false;
                }

            }else if(checkLastCount>0&&lastPos>=(count-checkLastCount)){
                //这里检测如果有checkLastCount，则检测从当前可见item到除外的item各个高度是否都是0
                int needCheck=(count-1)-lastPos;
                // The first item after lastPos that has no laid-out view or has a nonzero height
                // makes the whole check fail.
                for(int i=1;i<=needCheck;i++){
                    int itemPos=lastPos+i;
                    if(!isItemHeightZero(itemPos)){
                        return false;
                    }
                }
                if(Logger2.isDebug()) {
                    Logger2.debug("PtrAbstract", "seeLastItemCompletely lastPos="+lastPos+" mCheckLastCount="+checkLastCount+" needCheckCount="+needCheck+" adapterCount="+count+" child height is 0");
                }
                return true;
            }else{
                //lastPos < count -1
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 增加新的监听器
     */
    public void addRecyclerScrollListener(RecyclerView.OnScrollListener l) {
        // Does nothing while there is no content view.
        if (contentView != null) {
            contentView.addOnScrollListener(l);
        }
    }

    /**
     * Adds a scroll callback on the layout (see ScrollListenerFactory.createScrollCallback): a UI
     * handler told of each move of the pull.
     */
    public void addScrollCallback(PtrUIHandler callback) {
        addUIHandler(callback);
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerPositionUtils.getFirstVisiblePosition(contentView);
    }

    @Override
    public PtrAdapter getIAdapter() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        if (adapter instanceof PtrAdapter) {
            return (PtrAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerPositionUtils.getLastVisiblePosition(contentView);
    }

    @Override
    protected int getListPaddingBottom() {
        return contentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return contentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return contentView.getPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return contentView.getPaddingTop();
    }

    @Override
    protected RecyclerView createContentView(Context context) {
        PinnedSectionRecyclerView recyclerView = new PinnedSectionRecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(generateDefaultLayoutParams());
        Drawable background = this.getBackground();
        if (background != null) {
            recyclerView.setBackgroundDrawable(background);
        }
        return recyclerView;
    }

    /**
     * 移除监听器
     */
    public void removeRecyclerScrollListener(RecyclerView.OnScrollListener l) {
        if (contentView != null) {
            contentView.removeOnScrollListener(l);
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setEnableNestedScroll(true);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(PtrAdapter adapter) {
        RecyclerView.Adapter recyclerAdapter=null;
        // A PtrAdapter that is not a RecyclerView.Adapter is ignored and the current adapter kept;
        // null clears the adapter.
        if(adapter instanceof RecyclerView.Adapter){
            recyclerAdapter=(RecyclerView.Adapter)adapter;
        }else if(adapter!=null){
            return;
        }
        setAdapter(recyclerAdapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if (contentView != null) {
            contentView.setItemAnimator(animator);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (contentView != null) {
            contentView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void setSelectionFromTop(int position, int offset) {
        RecyclerPositionUtils.scrollToPositionWithOffset(contentView,position,offset);
    }
}
