/*
 * A view that draws lightweight Tile objects kept in its own array rather than as child views.
 * setStyle loads a StyleData through StylePool, switches to the registered TileGroupHost whose
 * name the style gives, and fills the array with clones of the style's tiles. Measuring and laying
 * out both run inside measureSelf, so onLayout does nothing. Tile changes call
 * prettyRequestLayout, which only sets a flag and invalidates once; dispatchDraw then re-measures
 * before drawing tiles. Focus changes are fanned out to every tile, and the string tag map is
 * guarded by the object's monitor.
 */
package com.norlelor.tileui.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.style.LocalStyleFile;
import com.norlelor.tileui.style.StyleData;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.DebugUtils;
import com.norlelor.tileui.utils.LogUtils2;
import com.norlelor.tileui.utils.StyleInflater;

import com.norlelor.tileui.tile.common.Copyable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TileUi的核心模块，负责绑定{@link StyleData}数据，在{@link TileGroup#setStyle(String, String)}中根据样式生成{@link Tile}，并负责调用Layout完成布局。
 */
public class TileGroup extends ViewGroup implements Tile.ParentContainer, IGroup {

    /**
     * AUTO and FILL equal the platform's WRAP_CONTENT and MATCH_PARENT, which getChildMeasureSpec
     * turns into AT_MOST and EXACTLY specs.
     */
    public static class LayoutParams extends MarginLayoutParams implements Copyable<LayoutParams>, Cloneable {
        /** 自适应大小 **/
        public static final int AUTO = -2;

        /** 填充父容器 **/
        public static final int FILL = -1;

        /**
         * {@inheritDoc}
         */
        @Override
        public void clone(LayoutParams src) {
            // A null source is logged and leaves this instance unchanged.
            if (src == null) {
                Log.d(TAG, "clone: src is null");
                return;
            }
            this.width = src.width;
            this.height = src.height;
            this.leftMargin = src.leftMargin;
            this.topMargin = src.topMargin;
            this.rightMargin = src.rightMargin;
            this.bottomMargin = src.bottomMargin;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public static final String TAG = "TileUi/TileGroup";
    private static final int ARRAY_CAPACITY_INCREMENT = 6;
    private static final int ARRAY_INITIAL_CAPACITY = 20;
    /**
     * Only the first mChildrenCount slots are live. The array starts at 20 slots and grows by 6
     * whenever an insert finds it full.
     */
    private Tile[] mChildren;
    private int mChildrenCount;
    private TileGroupHost mLayout;
    /**
     * Keyed by each layout's getName(); setTiles looks the style's layout field up here.
     */
    private final Map<String, TileGroupHost> mLayouts = new HashMap<String, TileGroupHost>();
    private final Map<String, Object> mTileTags = new HashMap<String, Object>();
    /**
     * Maps tile ids to tiles for getTile. Two tiles with the same id both stay in mChildren, but
     * only the later one is reachable by id.
     */
    private final ConcurrentHashMap<String, Tile> mTileMap = new ConcurrentHashMap<String, Tile>(ARRAY_INITIAL_CAPACITY);
    private String mStyleName;
    private OnFocusChangeListener mOnFocusChangeListenerInner;
    /**
     * Set by prettyInvalidate and cleared after each dispatchDraw or by reInit, so many requests
     * between two frames cause one invalidate.
     */
    private boolean mInvalidateScheduled;
    /**
     * Set by prettyRequestLayout and consumed by measureChildrenNow at the start of dispatchDraw.
     */
    private boolean mNeedMeasureChildren;

    /**
     * 将焦点变化分发给所有Tile，再转给外部设置的监听
     */
    private class FocusChangeDispatcher implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            dispatchOnFocusChange(hasFocus);
            if (mOnFocusChangeListenerInner != null) {
                mOnFocusChangeListenerInner.onFocusChange(v, hasFocus);
            }
        }
    }

    /**
     * 从缓存加载样式，以方便支持对样式数据复用
     *
     * @param styleName 样式名
     * @param tag       主题名，可为空
     * @return Style数据
     */
    public static StyleData loadStyle(String styleName, String tag) {
        // With no tag, the pooled base style is returned after any pending parse. With a tag, a
        // themed style missing from the pool is built from the base one, parsed and stored, so
        // later calls with that tag reuse it. The result is null when the base style is not
        // pooled.
        StyleData styleData;
        StylePool stylePool = StylePool.getInstance();
        if (TextUtils.isEmpty(tag)) {
            styleData = stylePool.getStyle(styleName, null);
            if (styleData != null) {
                styleData.parseIfNeed();
            }
        } else {
            styleData = stylePool.getStyle(styleName, tag);
            if (styleData == null) {
                StyleData rawStyleData = stylePool.getStyle(styleName, null);
                if (rawStyleData != null) {
                    styleData = StyleData.withTheme(rawStyleData, tag);
                    styleData.parseIfNeed();
                    stylePool.putStyle(styleData);
                }
            }
        }
        return styleData;
    }

    /**
     * 使用layout中的测量数据: {@link LayoutParams#width} 和 {@link LayoutParams#height} 测量子View.
     *
     * @param tile		要测量的子View
     * @param group		已经测量好了并可以提供正确{@link android.view.ViewGroup#getPaddingLeft()}等参数的容器
     * @param widthUsed 如果容器需要其他子View需要以特殊方式摆放,那么这个参数可能大于0
     * @param heightUsed As the widthUsed parameter, but for the vertical dimension.
     */
    public static void measureChildWithMargins(Tile tile, IGroup group, int parentWidthMeasureSpec,
                                               int widthUsed, int parentHeightMeasureSpec,
                                               int heightUsed) {
        // The space removed from the parent is the padding on both sides plus the tile's margins
        // plus the used amount. For example, a parent of 200, padding 10 and 10, margins 5 and 5,
        // and an AUTO width give AT_MOST 170.
        final LayoutParams lp = tile.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                group.getPaddingLeft() + group.getPaddingRight() +
                        lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                group.getPaddingTop() + group.getPaddingBottom() +
                        lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);

        tile.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * 检测当前线程是否主线程
     *
     * @return 当前线程为主线程，返回true，否则，返回false。
     */
    public static boolean inMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public TileGroup(Context context) {
        this(context, null);
    }

    public TileGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TileGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void addTile(Tile child) {
        addTile(child, -1);
    }

    /**
     * A null child throws only in debug builds and is silently ignored otherwise. The child's own
     * params win over the defaults.
     */
    public void addTile(Tile child, int index) {
        if (child == null) {
            if (DebugUtils.isDebug()) {
                throw new IllegalArgumentException("Cannot add a null child view to a ViewGroup");
            } else {
                return;
            }
        }

        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        addTile(child, index, params);
    }

    public void addTile(Tile child, int width, int height) {
        final LayoutParams params = generateDefaultLayoutParams();
        // These override the AUTO size from the defaults; the margins stay at zero.
        params.width = width;
        params.height = height;
        addTile(child, -1, params);
    }

    public void addTile(Tile tile, int index, LayoutParams params) {
        if (tile == null) {
            if (DebugUtils.isDebug()) {
                throw new IllegalArgumentException("Cannot add a null child view to a ViewGroup");
            } else {
                return;
            }
        }

        // These are the regular view requests; addInArray additionally marks the tiles for
        // re-measuring on the next draw.
        requestLayout();
        invalidate();
        addViewInner(tile, index, params);
    }

    public void addTile(Tile child, LayoutParams params) {
        addTile(child, -1, params);
    }

    /**
     * index equal to count appends; a smaller index shifts the tail right by one; a larger one
     * throws. For example, with count and size both 20, inserting at 3 makes a 26-slot array,
     * copies 0..2, moves 3..19 to 4..20, stores at 3 and makes count 21.
     */
    private void addInArray(Tile child, int index) {
        Tile[] children = mChildren;
        final int count = mChildrenCount;
        final int size = children.length;
        if (index == count) {
            if (size == count) {
                mChildren = new Tile[size + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(children, 0, mChildren, 0, size);
                children = mChildren;
            }
            children[mChildrenCount++] = child;
            mTileMap.put(child.getId(), child);
        } else if (index < count) {
            if (size == count) {
                mChildren = new Tile[size + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(children, 0, mChildren, 0, index);
                System.arraycopy(children, index, mChildren, index + 1, count - index);
                children = mChildren;
            } else {
                System.arraycopy(children, index, children, index + 1, count - index);
            }
            children[index] = child;
            mTileMap.put(child.getId(), child);
            mChildrenCount++;
        } else {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
        }

        prettyRequestLayout();
    }

    private void addViewInner(Tile child, int index, LayoutParams params) {
        // If DebugUtils.throwException returns, the child is neither added nor re-parented.
        if (child.getParent() != null) {
            DebugUtils.throwException(new IllegalStateException("The specified child already has a parent. " +
                    "You must call removeView() on the child's parent first."));
            return;
        }

        child.setLayoutParams(params);

        // A negative index means append, so a negative value never reaches addInArray.
        addInArray(child, index < 0 ? mChildrenCount : index);

        // The parent is assigned only after the tile is in the array and the id map.
        child.assignParent(this);
    }

    public static boolean canPostAction(View anchor) {
        // Always true, so post and postDelayed below always hand the task to the view.
        return true;
    }

    private void dispatchOnFocusChange(boolean hasFocus) {
        final Tile[] childrenArray = mChildren;
        final int childCount = mChildrenCount;

        // Every tile in the array is notified, whatever its visibility.
        for (int i = 0; i < childCount; i++) {
            final Tile child = childrenArray[i];
            child.onFocusChange(hasFocus);
        }
    }

    private void drawChildren(Canvas canvas) {
        final int childCount = mChildrenCount;

        // Tiles are drawn in array order, so later tiles paint over earlier ones; only VISIBLE and
        // valid tiles are drawn.
        for (int i = 0; i < childCount; i++) {
            final Tile child = mChildren[i];
            if ((child.getVisibility() == View.VISIBLE) && child.isValid()) {
                child.draw(canvas, this);
            }
        }
    }

    /**
     * 计算单个元素的 widthMeasureSpec 或 heightMeasureSpec
     *
     * @param parentSize  父容器在当前方向上的大小
     * @param padding     当前方向上的内边距与外边距之和
     * @param childSize   表示的是期望子view的大小.
     * @return 传给{@link Tile#measure(int, int)}的测量规格
     */
    public static int getChildMeasureSpec(int parentSize, int padding, int childSize) {
        int resultMode = 0;
        // The remaining size is clamped at 0 when padding exceeds the parent. FILL gives EXACTLY
        // the remaining size and AUTO gives AT_MOST the remaining size. Any other negative value
        // gives size 0 with mode 0, which is UNSPECIFIED. A non-negative size is EXACTLY that
        // size, even if it is larger than the remaining space.
        int size = Math.max(0, parentSize - padding);

        if (childSize < 0) {
            if (childSize != LayoutParams.FILL) {
                if (childSize == LayoutParams.AUTO) {
                    // 让子view决定它有多大, 但不超过剩余空间
                    resultMode = MeasureSpec.AT_MOST;
                    childSize = size;
                } else {
                    childSize = 0;
                }
            } else {
                childSize = size;
                resultMode = MeasureSpec.EXACTLY;
            }
        } else {
            resultMode = MeasureSpec.EXACTLY;
        }

        return MeasureSpec.makeMeasureSpec(childSize, resultMode);
    }

    public static boolean isAttachedToWindow(View anchor) {
        if (anchor == null) {
            return false;
        }
        // A null anchor counts as not attached.
        return anchor.isAttachedToWindow();
    }

    private void init() {
        mChildren = new Tile[ARRAY_INITIAL_CAPACITY];
        mChildrenCount = 0;

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The dispatcher is installed on the superclass, because the overridden
        // setOnFocusChangeListener below only stores the outside listener.
        super.setOnFocusChangeListener(new FocusChangeDispatcher());

        // Both layouts share this group; setTiles later picks one by the style's layout name.
        registerLayout(new FrameTileLayout(this));
        registerLayout(new RelativeLayout2(this));

        reInit();
    }

    private void layoutChildren() {
        try {
            if (mLayout != null) {
                // Layout runs in this view's own coordinates, from 0,0 to the measured size.
                mLayout.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        } catch (Exception e) {
            DebugUtils.throwException(e);
        }
    }

    private void measureChildren() {
        // This re-measures at the size already measured, turned into EXACTLY specs, so a tile
        // change cannot resize the view itself.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        measureSelf(widthSpec, heightSpec);
    }

    private void measureSelf(int widthSpec, int heightSpec) {
        try {
            if (mLayout != null) {
                // The layout reports this view's size through setMeasuredSize. Tiles are
                // positioned right after measuring, which is why onLayout can stay empty. Without
                // a layout the view measures 0 by 0.
                mLayout.measure(widthSpec, heightSpec);
                layoutChildren();
            } else {
                setMeasuredDimension(0, 0);
            }
        } catch (Exception e) {
            DebugUtils.throwException(e);
        }
    }

    private void retainFocusState() {
        // Newly built tiles have not seen the current focus, so a focused group re-sends it to
        // them.
        if (isFocusable()) {
            boolean focused = isFocused();
            if (focused) {
                dispatchOnFocusChange(true);
            }
        }
    }

    /**
     * 线程安全同步
     */
    public synchronized void clearTags() {
        mTileTags.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // A pending re-measure and re-layout must finish before drawing, or tiles would draw
            // at stale positions.
            measureChildrenNow();

            // draw ourselves first
            drawChildren(canvas);

            // Draw any children
            if (getChildCount() > 0) {
                // Real child views, if any, are drawn after and therefore above the tiles.
                super.dispatchDraw(canvas);
            }

            // Clearing this lets the next prettyInvalidate request another frame.
            mInvalidateScheduled = false;
        } catch (Exception e) {
            DebugUtils.throwException(e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Tile[] tiles = mChildren;
        int count = mChildrenCount;
        for(int i = 0; i < count; i++) {
            // Forwards the view's state change to each tile, visible or not.
            tiles[i].drawableStateChanged();
        }
    }

    public Rect getContentBounds() {
        // Null until setTiles has picked a layout; otherwise it is the layout's own Rect, updated
        // in place at each layout.
        return mLayout != null ? mLayout.getContentBounds() : null;
    }

    public ImageTile getImageTile(String name) {
        Tile tile = getTile(name);
        if(tile instanceof ImageTile) {
            return (ImageTile) tile;
        }

        return null;
    }

    public TileGroupHost getLayout() {
        return mLayout;
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return this.mOnFocusChangeListenerInner;
    }

    public String getStyleName() {
        return mStyleName;
    }

    /**
     * 线程安全同步
     *
     * @param key Tag
     * @return Tag
     */
    @Override
    public synchronized Object getTag(String key) {
        return mTileTags.get(key);
    }

    public TextTile getTextTile(String name) {
        Tile tile = getTile(name);
        if(tile instanceof TextTile) {
            return (TextTile) tile;
        }

        return null;
    }

    public Tile getTile(String tileTag) {
        // An empty or null name returns null without reaching the map.
        if (TextUtils.isEmpty(tileTag)) {
            return null;
        }
        return mTileMap.get(tileTag);
    }

    @Override
    public Tile getTileAt(int index) {
        // An out-of-range index returns null instead of throwing.
        if(index < 0 || index >= mChildrenCount) {
            return null;
        }
        return mChildren[index];
    }

    @Override
    public int getTileCount() {
        return mChildrenCount;
    }

    public boolean isNeedMeasureChildren() {
        return mNeedMeasureChildren;
    }

    /**
     * 若有待处理的测量请求，立即重新测量并布局子Tile.
     */
    public void measureChildrenNow() {
        // Does nothing unless prettyRequestLayout has run since the last re-measure.
        if (mNeedMeasureChildren) {
            measureChildren();

            mNeedMeasureChildren = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 子Tile的布局在测量时完成
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (LogUtils2.showDebugLog) {
            LogUtils2.d(TAG, "onMeasure: ");
        }
        measureSelf(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 若允许投递，则交给View执行任务
     *
     * @param action 任务
     * @return 若成功则返回true，否则返回false
     */
    @Override
    public boolean post(Runnable action) {
        boolean ret = false;
        if (canPostAction(this)) {
            ret = super.post(action);
        }

        return ret;
    }

    /**
     * 若允许投递，则交给View延迟执行任务
     *
     * @param action 任务
     * @param delayMillis 延迟时间
     * @return 若成功则返回true，否则返回false
     */
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        boolean ret = false;
        if (canPostAction(this)) {
            ret = super.postDelayed(action, delayMillis);
        }

        return ret;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        // Returning true for any drawable lets invalidation and scheduling requests from drawables
        // held by tiles reach this view, not only those set on the view itself.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prettyInvalidate() {
        // At most one invalidate is issued until dispatchDraw clears the flag.
        if (!mInvalidateScheduled) {
            // always invalidate
            invalidate();
            mInvalidateScheduled = true;
        }
    }

    @Override
    public void prettyRequestLayout() {
        // Only marks the tiles and invalidates; the view's own size is not re-requested, and tiles
        // are re-measured at the current size during the next draw.
        mNeedMeasureChildren = true;

        prettyInvalidate();
    }

    protected void reInit() {
        // Clears both pending flags so a new style starts without a stale request.
        mInvalidateScheduled = false;
        mNeedMeasureChildren = false;
    }

    public void registerLayout(TileGroupHost layout) {
        // A layout with an already registered name replaces the earlier one.
        mLayouts.put(layout.getName(), layout);
    }

    public synchronized void removeAllTile() {
        int count = mChildrenCount;
        if(count <= 0) {
            return;
        }
        Tile[] tiles = mChildren;
        // The count is reset before the loop, so readers such as getTileCount see an empty group
        // while the tiles are detached.
        mChildrenCount = 0;

        for(int i = count - 1; i >= 0; i--) {
            Tile tile = tiles[i];
            if(tile != null) {
                tile.detachParent(this);
                tiles[i] = null;
            }

            if(mLayout != null) {
                // Removed tiles go back to the recycler of the layout that is current at the time,
                // before setTiles switches layouts.
                mLayout.recycleTile(tile);
            }
        }

        mTileMap.clear();

        // Neither requestLayout nor invalidate is called here.
        this.mStyleName = null;
    }

    /**
     * 线程安全同步
     *
     * @param key Tag
     * @return Object
     */
    @Override
    public synchronized Object removeTag(String key) {
        return mTileTags.remove(key);
    }

    public boolean setLocalStyle(LocalStyleFile styleFile) {
        if (LogUtils2.showDebugLog) {
            LogUtils2.d(TAG, "setLocalStyle: styleFile = " + styleFile);
        }

        StyleData styleData;
        // A file is inflated only when the pool lacks a base style with its name; a pooled style
        // of that name is reused as is.
        if (!StylePool.getInstance().containStyle(styleFile.name, null)) {
            styleData = StyleInflater.inflate(getContext(), styleFile.path);
            if (styleData != null) {
                StylePool.getInstance().putStyle(styleData);
            } else {
                Log.e(TAG, "setLocalStyle: styleFile = " + styleFile + ", style is null");
                return false;
            }
        }

        // The method returns true once the style is in the pool, whatever setStyle returns.
        setStyle(styleFile.name, null);

        return true;
    }

    @Override
    public void setMeasuredSize(int width, int height) {
        // This lets layouts set the size through IGroup, since setMeasuredDimension is protected
        // in View.
        setMeasuredDimension(width, height);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Only the outside listener is replaced; FocusChangeDispatcher stays installed and still
        // calls it.
        this.mOnFocusChangeListenerInner = onFocusChangeListener;
    }

    public final boolean setStyle(String styleName, String tag) {
        StyleData style = loadStyle(styleName, tag);
        // An unknown style clears the tiles and the style name and returns false.
        if(style == null) {
            removeAllTile();
            return false;
        }

        // Flags are cleared before setTiles, so the re-measure request raised while adding the new
        // tiles survives until the next draw.
        reInit();

        setTiles(style);

        retainFocusState();

        return true;
    }

    /**
     * 线程安全同步
     *
     * @param key Tag
     * @param tag Object
     */
    @Override
    public synchronized void setTag(String key, Object tag) {
        mTileTags.put(key, tag);
    }

    public synchronized void setTiles(StyleData styleData) {
        // Old tiles are removed and recycled through the previous layout before the new one is
        // chosen.
        removeAllTile();

        TileGroupHost layout = mLayouts.get(styleData.layout);
        // In debug builds this throws; otherwise it logs and returns with the group emptied and
        // the previous mLayout kept.
        if(layout == null) {
            if (DebugUtils.isDebug()) {
                throw new IllegalStateException("" + styleData.layout + " is not support, please register this layout, or use default layout");
            }
            Log.e(TAG, "setStyle: layoutName= " + styleData.layout + " is not support");
            return;
        }
        mLayout = layout;

        // Tiles are taken from the layout's cloneTiles rather than the style's own array; null
        // entries are skipped.
        Tile[] tiles = layout.cloneTiles(styleData.tiles);
        if(tiles != null && tiles.length > 0) {
            for(int i = 0; i < tiles.length; i++) {
                Tile tile = tiles[i];
                if(tile != null) {
                    // Tiles are added with addViewInner, not addTile, so the regular requestLayout
                    // and invalidate are skipped; forceLayout below covers the view itself.
                    addViewInner(tile, -1, tile.getLayoutParams());
                }
            }
        }

        this.mStyleName = styleData.name;
        forceLayout();
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Tiles added without params get AUTO width and height and zero margins.
        LayoutParams lp = new LayoutParams(LayoutParams.AUTO, LayoutParams.AUTO);
        return lp;
    }

}
