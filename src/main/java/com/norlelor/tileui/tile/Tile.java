package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.group.FrameTileLayout.FrameLayoutParams;
import com.norlelor.tileui.group.IGroup;
import com.norlelor.tileui.group.RelativeLayout2.RelativeLayoutParams;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.utils.CommonUtils;
import com.norlelor.tileui.utils.DebugUtils;
import com.norlelor.tileui.utils.LogUtils2;
import com.norlelor.tileui.utils.ResourceUtils;

import com.norlelor.tileui.tile.common.Copyable;
import tile.property.PropertyValueParser;
import tile.property.TilePropertyIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有Tile的基类
 */
public class Tile implements Drawable.Callback, Copyable<Tile> {

    /** TAG */
    public static final String TAG = "Tile";

    /**
     * 与View对应默认的可见性: visible
     */
    public static final int VISIBLE = 0;
    /**
     * 与View对应默认的可见性: invisible
     */
    public static final int INVISIBLE = -1;
    /**
     * 与View对应默认的可见性: gone
     */
    public static final int GONE = -2;

    /** alpha=1f,不透明*/
    public static final float NO_ALPHA = 1f;

    /**
     * 属性名到Tile属性ID的索引
     */
    private static final Map<String, Integer> NameIds = new HashMap<String, Integer>();

    static {
        // Both tables share one map. setProperty tells them apart only by the sign of the ID, so a
        // name must not be registered in both.
        TilePropertyIds.registerTilePropertyNameIds(NameIds);
        TilePropertyIds.registerLayoutPropertyNameIds(NameIds);
    }

    /**
     * 从source复制所有非static变量, 父控件置空
     */
    @Override
    public void clone(Tile source) {
        if (source == null)
            return;

        this.mId = source.mId;
        this.mVisibility = source.mVisibility;

        this.mPaddingLeft = source.mPaddingLeft;
        this.mPaddingTop = source.mPaddingTop;
        this.mPaddingRight = source.mPaddingRight;
        this.mPaddingBottom = source.mPaddingBottom;

        // The current background is stopped and detached before being replaced, unless the source
        // already uses the same instance.
        if (this.mBackground != source.mBackground) {
            this.clearDrawable(this.mBackground);
        }
        // The same drawable instance is then referenced by both tiles.
        this.mBackground = source.mBackground;
        // The focus style is final, so its contents are copied into this tile's own instance.
        this.mStyleFocusChangeListener.clone(source.mStyleFocusChangeListener);
        this.mMinHeight = source.mMinHeight;
        this.mMinWidth = source.mMinWidth;
        this.mMaxWidth = source.mMaxWidth;

        this.mInvalidType = source.mInvalidType;

        final TileGroup.LayoutParams sourceParams = source.getLayoutParams();
        if (sourceParams != null) {
            // Params of a different class are rebuilt as the source's kind, so the clone below
            // copies into a matching type. If the source has no params, this tile keeps its own.
            if (this.mLayoutParams == null || sourceParams.getClass() != this.mLayoutParams.getClass()) {
                this.mLayoutParams = generateLayoutParams(source.getLayoutParams());
            }
            this.mLayoutParams.clone(source.getLayoutParams());
        }

        this.mBgPadding.set(source.mBgPadding);

        this.mLeft = source.mLeft;
        this.mTop = source.mTop;
        this.mRight = source.mRight;
        this.mBottom = source.mBottom;

        this.mMeasuredWidth = source.mMeasuredWidth;
        this.mMeasuredHeight = source.mMeasuredHeight;

        this.mBackgroundSizeChanged = source.mBackgroundSizeChanged;

        this.mOnFocusChangeListener = source.mOnFocusChangeListener;

        this.mTheme = source.mTheme;

        this.mOldWidthMeasureSpec = source.mOldWidthMeasureSpec;
        this.mOldHeightMeasureSpec = source.mOldHeightMeasureSpec;

        this.mNeedMeasure = source.mNeedMeasure;

        this.mAlpha = source.mAlpha;

        this.mAutoSpec = source.mAutoSpec;

        this.mLifecycleListener = source.mLifecycleListener;

        // assign to null at last
        this.mParent = null;
    }

    /**
     * Creates new layout params of the same kind as the given ones, with the same width and height.
     */
    public static TileGroup.LayoutParams generateLayoutParams(TileGroup.LayoutParams source) {
        // The subclasses are checked before the base fallback. Only width and height are set here;
        // other fields come from a later clone.
        if (source instanceof FrameLayoutParams) {
            return new FrameLayoutParams(source.width, source.height);
        }
        if (source instanceof RelativeLayoutParams) {
            return new RelativeLayoutParams(source.width, source.height);
        }
        return new TileGroup.LayoutParams(source.width, source.height);
    }

    public Tile() {
    }

    /**
     * Tile生命周期监听
     */
    public interface LifecycleListener {
        /**
         * 测量完成后
         */
        void onMeasured();
    }

    /**
     * 焦点变化监听
     */
    public interface OnFocusChangeListener {
        /**
         * 焦点变化,供用户覆盖
         * @param tile Tile实例
         * @param hasFocus _true_有焦点;_false_无焦点
         * @return 处理结果
         */
        boolean onFocusChange(Tile tile, boolean hasFocus);
    }

    /**
     * 无效原因
     */
    public enum InvalidType {
        /**
         * 空imageUrl或text或backgound
         */
        EMPTY,
        /**
         * 无文字text
         */
        NO_TEXT,
        /**
         * 非法数据,不做任何渲染
         */
        NEVER
    }

