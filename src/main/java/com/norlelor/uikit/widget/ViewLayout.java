/*
 * A horizontal row that rebuilds its children from a ViewLayoutAdapter on every layout pass. fill
 * asks the adapter for a holder at each position, binds it, stores it in the child's
 * ViewLayoutParams and places the child at explicit bounds. It advances by the width plus the
 * decoration's right offset until the items or the row's width run out. The stored holder lets the
 * shared ItemEventListener map click and focus callbacks back to positions. setSelectedIndex marks
 * a child relative to the first child's position, and focus enters the row as one unit before
 * reaching its children.
 */
package com.norlelor.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.startup.LogUtil;

import java.util.ArrayList;

public class ViewLayout extends LinearLayout {
    /**
     * The hex hash code tells instances apart in log output.
     */
    private String TAG = ViewLayout.class.getSimpleName() + "@" + Integer.toHexString(hashCode());


    public interface OnItemFocusChangeListener {
        void onItemFocusChanged(ViewGroup parent, View itemView, int position, boolean selected);
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View itemView, int position);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static abstract class ViewHolder {
        public final View itemView;
        // Read by the click and focus callbacks and by setSelectedIndex; fill never writes it, so
        // it holds whatever setPosition or a direct write last stored.
        public int mPosition;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }
    }

    public ViewLayout(Context context) {
        this(context, null);
    }

    public ViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private ViewLayoutAdapter mAdapter;
    private volatile ViewLayoutDecoration mDecoration;
    private Rect mDividerRect;
    /**
     * -1 means no selection; onLayout reapplies any index of 0 or above after rebuilding the
     * children.
     */
    private int mSelectedIndex = -1;

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setClipChildren(false);
        setClipToPadding(false);

        setFocusable(true);
        // FOCUS_BEFORE_DESCENDANTS lets the row itself take focus first, which addFocusables
        // relies on.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

    }

    private void resetList() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int start = getPaddingLeft();

        LogUtil.d(TAG, new Object[]{"onLayout l = ", left, ", t = ", top, ", r = ", right, ", b = ", bottom, " start = ", start});

        // Every layout pass rebuilds from position 0 with new holders, so any state held on the
        // old child views is lost; the stored selection is applied to the new children.
        removeAllViews();
        fill(0, start);
        if (mSelectedIndex >= 0) {
            setSelectedIndex(mSelectedIndex);
        }
    }

    private void fill(int position, int start) {
        if (mAdapter == null) {
            return;
        }

        int width;
        // right is the last usable x inside the right padding, in this view's own coordinates.
        int right = getRight() - getLeft() - getPaddingRight();

        int count = mAdapter != null ? mAdapter.getCount() : 0;

        int top;
        int bottom;
        top = getPaddingTop();

        // The loop stops at the end of the data or once the next start reaches the right edge, so
        // items past the visible width are never created.
        while (position < count && start < right) {
            ViewHolder viewHolder = obtainViewHolder(position);
            if (viewHolder != null) {
                View child = viewHolder.itemView;
                if (child != null) {
                    child.setOnFocusChangeListener(mListenerInfo);
                    child.setOnClickListener(mListenerInfo);

                    // Every item view must already carry ViewLayoutParams or this cast throws; the
                    // holder stored here is how getViewHolder finds the position later.
                    ViewLayoutParams layoutParams = (ViewLayoutParams) child.getLayoutParams();
                    layoutParams.mViewHolder = viewHolder;

                    mAdapter.onBindViewHolder(viewHolder, position);

                    // width and height are used directly as pixel sizes with no measure step, so
                    // items need exact sizes rather than MATCH_PARENT or WRAP_CONTENT.
                    width = layoutParams.width;
                    int height = layoutParams.height;

                    bottom = top + height;

                    addView(child, layoutParams);
                    child.layout(start, top, start + width, bottom);

                    int realWidth = 0;
                    if (mDecoration != null) {
                        if (mDividerRect == null) {
                            mDividerRect = new Rect();
                        }
                        mDividerRect.setEmpty();
                        // Only the right offset is used, as spacing before the next item.
                        mDecoration.getItemOffsets(mDividerRect, child, this);
                        realWidth = mDividerRect.right;
                    }
                    LogUtil.d(TAG, new Object[]{"fill mDecoration = ", mDecoration, " width = ", realWidth});

                    // For example, start 10, width 100 and a right offset of 8 put the next item
                    // at 118.
                    start = child.getRight() + realWidth;
                    // 下一个
                    position++;
                    continue;
                }
            }
            // A null holder or item view skips the position without using any width, so later
            // items shift left.
            LogUtil.d(TAG, new Object[]{"fill viewHolder = null, pos = ", position});
            position++;
        }
    }

    private ViewHolder obtainViewHolder(int position) {
        return mAdapter != null ? mAdapter.onCreateViewHolder(position) : null;
    }

    private ViewHolder getViewHolder(View child) {
        if (child == null) {
            return null;
        } else {
            ViewLayoutParams layoutParams = (ViewLayoutParams) child.getLayoutParams();
            return layoutParams.mViewHolder;
        }
    }

    /**
     * callbacks
     */
    private OnItemFocusChangeListener mOnItemFocusChangeListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * One listener instance serves every child and finds the position through the holder in the
     * view's layout params.
     */
    private ItemEventListener mListenerInfo = new ItemEventListener();

    public class ItemEventListener implements OnFocusChangeListener,
            OnClickListener {

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                ViewHolder viewHolder = getViewHolder(v);
                if (viewHolder != null) {
                    mOnItemClickListener.onItemClick(ViewLayout.this, v, viewHolder.mPosition);
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mOnItemFocusChangeListener != null) {
                ViewHolder viewHolder = getViewHolder(v);
                if (viewHolder != null) {
                    mOnItemFocusChangeListener.onItemFocusChanged(ViewLayout.this, v, viewHolder.mPosition, hasFocus);
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super.dispatchDraw puts the decoration on top of the children.
        if (mDecoration != null) {
            mDecoration.onDraw(canvas, this);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the row lacks focus it offers only itself, so incoming focus lands on the row;
        // once the row holds focus, its children become candidates for moves between items.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (mAdapter != null) {
            // Notifies the adapter before every focus search; the search itself then runs as
            // usual.
            mAdapter.interceptLeftOrRightKeyEvent();
        }

        return super.focusSearch(focused, direction);
    }

    public void setAdapter(ViewLayoutAdapter adapter) {
        mAdapter = adapter;
        resetList();
        // requestLayout leads to onLayout, which rebuilds all children from the new adapter.
        requestLayout();
    }

    public void setDecoration(ViewLayoutDecoration decoration) {
        LogUtil.d(TAG, new Object[]{"setDecoration decoration = ", decoration});
        // The new offsets affect placement only on the next layout pass, since fill is the only
        // place that reads them.
        mDecoration = decoration;
    }

    @SuppressWarnings("unused")
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @SuppressWarnings("unused")
    public OnItemFocusChangeListener getOnItemFocusChangeListener() {
        return mOnItemFocusChangeListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    @SuppressWarnings("unused")
    public ItemEventListener getListenerInfo() {
        return mListenerInfo;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setListenerInfo(ItemEventListener listenerInfo) {
        mListenerInfo = listenerInfo;
    }

    public void setSelectedIndex(int index) {
        // The index is stored even when no children exist yet, so onLayout can apply it after the
        // next rebuild.
        mSelectedIndex = index;

        View viewHolder = getChildAt(0);
        if (viewHolder != null) {
            ViewHolder itemView = getViewHolder(viewHolder);
            if (itemView != null) {
                // Only the first child's holder position is read, and child i is treated as
                // position first + i. For example, index 5 with the first child at position 2
                // selects child 3 and clears all others.
                int selectIndex = index - itemView.mPosition;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child == null) {
                        continue;
                    }

                    if (i == selectIndex) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        }

    }
}