    /**
     * 父容器, 可自行处理requestLayout和invalidate
     */
    public static interface ParentContainer {
        /**
         * 遵循一定的条件的requestLayout
         *
         * @see android.view.View#requestLayout()
         */
        void prettyRequestLayout();

        /**
         * 遵循一定的条件的prettyInvalidate
         *
         * @see android.view.View#invalidate()
         */
        void prettyInvalidate();
    }

    // ========= 基础变量 ========= //

    /** 组件ID */
    protected String mId;

    /** 是否可见 */
    private int mVisibility = Tile.VISIBLE;

    /** padding */
    protected int mPaddingBottom;

    protected int mPaddingLeft;
    
    protected int mPaddingRight;

    protected int mPaddingTop;
    
    /** 背景 */
    private Drawable mBackground;

    /**
     * 聚焦变化监听
     */
    protected OnFocusChangeListener mOnFocusChangeListener;

    /**
     * Final, so clone and setStyleFocusChangeListener copy into this instance instead of replacing
     * it.
     */
    private final FocusStyle mStyleFocusChangeListener = new FocusStyle(this);

    /** tile属性最小高度 */
    private int mMinHeight;

    /** tile属性最小宽度 */
    private int mMinWidth;

    /** tile属性限定宽度 */
    private int mMaxWidth;

    /**
     * tile无效的类型,见 {@link InvalidType}
     */
    protected InvalidType mInvalidType = InvalidType.EMPTY;

    /**
     * 设置该Tile的宽度和高度, px
     */
    protected TileGroup.LayoutParams mLayoutParams;

    /**
     * 是否裁剪该Tile, 默认true
     */
    private boolean mClipSize = true;
    /**
     * 父控件
     */
    protected View mParent;

    /**
     * 视图在父视图中的边界
     */
    protected int mLeft, mTop, mRight, mBottom;
    /** 内部padding偏移 */
    private final Rect mBgPadding = new Rect();

    /**
     * 测量高度、宽度
     */
    protected int mMeasuredWidth;

    protected int mMeasuredHeight;
    /**
     * 背景大小改变了
     */
    private boolean mBackgroundSizeChanged;

    /**
     * 样式
     */
    protected String mTheme;

    /**
     * 是否需要重新测量
     */
    protected boolean mNeedMeasure;

    /**
     * 保存旧的测量值
     */
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE marks "never measured" for the skip check in measure().
     */
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;

    // ========= 动画变量 ========= //

    /**
     * 透明度
     */
    protected float mAlpha = Tile.NO_ALPHA;

    /**
     * 自适应大小参考
     */
    private float mAutoSpec;


    // ========= 助手 ========= //

    /**
     * AutoSpec测量助手
     */
    private final AutoSpecMeasurer mAutoSpecHelper = new AutoSpecMeasurer(this);

    /**
     * 生命周期监听接口
     */
    private LifecycleListener mLifecycleListener;


    //// 1. setter / getter
    //////////////////////////////////////////////////////////////////
    
    /**
     * Requests a new measure and layout of this Tile.
     */
    public void requestLayout() {
        requestLayout(true);
    }

    /**
     * Requests a new measure and layout of this Tile.
     *
     * @param validate If true, nothing is done when this tile is gone or invalid.
     */
    public void requestLayout(boolean validate) {
        // With validate on, gone or invalid tiles never trigger a relayout. setVisibility and
        // setInvalidType pass false because their own change may be what makes the tile gone or
        // invalid, and the parent still has to drop it from layout.
        if (validate && (getVisibility() == Tile.GONE || !isValid()))
            return;

        // Off the main thread this silently does nothing; mNeedMeasure is not set either.
        if (!isMainThread())
            return;

        // A tile without a parent is not marked for remeasure. After attaching, it measures only
        // when the parent's specs differ from the stored ones.
        if (this.mParent == null)
            return;

        // The flag is set before the parent is notified. The next measure() then runs even if the
        // parent passes the same specs again.
        this.mNeedMeasure = true;

        // A ParentContainer may coalesce or filter requests. A plain View parent is only
        // invalidated, so a real relayout depends on that parent.
        if (this.mParent instanceof ParentContainer) {
            ((ParentContainer) this.mParent).prettyRequestLayout();
        } else {
            this.mParent.invalidate();
        }
    }

    /**
     * Redraws this tile through its parent, on the main thread only.
     */
    public void invalidate() {

        if (!isMainThread())
            return;
        if (this.mParent == null)
            return;

        if (this.mParent instanceof ParentContainer) {
            ((ParentContainer) this.mParent).prettyInvalidate();
        } else {
            this.mParent.invalidate();
        }
    }

    /**
     * Invalidates the parent directly, bypassing {@link ParentContainer#prettyInvalidate()}.
     */
    public void forceInvalidate() {

        if (!isMainThread())
            return;
        if (this.mParent == null)
            return;

        this.mParent.invalidate();
    }

    /**
     * 是否附着在父容器上
     * 
     * @return true/false
     */
    public boolean isAttachParent() {
        return this.mParent != null;
    }

    /**
     * 显示时,是否需要重新测量
     * 
     * @return _true_需要;_false_不需要
     */
    public boolean isNeedMeasure() {
        return this.mNeedMeasure;
    }

    /**
     * Visibility and validity must both hold.
     */
    public boolean isVisible() {
        return getVisibility() == Tile.VISIBLE && isValid();
    }

    /**
     * 子类可以自行设置无效条件
     */
    public boolean isValid() {
        return true;
    }

    public int getVisibility() {
        return mVisibility;
    }

    /**
     * 设置是否可见,改变时重新布局
     * 
     * @param visibility New visibility
     */
    public void setVisibility(int visibility) {
        // Both changes pass false for the reason given in requestLayout(boolean).
        if (mVisibility != visibility) {
            mVisibility = visibility;
            requestLayout(false);
        }
    }

    /**
     * Sets the minimum width of the tile. It is not guaranteed the tile can be
     * made this wide if
     * the parent requests a smaller size, but it will not be forced smaller.
     * 
     * @param minWidth The minimum width, in pixels
     */
    public void setMinWidth(int minWidth) {
        if (minWidth != this.mMinWidth) {
            this.mMinWidth = minWidth;
            requestLayout();
        }
    }

    public int getMinWidth() {
        return this.mMinWidth;
    }

    /**
     * Sets the minimum height of the tile. It is not guaranteed the tile can be
     * made this tall if
     * the parent requests a smaller size, but it will not be forced smaller.
     *
     * @param minHeight The minimum height, in pixels
     */
    public void setMinHeight(int minHeight) {
        if (this.mMinHeight != minHeight) {
            this.mMinHeight = minHeight;
            requestLayout();
        }
    }

    public int getMinHeight() {
        return this.mMinHeight;
    }

    /**
     * Sets the maximum width of the tile.
     * 
     * @param maxWidth The maximum width, in pixels
     */
    public void setMaxWidth(int maxWidth) {
        if (this.mMaxWidth != maxWidth) {
            this.mMaxWidth = maxWidth;
            requestLayout();
        }
    }

    public int getMaxWidth() {
        return this.mMaxWidth;
    }

    public void setInvalidType(InvalidType invalidType) {
        if (this.mInvalidType != invalidType) {
            this.mInvalidType = invalidType;
            requestLayout(false);
        }
    }

    /**
     * set display width and height
     */
    public void setSize(int width, int height) {
        // With no params this does nothing. Otherwise a relayout is requested even if the size is
        // unchanged.
        if (null != this.mLayoutParams) {
            this.mLayoutParams.width = width;
            this.mLayoutParams.height = height;
            requestLayout();
        }
    }

    public void setWidth(int width) {
        final TileGroup.LayoutParams params = getLayoutParams();
        // A relayout is requested only on an actual change.
        if (null != params && params.width != width) {
            params.width = width;
            requestLayout();
        }
    }

    public void setHeight(int height) {
        final TileGroup.LayoutParams params = getLayoutParams();
        if (null != params && params.height != height) {
            params.height = height;
            requestLayout();
        }
    }

    /**
     * Sets the alignment inside a frame container; only applies to frame layout params.
     */
    public void setAlignContainerOfFrame(int align) {

        final TileGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayoutParams) {
            FrameLayoutParams frameParams = (FrameLayoutParams) params;
            // 若改变则需重新布局
            if (frameParams.alignContainer != align) {
                frameParams.alignContainer = align;
                requestLayout();
            }
        }
    }

    public void setMarginLeft(int leftMargin) {

        final ViewGroup.MarginLayoutParams params = getLayoutParams();
        if (null != params && params.leftMargin != leftMargin) {
            params.leftMargin = leftMargin;
            requestLayout();
        }
    }

    public void setMarginRight(int rightMargin) {

        final ViewGroup.MarginLayoutParams params = getLayoutParams();
        if (null != params && params.rightMargin != rightMargin) {
            params.rightMargin = rightMargin;
            requestLayout();
        }
    }

    public void setMarginTop(int topMargin) {

        final ViewGroup.MarginLayoutParams params = getLayoutParams();
        if (null != params && params.topMargin != topMargin) {
            params.topMargin = topMargin;
            requestLayout();
        }
    }

    public void setMarginBottom(int bottomMargin) {

        final ViewGroup.MarginLayoutParams params = getLayoutParams();
        if (null != params && params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin;
            requestLayout();
        }
    }

    public void setTheme(String theme) {
        this.mTheme = theme;
    }

    /**
     * Query the layout parameters of this tile.
     * 
     * @return Returns a LayoutParams object containing layout information for
     *         this tile.
     */
    public TileGroup.LayoutParams getLayoutParams() {
        return this.mLayoutParams;
    }

    /**
     * Set the layout parameters associated with this tile. These supply width and height information
     * as well as other information controlling the behavior of this tile's parent group.
     *
     * @param params The layout parameters for this tile, cannot be null
     */
    public void setLayoutParams(TileGroup.LayoutParams params) {
        // Unlike the per-field setters, null is rejected with an exception instead of being
        // ignored.
        if (null == params) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        this.mLayoutParams = params;

        // 改变大小,需要重新布局
        requestLayout();
    }

    /**
     * @param key 属性名
     * @return 属性ID, 未找到时为0
     */
    protected int getPropertyIdByName(String key) {
        // An empty or unregistered name yields 0, which setProperty ignores.
        if (!TextUtils.isEmpty(key)) {
            final Integer id = Tile.NameIds.get(key);
            if (null != id) {
                return id;
            }
        }
        return 0;
    }

    /**
     * 批量设置属性, 见 {@link #setProperty(String, Object)}
     */
    public void setProperties(Map<String, ? extends Object> properties) {
        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<String, ? extends Object> entry : properties.entrySet()) {
                setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 按属性名设置属性; 正ID为Tile属性, 负ID为布局属性
     */
    public void setProperty(String key, Object value) {
        final int id = getPropertyIdByName(key);
        // The sign of the ID selects the handler: positive for tile properties, negative for
        // layout properties. 0, meaning an unknown or empty name, is ignored.
        if (id > 0) {
            setPropertyById(id, value);
        } else if (id < 0 && setLayoutParamsPropertyById(id, value)) {
            // A relayout is requested only when the layout handler reports it recognised the ID.
            // The individual setters have usually requested one already.
            requestLayout();
        }
    }

    /**
     * 将属性赋值给组件,见 {@link TilePropertyIds#registerTilePropertyNameIds(Map)}
     * 注: 制作自定制组件时,覆盖该方法,扩展自定制组件属性值
     *
     * @param id 属性值id
     * @param value 属性值
     * @return 是否处理了该属性
     */
    protected boolean setPropertyById(final int id, final Object value) {

        // true is returned for any recognised ID, even when the value had the wrong type and
        // nothing changed. Subclasses can handle further IDs in their override.
        switch (id) {

            case 10001: {
                if (value instanceof String) {
                    setVisibility(PropertyValueParser.getVisibility((String) value));
                }
            }
                break;
            case 10002: {
                // null is allowed here so it reaches the theme lookup with the current theme.
                // Whatever comes back, including null, becomes the background. A theme set later
                // does not re-resolve it.
                if (value instanceof String || null == value) { // allow null of background
                    final Drawable drawable = ThemeProvider.getInstance().getDrawable(
                            (String) value, this.mTheme);
                    this.setBackground(drawable);
                } else if (value instanceof Drawable) {
                    final Drawable drawable = (Drawable) value;
                    this.setBackground(drawable);
                }
            }
                break;
            case 10003: {
                if (CommonUtils.isIntValue(value)) {
                    // Integer values go through ResourceUtils.getPx before use. This case sets all
                    // four sides to the same value.
                    final int padding = ResourceUtils.getPx(CommonUtils.intValue(value));
                    setPadding(padding, padding, padding, padding);
                }
            }
                break;
            case 10004: {
                if (CommonUtils.isIntValue(value)) {
                    final int padding = ResourceUtils.getPx(CommonUtils.intValue(value));
                    // Only one side changes; the other three keep their current values, so
                    // setPadding requests at most one relayout.
                    setPadding(padding, this.mPaddingTop, this.mPaddingRight, this.mPaddingBottom);
                }
            }
                break;
            case 10005: {
                if (CommonUtils.isIntValue(value)) {
                    final int padding = ResourceUtils.getPx(CommonUtils.intValue(value));
                    setPadding(this.mPaddingLeft, padding, this.mPaddingRight, this.mPaddingBottom);
                }
            }
                break;
            case 10006: {
                if (CommonUtils.isIntValue(value)) {
                    final int padding = ResourceUtils.getPx(CommonUtils.intValue(value));
                    setPadding(this.mPaddingLeft, this.mPaddingTop, padding, this.mPaddingBottom);
                }
            }
                break;
            case 10007: {
                if (CommonUtils.isIntValue(value)) {
                    final int padding = ResourceUtils.getPx(CommonUtils.intValue(value));
                    setPadding(this.mPaddingLeft, this.mPaddingTop, this.mPaddingRight, padding);
                }
            }
                break;
            case 10008: {
                if (value instanceof String) {
                    setInvalidType(PropertyValueParser.getInvalidType((String) value));
                }
            }
                break;
            case 10009: {
                if (CommonUtils.isIntValue(value)) {
                    this.setMinWidth(ResourceUtils.getPx(CommonUtils.intValue(value)));
                }
            }
                break;
            case 10010: {
                if (CommonUtils.isIntValue(value)) {
                    this.setMinHeight(ResourceUtils.getPx(CommonUtils.intValue(value)));
                }
            }
                break;
            case 10011: {
                if (CommonUtils.isIntValue(value)) {
                    this.setMaxWidth(ResourceUtils.getPx(CommonUtils.intValue(value)));
                }
            }
                break;
            case 12015: {
                if (CommonUtils.isFloat(value)) {
                    // setAutoSpec only stores the value; no relayout is requested.
                    this.setAutoSpec(CommonUtils.floatValue(value));
                }
            }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Set Layout parameter value
     * 
     * @param id 布局属性ID (负数)
     * @param value 属性值
     * @return 是否处理了该属性
     */
    public boolean setLayoutParamsPropertyById(final int id, final Object value) {

        // Without layout params nothing is applied and false is returned, so setProperty does not
        // request a relayout.
        final TileGroup.LayoutParams layoutParams = this.mLayoutParams;
        if (null == layoutParams)
            return false;

        switch (id) {
            case -10001: {
                if (value instanceof String) {
                    // Sizes come from strings through PropertyValueParser; margins below come from
                    // integers in resource units.
                    final int width = PropertyValueParser.getSize((String) value);
                    this.setWidth(width);
                }
            }
                break;

            case -10002: {
                if (value instanceof String) {
                    final int height = PropertyValueParser.getSize((String) value);
                    this.setHeight(height);
                }
            }
                break;

            //
            // MarginLayoutParams
            case -10003: {
                if (CommonUtils.isIntValue(value)) {
                    final int marginLeft = ResourceUtils.getPx(CommonUtils.intValue(value));
                    this.setMarginLeft(marginLeft);
                }
            }
                break;
            case -10004: {
                if (CommonUtils.isIntValue(value)) {
                    final int marginTop = ResourceUtils.getPx(CommonUtils.intValue(value));
                    this.setMarginTop(marginTop);
                }
            }
                break;
            case -10005: {
                if (CommonUtils.isIntValue(value)) {
                    final int marginRight = ResourceUtils.getPx(CommonUtils.intValue(value));
                    this.setMarginRight(marginRight);
                }
            }
                break;
            case -10006: {
                if (CommonUtils.isIntValue(value)) {
                    final int marginBottom = ResourceUtils.getPx(CommonUtils.intValue(value));
                    this.setMarginBottom(marginBottom);
                }
            }
                break;
            case -10007: {
                // Frame params take a single alignContainer value. Relative params are written by
                // the parser directly, bypassing the setters, which is why an explicit
                // requestLayout follows.
                if (this.verifyFrameLayoutParamsAndString(layoutParams, value)) {
                    final String align = (String) value;
                    this.setAlignContainerOfFrame(PropertyValueParser.getAlign(align));
                } else if (this.verifyRelativeLayoutParamsAndString(this.mLayoutParams, value)) {
                    PropertyValueParser.setAlignRelativeContainer((RelativeLayoutParams)this.mLayoutParams, (String) value);
                    this.requestLayout();
                }
            }
                break;
            case -10012: {
                // If the params are not relative ones, nothing changes but true is still returned.
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    // A non-empty string adds the rule with that value. null, empty or non-string
                    // values remove it. A relayout is requested either way.
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(0, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(0);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10013: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(2, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(2);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10014: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(1, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(1);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10015: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(3, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(3);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10016: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(5, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(5);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10017: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(6, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(6);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10018: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(7, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(7);
                    }
                    this.requestLayout();
                }
            }
                break;
            case -10019: {
                if (this.mLayoutParams instanceof RelativeLayoutParams) {
                    if (value instanceof String && !TextUtils.isEmpty((String)value)) {
                        ((RelativeLayoutParams) this.mLayoutParams).addRule(8, (String)value);
                    } else {
                        ((RelativeLayoutParams) this.mLayoutParams).removeRule(8);
                    }
                    this.requestLayout();
                }
            }
                break;

            default: {
                return false;
            }

        }

        return true;
    }
    
    /**
     * @return true if the params are frame layout params and the value is a String
     */
    private boolean verifyFrameLayoutParamsAndString(ViewGroup.LayoutParams layoutParams, Object value) {
        return layoutParams instanceof FrameLayoutParams
                && value instanceof String;
    }
    
    /**
     * @return true if the params are relative layout params and the value is a String
     */
    private boolean verifyRelativeLayoutParamsAndString(ViewGroup.LayoutParams layoutParams, Object value) {
        return layoutParams instanceof RelativeLayoutParams
                && value instanceof String;
    }
    
    //// 5. Function
    //////////////////////////////////////////////////////////////////

    protected void clearDrawable(Drawable drawable) {
        if (null == drawable)
            return;

        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.stop();
        }
        if (drawable instanceof pl.droidsonroids.gif.GifDrawable) {
            pl.droidsonroids.gif.GifDrawable gif = (pl.droidsonroids.gif.GifDrawable) drawable;
            gif.recycle();
        }

        if (drawable.getCallback() != null) {
            drawable.setCallback(null);
        }
    }

    /**
     * Set the drawable to be the background of this tile.
     * if null, will clean the background.
     *
     * @param background The background Drawable
     */
    public void setBackground(Drawable background) {

        // Reassigning the same instance is a no-op and triggers no layout or redraw.
        if (background == this.mBackground)
            return;

        // Clean old background
        if (null != this.mBackground) {
            // The old background is detached and its scheduled runnables are removed through the
            // parent. This happens before the new one is installed.
            this.mBackground.setCallback(null);
            this.unscheduleDrawable(this.mBackground);
        }

        // Set Background

        boolean sizeChanged;

        // Rect to obtain the padding to apply to this view
        Rect bgPadding = this.mBgPadding;
        // The shared rect is reset so stale padding from the previous drawable never leaks into
        // this call.
        bgPadding.setEmpty();

        if (null != background) {

            // Drawable padding replaces all four tile paddings, but only when getPadding reports
            // it has padding. Removing the background later does not restore the earlier values.
            if (background.getPadding(bgPadding)) {
                setPadding(bgPadding.left, bgPadding.top, bgPadding.right, bgPadding.bottom);
            }

            // This must be computed before mBackground is reassigned, because it compares the old
            // drawable's minimum size with the new one's.
            sizeChanged = null == this.mBackground
                    || this.mBackground.getMinimumHeight() != background.getMinimumHeight()
                    || this.mBackground.getMinimumWidth() != background.getMinimumWidth();

            // Only Animatable drawables get this tile as callback. invalidateSelf from other
            // drawables does not reach this tile.
            if (background instanceof Animatable) {
                background.setCallback(this);
            }

            // Check state stateful
            if (background.isStateful()) {
                this.setDrawableState(background);
            }

            // Keeps the drawable's visible flag in step with the tile; restart is false.
            background.setVisible(getVisibility() == Tile.VISIBLE, false);
            this.mBackground = background;
        } else {
            this.mBackground = null;
            sizeChanged = true;
        }

        // validate is false so the parent hears about the size change even when the tile is
        // currently gone or invalid.
        if (sizeChanged) {
            // 背景首次设置、被移除或最小尺寸不同, 都需要重新布局
            this.requestLayout(false);
        }
        // Set on every real change so the next draw applies fresh bounds, even when no relayout
        // was requested.
        this.mBackgroundSizeChanged = true;
        this.invalidate();
    }

    /**
     * Gets the background drawable
     * 
     * @return The drawable used as the background for this view, if any.
     */
    public Drawable getBackground() {
        return this.mBackground;
    }

    /**
     * @return true if the drawable belongs to this tile
     */
    protected boolean verifyDrawable(Drawable who) {
        return who == this.mBackground;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (this.verifyDrawable(who)) {
            this.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Only this tile's own background is forwarded, and only while attached.
        if (this.verifyDrawable(who) && what != null && this.mParent != null) {
            this.mParent.scheduleDrawable(who, what, when);
        }
    }

    /**
     * Unlike the two-argument form, this forwards any drawable to the parent without checking that
     * it belongs to this tile.
     */
    public void unscheduleDrawable(Drawable who){
        if (this.mParent != null) {
            this.mParent.unscheduleDrawable(who);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (this.verifyDrawable(who) && what != null && this.mParent != null) {
            this.mParent.unscheduleDrawable(who, what);
        }
    }

    //// 6. Focus
    //////////////////////////////////////////////////////////////////

    /**
     * Set the listener to be called when the focus of this tile changes
     * @param l the on focus change listener
     */
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.mOnFocusChangeListener = l;
    }

    /**
     * Copies the Style used when the focus of this tile changes.
     * @param l the focus style
     */
    public void setStyleFocusChangeListener(FocusStyle l) {
        // null leaves the current focus style untouched.
        if (null != l) {
            this.mStyleFocusChangeListener.clone(l);
        }
    }

    /**
     * Gets focus style when focus changes
     */
    public FocusStyle getStyleFocusChangeListener() {
        return this.mStyleFocusChangeListener;
    }

    /**
     * Gets OnFocusChangeListener of the Tile.
     */
    public OnFocusChangeListener getOnFocusChangeListener() {
        return this.mOnFocusChangeListener;
    }

    /**
     * Called when the tile focus changes. Applies the focus style first, then calls
     * {@link com.norlelor.tileui.tile.Tile.OnFocusChangeListener#onFocusChange(Tile, boolean)}.
     *
     * @param hasFocus focus or no focus.
     */
    public void onFocusChange(boolean hasFocus) {
        // 焦点样式
        if (this.mStyleFocusChangeListener.hasData()) {
            this.mStyleFocusChangeListener.onFocusChange(this, hasFocus);
        }

        if (this.mOnFocusChangeListener != null) {
            this.mOnFocusChangeListener.onFocusChange(this, hasFocus);
        }
    }

    //// 8. Draw
    //////////////////////////////////////////////////////////////////

    /**
     * 绘制Tile,不可overwrite
     * 如果要draw things,请覆盖{@link #onDraw(android.graphics.Canvas)}
     * 
     * @param canvas Canvas
     * @return true if this tile is drawn.
     */
    public final boolean draw(Canvas canvas, ViewGroup parent) {

        // The save count brackets both the clip and the translation so siblings drawn later are
        // unaffected.
        int sc = canvas.save();

        // The clip is applied before translating, so it uses the parent's coordinates.
        if (this.mClipSize)
            canvas.clipRect(this.mLeft, this.mTop, this.mRight, this.mBottom);
        // After this translation, background and onDraw work in tile-local coordinates with the
        // origin at (0, 0).
        if (this.mLeft != 0 || this.mTop != 0) {
            canvas.translate(this.mLeft, this.mTop);
        }
        // 1.draw background
        this.drawBackground(canvas);
        // 2.draw tile
        this.onDraw(canvas);
        // 3.draw debug bounds
        DebugUtils.drawTileBounds(canvas, this);

        canvas.restoreToCount(sc);

        // 4.draw location info
        DebugUtils.drawTileLocation(canvas, this);

        return true;
    }

    /**
     * 注意此处的Canvas是相对于Tile坐标系的，其原点为Tile的左上角(0, 0)
     *（或者说是相对于Layout的左上角，也就是相对于mLeft和mTop；可见子类的实现要注意这一点细节）
     *
     * @param canvas Canvas
     */
    protected void onDraw(Canvas canvas) {
    }

    public void layout(int left, int top, int right, int bottom) {
        setFrame(left, top, right, bottom);
    }

    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = false;

        // Any change in position or size returns true and marks the background for resizing.
        // onSizeChanged fires only when width or height actually differ, not on a pure move.
        if (this.mLeft != left || this.mRight != right || this.mTop != top
                || this.mBottom != bottom) {
            changed = true;

            int oldWidth = this.mRight - this.mLeft;
            int oldHeight = this.mBottom - this.mTop;
            int newWidth = right - left;
            int newHeight = bottom - top;
            boolean sizeChanged = (newWidth != oldWidth) || (newHeight != oldHeight);

            this.mLeft = left;
            this.mTop = top;
            this.mRight = right;
            this.mBottom = bottom;

            if (sizeChanged) {
                onSizeChanged((right - left), (bottom - top), oldWidth, oldHeight);
            }

            this.mBackgroundSizeChanged = true;
        }

        return changed;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }


    //// 9. Measure
    //////////////////////////////////////////////////////////////////

    /**
     *Over this method, calculate and set size of the Tile.
     *
     * @param widthMeasureSpec Horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link View.MeasureSpec}.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     *
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    /**
     * 测量过程, 仅在需要重新测量或测量规格改变时执行
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement runs only when a spec differs from the one stored last time or a relayout
        // was requested. The stored specs start at Integer.MIN_VALUE, so a first call with any
        // other spec always measures.
        if ((this.mOldWidthMeasureSpec != widthMeasureSpec)
                || (this.mOldHeightMeasureSpec != heightMeasureSpec) || this.isNeedMeasure()) {
            // The helper may rewrite the parent's specs before onMeasure sees them. The raw specs
            // are still the ones stored below, so the next skip check compares like with like.
            this.mAutoSpecHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.onMeasure(this.mAutoSpecHelper.mWidthMeasureSpec,
                    this.mAutoSpecHelper.mHeightMeasureSpec);

            // 设置旧的测量值,on next measure() call
            this.mOldWidthMeasureSpec = widthMeasureSpec;
            this.mOldHeightMeasureSpec = heightMeasureSpec;
            // The flag is cleared after onMeasure returns. A requestLayout made from inside
            // onMeasure is therefore overwritten by this reset.
            this.mNeedMeasure = false;
        }
    }

    /**
     * 保存测量结果, 并通知生命周期监听
     */
    protected void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.mMeasuredWidth = measuredWidth;
        this.mMeasuredHeight = measuredHeight;
        // The listener fires on every call, including repeated calls within one onMeasure.
        if (this.mLifecycleListener != null) {
            this.mLifecycleListener.onMeasured();
        }
    }

    /**
     * 获取自身宽度
     */
    public final int getWidth() {
        // This is the laid-out size from layout(), not the measured size.
        return this.mRight - this.mLeft;
    }

    /**
     * 获取自身高度
     */
    public final int getHeight() {
        return this.mBottom - this.mTop;
    }

    public final int getLeft() {
        return mLeft;
    }

    public int getRight() {
        return mRight;
    }

    public final int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mBottom;
    }

    public int getMeasuredWidth() {
        return this.mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return this.mMeasuredHeight;
    }

    /**
     * 获取Tile的ID
     */
    public String getId() {
        return this.mId;
    }

    public View getParent() {
    	return this.mParent;
    }
    
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Set tile`s alpha value.
     * @param alpha float [0-1f]. 1f is opaque.
     */
    public void setAlpha(float alpha) {
        // The value is not clamped. Only a redraw is requested because alpha does not affect
        // layout.
        if (this.mAlpha != alpha){
            this.mAlpha = alpha;
            this.invalidate();
        }
    }
    
    /**
     * Gets tile`s alpha value.
     * @return alpha range [0f, 1f]. 1f is opaque.
     */
    public float getAlpha() {
        return this.mAlpha;
    }

    /**
     * Each tag call needs an IGroup parent. When DebugUtils.throwException returns, the call is
     * skipped and null or nothing results.
     */
    private boolean isAttachTileGroup() {
        View parent = getParent();
        if (parent == null) {
            DebugUtils.throwException(new IllegalStateException("setTag : which tile has not parent"));
            return false;
        }
        if (!(parent instanceof IGroup)) {
            DebugUtils.throwException(new IllegalStateException("setTag : the parent of this tile must implements IGroup"));
            return false;
        }
        return true;
    }

    /**
     * This function can set key-value map, key cannot be the same,
     * generate key will add tile id, like: in setTag function tile id is t01, the
     * key is adv, so the generate k-v map is t01_adv. {@link #generateTagkey(String)}
     *
     * @param key Tag key, like adv ...
     * @param tag Tag value.
     */
    public void setTag(String key, Object tag) {
        if (!isAttachTileGroup())
            return;

        final String tagKey = generateTagkey(key);
        if (tagKey != null) {
            ((IGroup)getParent()).setTag(tagKey, tag);
        }
    }

    /**
     * Gets the value which has set in setTag()
     *
     * @param key Tag key, such as ad, text, etc.
     * @return Tag object.
     */
    public Object getTag(String key) {
        if (!isAttachTileGroup())
            return null;

        final String tagKey = generateTagkey(key);
        if (tagKey != null) {
            return ((IGroup)getParent()).getTag(tagKey);
        }
        return null;
    }

    /**
     * Remove tag save in tile group, IGroup{@link IGroup#setTag(String, Object)}.
     * @param key The key to set tag, generate key same as method {@link #setTag(String, Object)}.
     * @return Remove tag object.
     */
    public Object removeTag(String key) {
        if (!isAttachTileGroup()) {
            return null;
        }
        final String tagKey = generateTagkey(key);
        if (tagKey != null) {
            return ((IGroup)getParent()).removeTag(tagKey);
        }
        return null;
    }

    /**
     * Combines the tile id and the key as id_key.
     *
     * @param key Tile key.
     * @return the tag key, or null when the tile id or the key is empty.
     */
    private String generateTagkey(String key) {
        // Tags are stored in the parent under "id_key"; for example, id "t01" and key "adv" give
        // "t01_adv". Tiles with the same id under one parent share tags. An empty id or key stores
        // nothing.
        if (TextUtils.isEmpty(mId)) {
            LogUtils2.e(TAG, "generateTagkey: tile id is null");
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            LogUtils2.e(TAG, "generateTagkey: key id is null");
            return null;
        }

        return mId + "_" + key;
    }

    /**
     * However many sides change, at most one relayout is requested.
     */
    public void setPadding(int left, int top, int right, int bottom) {

        boolean changed = false;

        if (this.mPaddingLeft != left) {
            changed = true;
            this.mPaddingLeft = left;
        }
        if (this.mPaddingTop != top) {
            changed = true;
            this.mPaddingTop = top;
        }
        if (this.mPaddingRight != right) {
            changed = true;
            this.mPaddingRight = right;
        }
        if (this.mPaddingBottom != bottom) {
            changed = true;
            this.mPaddingBottom = bottom;
        }

        if (changed) {
            this.requestLayout();
        }
    }

    public int getPaddingLeft() {
        return this.mPaddingLeft;
    }
    
    public int getPaddingRight() {
        return this.mPaddingRight;
    }
    
    public int getPaddingTop() {
        return this.mPaddingTop;
    }
    
    public int getPaddingBottom() {
    	return this.mPaddingBottom;
    }
    
    /**
     * Internal Function as View
     */
    protected int getSuggestedMinimumWidth() {
        // The background's minimum wins when larger; for example, minWidth 100 with a background
        // minimum of 120 gives 120.
        return (this.mBackground == null) ? this.mMinWidth : Math.max(this.mMinWidth,
                this.mBackground.getMinimumWidth());
    }

    /**
     * Internal Function as View
     */
    protected int getSuggestedMinimumHeight() {
        return (this.mBackground == null) ? this.mMinHeight : Math.max(this.mMinHeight,
                this.mBackground.getMinimumHeight());

    }

    /**
     * Draws the background over the whole tile with the tile alpha.
     */
    private void drawBackground(Canvas canvas) {
        if (this.mBackground == null)
            return;

        // Bounds are reset on every draw to the full tile size in local coordinates; padding is
        // not applied to the background.
        int w = this.mRight - this.mLeft;
        int h = this.mBottom - this.mTop;

        this.mBackground.setBounds(0, 0, w, h);

        Tile.drawDrawableWithAlpha(canvas, this.mBackground, this.mAlpha);
    }

    public static void drawDrawableWithAlpha(Canvas canvas, Drawable drawable, float alpha) {
        // Alpha at or below 0 draws nothing at all.
        if (alpha <= 0) {
            return;
        }

        boolean handled = false;

        // Partial alpha is applied by temporarily setting the drawable's paint alpha and restoring
        // it afterwards. For example, 0.5 gives (int)(127.5) = 127. The paint's own alpha is
        // replaced, not multiplied.
        if (alpha < NO_ALPHA) {
            final Paint paint = CommonUtils.getPaintFromDrawable(drawable);
            if (null != paint) {
                final int savedAlpha = paint.getAlpha();
                paint.setAlpha((int) (alpha * 255f));
                drawable.draw(canvas);
                paint.setAlpha(savedAlpha);

                handled = true;
            }
        }

        // Without a reachable paint, or with alpha of 1 or more, the drawable is drawn at its own
        // alpha.
        if (!handled) {
            drawable.draw(canvas);
        }
    }

    public void setClipSize(boolean clip) {
        this.mClipSize = clip;
    }

    public float getAutoSpec() {
        return mAutoSpec;
    }

    public void setAutoSpec(float autoSpec) {
        mAutoSpec = autoSpec;
    }

    /**
     * Set Tile lifecycle listener interface.
     */
    public void setLifecycleListener(LifecycleListener listener) {
        this.mLifecycleListener = listener;
    }

    /**
     * Attaches this tile to its parent view, updates the drawable state and calls
     * {@link #onAttachedToGroup()}.
     *
     * @param root the parent view.
     */
    public void assignParent(View root) {
        // The parent is assigned first because setDrawableState reads the parent's drawable state.
        this.mParent = root;
        this.drawableStateChanged();
        this.onAttachedToGroup();
    }

    /**
     * Called after {@link #assignParent(View)}.
     */
    protected void onAttachedToGroup() {
    }

    /**
     * Detaches this tile from its parent and calls {@link #onDetachFromGroup()}.
     */
    public void detachParent(View view){
        // The argument is not used; the parent is cleared unconditionally.
        this.mParent = null;
        this.onDetachFromGroup();
    }

    protected void onDetachFromGroup(){}

    public void drawableStateChanged() {
        if (null == this.mBackground)
            return;
        if (this.mBackground.isStateful()) {
            this.setDrawableState(this.mBackground);
        }
    }

    /**
     * The tile's background mirrors the parent's drawable state. Nothing is applied while
     * detached.
     */
    protected void setDrawableState(Drawable drawable) {
        if (null == this.mParent)
            return;
        drawable.setState(this.mParent.getDrawableState());
    }

    /**
     * Despite the name, a plain size is returned with no state bits. EXACTLY uses the spec size.
     * AT_MOST takes the smaller value, so size 300 with spec 200 gives 200. UNSPECIFIED keeps the
     * size.
     */
    public static int resolveSizeAndState(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {

            case View.MeasureSpec.EXACTLY: {
                result = specSize;
            }
                break;

            case View.MeasureSpec.AT_MOST: {
                if (specSize < size) {
                    result = specSize;
                } else {
                    result = size;
                }
            }
                break;

            case View.MeasureSpec.UNSPECIFIED: {
                result = size;
            }
                break;
        }

        return result;
    }

    /**
     * @return true when called on the main thread.
     */
    public static boolean isMainThread() {
        // True only on the thread that owns the main Looper. Layout and redraw requests elsewhere
        // are dropped.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
