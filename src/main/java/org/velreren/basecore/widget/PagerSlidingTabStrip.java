/*
 * Horizontal scrolling tab strip that mirrors a ViewPager: it builds one child per adapter page
 * inside a RadioGroup and draws a moving indicator, an optional underline and dividers on its own
 * canvas. setViewPager must get a pager that already has an adapter. It registers the inner
 * PageListener and calls notifyDataSetChanged, which rebuilds the tabs and, after the next global
 * layout, syncs the checked, bold, color and scroll state to the pager's current item. From then
 * on PageListener drives the strip: onPageScrolled moves the indicator, scrolls and blends text
 * colors, while onPageSelected reapplies bold, styles and gradients. Tab clicks go the other way,
 * setting the pager's item, and touch events are watched only to fire moved listeners once a drag
 * passes the touch slop.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.velreren.qyui.component.tab.TabStripIndicatorType;

import res.ResColor;
import res.ResDrawable;
import res.ResStyleable;
import util.FloatUtils;
import density.DensityUtils;
import app.error.ErrorReporter;
import app.logging.Logger2;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final String TAG = "PagerSlidingTabStrip";
    /**
     * Paint for the LINE indicator; drawIndicatorLine changes its color, shader, style, cap and
     * stroke width depending on the round-rect and gradient flags, and those changes persist into
     * later frames.
     */
    protected Paint mIndicatorPaint;
    protected Paint mUnderlinePaint;
    protected Paint mDividerPaint;
    protected int mTabCount;
    /**
     * Left page of the pager's current scroll as reported by onPageScrolled; with
     * mCurrentPositionOffset it places the indicator between this tab and the next. SavedState
     * also restores it.
     */
    protected int mCurrentPosition = 0;
    /**
     * Scroll fraction from onPageScrolled, 0 when settled on mCurrentPosition and rising toward 1
     * as the next page comes in; the indicator geometry, the bitmap alpha and scale and the text
     * color blend are all derived from it.
     */
    protected float mCurrentPositionOffset = 0f;
    protected int mIndicatorColor = DEFAULT_INDICATOR_COLOR;
    public static final int DEFAULT_INDICATOR_COLOR = 0xff0bbe06;
    protected int mUnderlineColor = 0xffe6e6e6;
    protected int mDividerColor = 0x00000000;
    protected boolean mToCenter = false;
    /**
     * Default color list applied to every text tab by updateTextViewTabStyle; field initializers
     * run after the superclass constructor, so getContext() is already available here.
     */
    protected ColorStateList mTabTextColor = ContextCompat
        .getColorStateList(getContext(), ResColor.tabTextColor);
    protected int mTabBackgroundResId = ResDrawable.tabBackground;
    /**
     * mIndicatorHeight, mIndicatorWidth, mIndicatorRoundRadius, mUnderlineHeight, mDividerPadding,
     * mDividerWidth, mTabPadding, mTabTextSize and mScrollOffset start as dp numbers; init
     * converts them to pixels before XML attributes may replace them, so after construction they
     * all hold pixels.
     */
    protected int mIndicatorHeight = 3;
    protected int mIndicatorWidth = 12;
    protected int mIndicatorBottomPadding = 0;
    protected int mIndicatorRoundRadius = 30;
    protected boolean mIndicatorRoundRect = false;
    protected TabStripIndicatorType mIndicatorType = TabStripIndicatorType.LINE;
    private int mIndicatorSmileRes = ResDrawable.indicatorSmile;
    protected int mUnderlineHeight = 0;
    protected int mDividerPadding = 12;
    protected int mDividerWidth = 1;
    protected int mTabPadding = 12;
    /**
     * Per-position horizontal padding overrides. setTabPaddingFirstTime falls back to mTabPadding
     * for a missing position, while setTabPaddingInternal treats a missing or 0 entry as keeping
     * the tab's current padding.
     */
    protected SparseIntArray mSpecialTabPaddingLeftArray = new SparseIntArray();
    protected SparseIntArray mSpecialTabPaddingRightArray = new SparseIntArray();
    /**
     * Color list last applied to each position by setTabTextColor; restoreColorState and the
     * scroll blend read it, so a position without an entry is left untouched by both.
     */
    protected SparseArray<ColorStateList> mTabColorArray = new SparseArray<>();
    protected int mTabTextSize = 17;
    protected int mScrollOffset = 52;
    /**
     * Last target accepted by scrollToChild; later targets within the distance threshold of it are
     * dropped.
     */
    protected int mLastScrollX = 0;

    /**
     * Page last reported by onPageSelected; it decides which tab gets the selected text size, the
     * selected background and the text gradient.
     */
    protected int mCurrentSelectedPosition;

    protected boolean mShouldExpand = false;
    protected boolean mTextAllCaps = true;
    protected Typeface mTabTypeface = null;
    protected int mTabTypefaceStyle = Typeface.NORMAL;
    /**
     * Tab currently shown bold. setBoldTypeface returns the previous one to mTabTypefaceStyle
     * before bolding the new one, and a negative value makes it do nothing.
     */
    public int mBoldPosition;
    /**
     * Holds one child per page in page order, so a child index is used as the page index
     * throughout.
     */
    protected RadioGroup mTabsContainer;
    protected ViewPager mPager;
    protected View.OnClickListener mTabClickListener;

    private OnMovedListener mOnMovedListener;
    /**
     * Created on first add and set back to null when the last listener is removed, so onTouchEvent
     * skips the dispatch when nobody listens.
     */
    private ArrayList<OnMovedListener> mOnMovedListeners = null;
    private final PageListener mPageListener = new PageListener();

    protected ViewPager.OnPageChangeListener mDelegatePageListener;
    /**
     * Scroll x stored by saveScrollX. While it is positive, scrollToChild scrolls there instead of
     * to the target tab, and mResetScrollXRunnable clears it 500 ms after such a use.
     */
    protected int mSaveScrollX;

    protected TextTabAddListener mTextTabAddListener;

    protected boolean mIsCustomTab = false;
    private CustomTabProvider mCustomTabProvider;
    /**
     * Distance in pixels that the tracked pointer must move horizontally from mInitialX before
     * moved listeners fire.
     */
    private final int mTouchSlop;
    /**
     * Set when a click targets a page other than the current one, and cleared at the end of
     * onPageSelected after the delegate has run, so code reached during that selection can tell a
     * click from a swipe through isFromClick.
     */
    protected boolean mFromClick = false;
    protected Runnable mResetScrollXRunnable = new Runnable() {
        @Override
        public void run() {
            mSaveScrollX = 0;
        }
    };

    private List<OnTabChangedListener> mOnTabChangedListeners = new ArrayList<>();

    //手势相关变量
    private boolean mHasMoved = false;
    /**
     * Gesture state shared by handleTouchEvent and onTouchEvent: the tracked pointer id, its
     * starting x and whether a down was seen. mHasMoved keeps the moved listeners to one call per
     * gesture and is cleared on up or cancel.
     */
    private float mInitialX = 0;
    private int mScrollPointerId = -1;
    private boolean mHasDownEvent = false;
    protected int mLastSelectedPosition;

    protected boolean mEnableIndicatorGradientColor = false;
    //线条渐变起点色
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xff16e05a;
    //线条渐变终点色
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xff16e09d;
    /**
     * Only android:textSize is read through this array, at index 0 in init.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.textSize
    };

    private boolean mForbidden = false;
    private Bitmap mIndicatorSmileBitmap;
    private Paint mIndicatorSmilePaint;
    /**
     * Color the cached indicator bitmap was tinted with. The untinted gradient-color path sets it
     * to 0, so switching back to tinting rebuilds the bitmap unless the indicator color is itself
     * 0.
     */
    private int mIndicatorSmileTintColor;
    /**
     * Hash of the untinted bitmap cached in gradient-color mode; a cached bitmap with another
     * hash, such as one the tinted path built, makes drawIndicatorLine reload it.
     */
    private int mIndicatorSmileDefaultBitmapHashCode;
    private Drawable mIndicatorSmileDrawable;
    private int mIndicatorGradientStartColor = DEFAULT_INDICATOR_GRADIENT_START_COLOR;
    protected int mIndicatorGradientEndColor = DEFAULT_INDICATOR_GRADIENT_END_COLOR;
    protected boolean mEnableTabGradientColor = false;
    /**
     * Two-color horizontal gradient that setTextGradientColor uses for positions with no entry in
     * mTabGradientColorArray.
     */
    protected int[] mDefaultTabGradientColor = new int[]{0xffe5a340, 0xffe5d08a};
    protected SparseArray<int[]> mTabGradientColorArray = new SparseArray<>();
    /**
     * State set used to read the checked color out of a tab's color list when blending colors
     * during a scroll.
     */
    protected static final int[] CHECKED_COLOR_ATTR = new int[] {android.R.attr.state_checked, android.R.attr.state_enabled};
    /**
     * Text size in pixels for the selected tab; 0 or less means the selected tab uses mTabTextSize
     * like the others.
     */
    protected int mDefaultSelectedTabTextSize = 0;
    private Drawable mSelectedTextViewBg = null;
    protected boolean mUpdateOnGlobalLayout = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Builds the tab container and reads styling. setFillViewport stretches the container to at
     * least the visible width, so expanded tabs can share it. setWillNotDraw(false) is needed
     * because a ViewGroup otherwise skips onDraw, where the indicator is painted. The dp defaults
     * are converted first because they serve as fallbacks for the XML dimensions; for example
     * mIndicatorHeight of 3 dp becomes 9 px at density 3 unless indicatorHeight is set.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mTabsContainer = new RadioGroup(context);
        setFillViewport(true);
        setWillNotDraw(false);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mScrollOffset,
                dm);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mIndicatorHeight, dm);
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mUnderlineHeight,
                dm);
        mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mDividerPadding, dm);
        mIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mIndicatorWidth,
                dm);
        mIndicatorRoundRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mIndicatorRoundRadius,
                dm);
        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding,
                dm);
        mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth,
                dm);
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize,
                dm);
        // A text size given in the layout replaces the converted default.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mTabTextSize = a.getDimensionPixelSize(0, mTabTextSize);
        a.recycle();

        TypedArray a_s = context.obtainStyledAttributes(attrs, ResStyleable.PagerSlidingTabStrip);
        mIndicatorColor = a_s.getColor(ResStyleable.indicatorColor, mIndicatorColor);
        mToCenter = a_s.getBoolean(ResStyleable.toCenter, mToCenter);
        mUnderlineColor = a_s
                .getColor(ResStyleable.underlineColor, mUnderlineColor);
        mDividerColor = a_s.getColor(ResStyleable.dividerColor, mDividerColor);
        mIndicatorHeight = a_s
                .getDimensionPixelSize(ResStyleable.indicatorHeight, mIndicatorHeight);
        mIndicatorWidth = a_s
                .getDimensionPixelSize(ResStyleable.indicatorWidth, mIndicatorWidth);
        mIndicatorRoundRadius = a_s
                .getDimensionPixelSize(ResStyleable.indicatorRoundRadius, mIndicatorRoundRadius);
        mIndicatorRoundRect = a_s.getBoolean(ResStyleable.indicatorRoundRect, mIndicatorRoundRect);
        mUnderlineHeight = a_s
                .getDimensionPixelSize(ResStyleable.underlineHeight, mUnderlineHeight);
        mDividerPadding = a_s
                .getDimensionPixelSize(ResStyleable.dividerPadding, mDividerPadding);
        mTabPadding = a_s.getDimensionPixelSize(ResStyleable.tabPadding, mTabPadding);
        mTabBackgroundResId = a_s.getResourceId(ResStyleable.tabBackground, mTabBackgroundResId);
        mShouldExpand = a_s.getBoolean(ResStyleable.shouldExpand, mShouldExpand);
        mScrollOffset = a_s
                .getDimensionPixelSize(ResStyleable.scrollOffset, mScrollOffset);
        mTextAllCaps = a_s.getBoolean(ResStyleable.textAllCaps, mTextAllCaps);
        a_s.recycle();

        // The ROUND cap extends the line by half its width past each end, which drawIndicatorLine
        // offsets by insetting both endpoints.
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setStyle(Paint.Style.FILL);
        mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
        mUnderlinePaint.setStrokeCap(Paint.Cap.BUTT);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);
        initSmileTypePaint();
    }

    private void initSmileTypePaint() {
        mIndicatorSmilePaint = new Paint();
        mIndicatorSmilePaint.setAntiAlias(true);
    }

    /**
     * Takes effect at the next notifyDataSetChanged. From then on the provider creates the tabs,
     * and an icon or text tab is built only when it returns null.
     */
    public void setCustomTabProvider(CustomTabProvider customTabProvider) {
        this.mCustomTabProvider = customTabProvider;
        mIsCustomTab = true;
    }

    public CustomTabProvider getCustomTabProvider() {
        return mCustomTabProvider;
    }

    /**
     * While set, tab clicks are ignored entirely; swiping the pager still moves the strip.
     */
    public void setTabStripForbidden(boolean forbidden) {
        mForbidden = forbidden;
    }

    public void setIndicatorSmileRes(int indicatorSmileRes) {
        mIndicatorSmileRes = indicatorSmileRes;
    }

    @Deprecated
    public void setOnMovedListener(OnMovedListener listener) {
        mOnMovedListener = listener;
    }

    /**
     * Listeners are appended without a duplicate check, so one added twice is called twice per
     * gesture.
     */
    public void addOnMovedListener(OnMovedListener listener) {
        if (mOnMovedListeners == null) {
            mOnMovedListeners = new ArrayList<>();
        }
        mOnMovedListeners.add(listener);
    }

    /**
     * Null listeners are skipped, so the dispatch loops never see one from this method.
     */
    public void addOnTabChangedListener(OnTabChangedListener listener) {
        if (listener != null) {
            mOnTabChangedListeners.add(listener);
        }
    }

    public void removeOnMovedListener(OnMovedListener listener) {
        if (mOnMovedListeners == null) {
            return;
        }
        mOnMovedListeners.remove(listener);
        if (mOnMovedListeners.size() == 0) {
            mOnMovedListeners = null;
        }
    }

    /**
     * Removes only the first entry identical to the listener.
     */
    public void removeOnTabChangedListener(OnTabChangedListener listener) {
        if (mOnTabChangedListeners == null) {
            return;
        }
        Iterator<OnTabChangedListener> iterator = mOnTabChangedListeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == listener) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        handleTouchEvent(ev);
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();
        // 当至少有个手指点击down时才处理滑动事件
        if (action == MotionEvent.ACTION_MOVE && mHasDownEvent && mScrollPointerId != -1) {
            // findPointerIndex gives -1 once the tracked pointer is gone, hence the range check
            // before reading its x.
            int pointerIndex = ev.findPointerIndex(mScrollPointerId);
            if (pointerIndex < ev.getPointerCount() && pointerIndex >= 0) {
                float dx = ev.getX(pointerIndex) - mInitialX;
                if (Math.abs(dx) > mTouchSlop) {
                    // mHasMoved stays true until up or cancel, so listeners fire at most once per
                    // gesture.
                    if (!mHasMoved) {
                        mHasMoved = true;

                        if (mOnMovedListener != null) {
                            mOnMovedListener.onMoved();
                        }
                        if (mOnMovedListeners != null) {
                            // The loop runs over a copy, so a listener may add or remove listeners
                            // inside onMoved without disturbing it.
                            ArrayList<OnMovedListener> temp = (ArrayList<OnMovedListener>) mOnMovedListeners.clone();
                            for (int i = 0, length = temp.size(); i < length; i++) {
                                temp.get(i).onMoved();
                            }
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Tracks one pointer for the drag check. A second finger going down takes over tracking and
     * resets the start x. When the tracked finger lifts, the pointer at index 1 or 0 takes over
     * and the slop is measured afresh from its position; for example, with fingers at indices 0
     * and 1 and index 0 lifting, index 1 becomes tracked.
     */
    private void handleTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = ev.getPointerId(0);
                mInitialX = ev.getX();
                mHasDownEvent = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                mScrollPointerId = ev.getPointerId(actionIndex);
                mInitialX = ev.getX(actionIndex);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (ev.getPointerId(actionIndex) == mScrollPointerId) {
                    // Pick a new pointer to pick up the slack.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = ev.getPointerId(newIndex);
                    mInitialX = ev.getX(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHasMoved = false;
                if (mHasDownEvent) {
                    mHasDownEvent = false;
                }
                break;
        }
    }

    /**
     * Throws IllegalStateException when the pager has no adapter, since the tabs are built from
     * it. Removing the listener before adding it keeps a single registration when the same pager
     * is set again.
     */
    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    /**
     * Rebuilds every tab from scratch. For each page a view from the custom provider wins, then an
     * icon tab if the adapter implements IconTabProvider, else a text tab from getPageTitle.
     * Selection is not applied here because the tabs have no size yet. Instead, a one-shot global
     * layout listener removes itself and calls updateInGlobalLayoutListener once layout is done,
     * and each call registers its own such listener.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();

        if (adapter == null) {
            return;
        }

        mTabCount = adapter.getCount();
        View tabView;
        for (int i = 0; i < mTabCount; i++) {
            if (!mIsCustomTab || mCustomTabProvider == null) {
                tabView = null;
            } else {
                tabView = mCustomTabProvider.createTabView(i);
            }
            if (tabView != null) {
                addTab(i, tabView);
            } else {
                if (adapter instanceof IconTabProvider) {
                    addIconTab(i, ((IconTabProvider) adapter).getPageIconResId(i));
                } else {
                    addTextTab(i, String.valueOf(adapter.getPageTitle(i)));
                }
            }
        }

        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mPager == null) {
                            return;
                        }
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        updateInGlobalLayoutListener();
                    }
                });
    }

    /**
     * Text tabs are RadioButtons with an empty ColorDrawable as the button, so only the text shows
     * while the RadioGroup still gives them a checked state for the color selector. The add
     * listener runs before updateTextViewTabStyle, so the size, typeface and color it sets are
     * replaced by the strip's own style.
     */
    protected void addTextTab(final int position, String title) {
        RadioButton tab = new RadioButton(getContext());
        tab.setButtonDrawable(new ColorDrawable());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setLines(1);
        tab.setIncludeFontPadding(false);
        tab.setBackgroundColor(Color.TRANSPARENT);
        addTab(position, tab);
        if (mTextTabAddListener != null) {
            mTextTabAddListener.onTextTabAdded(tab, position, title);
        }
        updateTextViewTabStyle((TextView) tab, position);
    }

    private void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);
        addTab(position, tab);
    }

    /**
     * Used for every tab kind. Expanded tabs get no padding and a weight of 1, so the leftover
     * width is shared equally. Other tabs get the per-position or default horizontal padding.
     * Inserting at index position keeps the child index equal to the page index when tabs are
     * added in order, as notifyDataSetChanged does.
     */
    protected void addTab(final int position, View tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 禁用时不处理任何点击
                if (mForbidden) {
                    return;
                }
                else {
                    // A click that changes page is marked before the pager moves, so
                    // onPageSelected and its delegate can see mFromClick.
                    if (getCurrentItem() != position) {
                        mFromClick = true;
                    }
                    // A subclass returning true keeps the page unchanged and skips
                    // mTabClickListener; mFromClick stays as set above.
                    if (onInterceptTabClick(position, tab)) {
                        return;
                    }

                    // setCurrentItem makes the pager jump without smooth scrolling, and the
                    // resulting page callbacks update the strip.
                    setCurrentItem(position);
                    if (mTabClickListener != null) {
                        mTabClickListener.onClick(v);
                    }
                }
            }
        });

        if (mShouldExpand) {
            tab.setPadding(0, 0, 0, 0);
        } else {
            setTabPaddingFirstTime(tab, position);
        }
        mTabsContainer.addView(tab, position,
                mShouldExpand ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams());
    }

    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    protected RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
    }

    protected PageListener getPageListener() {
        return mPageListener;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException e) {

        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException e) {

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        for (OnTabChangedListener listener : mOnTabChangedListeners) {
            if (listener != null) {
                listener.onScrollChanged2(this, l, t, oldl, oldt);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn in the layout editor, with no tabs, or before the view has a height.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();
        if (height <= 0) {
            return;
        }

        // draw indicator line
        drawIndicatorLine(canvas, height);
        // draw underline
        drawUnderLine(canvas, height);

        // draw divider
        drawDivider(canvas, height);
    }

    /**
     * Left edge of the tab's content in this view's coordinates. Example: strip padding 0, tab
     * left 100 and tab left padding 20 give 120.
     */
    protected float calIndicatorLineLeft(View currentTab, int position) {
        float left = getPaddingLeft() + currentTab.getLeft() + currentTab.getPaddingLeft();
        return left;
    }

    /**
     * Center of the tab's content area, shifted by the strip's left padding. Example: strip
     * padding 0, tab from 100 to 200 with left padding 30 and right padding 10 gives (100 + 200 +
     * 30 - 10) / 2 = 160.
     */
    protected float calIndicatorLineCenter(View currentTab, int position) {
        float center = getPaddingLeft() + (float) (currentTab.getLeft() + currentTab.getRight()
                + currentTab.getPaddingLeft() - currentTab.getPaddingRight()) / 2;
        return center;
    }

    /**
     * Draws the indicator for mIndicatorType between the tab at mCurrentPosition and the next one.
     * LINE stretches a bar, SMILE cross-fades and scales a bitmap centered on one tab, and
     * GRADIENT does the same with a bitmap aligned to a tab's content left edge. Bitmaps are
     * cached and rebuilt only when the tint color or color mode changes. Nothing is drawn when the
     * height is zero or less, the tab is missing, or its center or left edge is at zero or less.
     */
    protected void drawIndicatorLine(Canvas canvas, int height) {
        if (mIndicatorHeight <= 0) {
            return;
        }
        // Space above the underline; the LINE indicator is positioned from this, so it sits on top
        // of the underline.
        final int leftHeight = height - mUnderlineHeight;
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }

        float lineLeft = -1.0f;
        float nextLineLeft = -1.0f;
        float lineRight = -1.0f;
        float leftLineCenter = calIndicatorLineCenter(currentTab, mCurrentPosition);
        if (leftLineCenter <= 0.0f) {
            return;
        }

        // On the last tab there is no next tab, so both centers match and the indicator stays in
        // place.
        float rightLineCenter = leftLineCenter;
        View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (nextTab != null) {
            rightLineCenter = calIndicatorLineCenter(nextTab, mCurrentPosition + 1);
        }
        if (mIndicatorType == TabStripIndicatorType.GRADIENT) {
            lineLeft = calIndicatorLineLeft(currentTab, mCurrentPosition);
            if (lineLeft <= 0.0f) {
                return;
            }

            nextLineLeft = lineLeft;
            if (nextTab != null) {
                nextLineLeft = calIndicatorLineLeft(nextTab, mCurrentPosition + 1);
            }
        }

        TabStripIndicatorType indicatorType = mIndicatorType;
        if (indicatorType == TabStripIndicatorType.LINE) {
            mIndicatorPaint.setColor(mIndicatorColor);
            // The bar grows and then shrinks. In the first half of the scroll its right end runs
            // toward the next center while the left end stays; in the second half the left end
            // catches up. Example: centers 100 and 200 and width 12 give 94 to 156 at offset 0.25,
            // 94 to 206 at 0.5 and 144 to 206 at 0.75.
            if (mCurrentPositionOffset <= 0.5f) {
                lineLeft = leftLineCenter - (float) mIndicatorWidth / 2;
                lineRight =
                        leftLineCenter + (float) mIndicatorWidth / 2 + (rightLineCenter - leftLineCenter)
                                * mCurrentPositionOffset * 2;
            }
            else {
                lineLeft =
                        rightLineCenter - (float) mIndicatorWidth / 2
                                - (rightLineCenter - leftLineCenter)
                                * (1 - mCurrentPositionOffset) * 2;
                lineRight = rightLineCenter + (float)mIndicatorWidth / 2;
            }

            // With ROUND caps the drawn line reaches this far past each endpoint, so the endpoints
            // are inset by it to keep the visible bar within lineLeft to lineRight.
            float paddingHalfHeight = (float) mIndicatorHeight / 2;
            // The gradient spans the inset endpoints for a line or the full width for a round
            // rect. A new shader is built each frame because the bar's ends move with the scroll.
            if (mEnableIndicatorGradientColor) {
                float gradientLeft = lineLeft + paddingHalfHeight;
                float gradientRight = lineRight - paddingHalfHeight;
                if (mIndicatorRoundRect) {
                    gradientLeft = lineLeft;
                    gradientRight = lineRight;
                }
                LinearGradient linearGradient = new LinearGradient(gradientLeft,
                        leftHeight
                                - (float) mIndicatorHeight / 2 - mIndicatorBottomPadding,
                        gradientRight,
                        leftHeight
                                - (float) mIndicatorHeight / 2 - mIndicatorBottomPadding,
                        mIndicatorGradientStartColor,
                        mIndicatorGradientEndColor,
                        Shader.TileMode.MIRROR);
                mIndicatorPaint.setShader(linearGradient);
            }
            else {
                mIndicatorPaint.setShader(null);
            }

            // The round rect is filled, and its bottom edge sits mIndicatorBottomPadding above the
            // current tab's bottom instead of being measured from the strip height.
            if (mIndicatorRoundRect) {
                mIndicatorPaint.setStyle(Paint.Style.FILL);
                mIndicatorPaint.setStrokeCap(Paint.Cap.BUTT);
                mIndicatorPaint.setStrokeWidth(1.0f);

                RectF rect = new RectF();
                rect.left = lineLeft;
                rect.right = lineRight;
                rect.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
                rect.top = rect.bottom - mIndicatorHeight;
                // An IllegalArgumentException from drawRoundRect is ignored, so that frame simply
                // has no indicator.
                try {
                    canvas.drawRoundRect(rect, mIndicatorRoundRadius, mIndicatorRoundRadius,
                            mIndicatorPaint);
                }
                catch (IllegalArgumentException ignored) {
                }
            }
            else {
                // The line's centerline sits half its height above leftHeight minus the bottom
                // padding, so its lower edge rests mIndicatorBottomPadding above the underline.
                canvas.drawLine(
                        lineLeft + paddingHalfHeight,
                        leftHeight - (float) mIndicatorHeight / 2 - mIndicatorBottomPadding,
                        lineRight - paddingHalfHeight,
                        leftHeight - (float) mIndicatorHeight / 2 - mIndicatorBottomPadding,
                        mIndicatorPaint);
            }
            Logger2.log(TAG, "line : ");
        }
        else if (indicatorType == TabStripIndicatorType.SMILE) {
            // With gradient color on, the bitmap is kept untinted. It is reloaded when missing or
            // when the cached one is not the bitmap whose hash was stored, which happens after the
            // tinted path replaced it.
            if (mEnableIndicatorGradientColor) {
                if (mIndicatorSmileBitmap == null || mIndicatorSmileBitmap
                        .hashCode() != mIndicatorSmileDefaultBitmapHashCode) {
                    Drawable drawable = getResources().getDrawable(mIndicatorSmileRes);
                    mIndicatorSmileBitmap = getBitmap(drawable);

                    mIndicatorSmileTintColor = 0;
                    mIndicatorSmileDefaultBitmapHashCode = mIndicatorSmileBitmap.hashCode();
                    Logger2.log(TAG, "smile : get bitmap 111 " + drawable.toString() + " " + mIndicatorSmileBitmap
                            .toString());
                }
            }
            else {
                // The tinted bitmap is rebuilt when missing or when mIndicatorColor changed since
                // it was made. mutate() gives this drawable its own state, so the tint does not
                // reach other users of the same resource.
                if (mIndicatorSmileBitmap == null || mIndicatorSmileTintColor != mIndicatorColor) {
                    Drawable drawable = tintDrawable(getResources().getDrawable(mIndicatorSmileRes)
                            .mutate(), ColorStateList.valueOf(mIndicatorColor));
                    mIndicatorSmileBitmap = getBitmap(drawable);
                    mIndicatorSmileTintColor = mIndicatorColor;
                    Logger2.log(TAG, "smile : get bitmap 222 " + drawable.toString() + " " + mIndicatorSmileBitmap
                            .toString() + " | color : " + Integer.toHexString(mIndicatorColor));
                }
            }

            if (mIndicatorSmileBitmap == null) {
                return;
            }

            float otherScaleRatio;
            // The bitmap fades out and shrinks while leaving the current tab, then fades in and
            // grows at the next. Example: offset 0 gives alpha 255 and scale 1, 0.25 gives 127 and
            // 0.75, 0.5 gives 0 and 0.5, and 0.75 gives 127 and 0.75.
            if (mCurrentPositionOffset <= 0.5f) {
                //透明度渐变
                mIndicatorSmilePaint.setAlpha((int) ((mCurrentPositionOffset * -2.0f + 1.0f) * 255.0f));
                otherScaleRatio = 1 - mCurrentPositionOffset;
            }
            else {
                mIndicatorSmilePaint.setAlpha((int) ((mCurrentPositionOffset * 2.0f - 1.0f) * 255.0f));
                otherScaleRatio = mCurrentPositionOffset;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(otherScaleRatio, otherScaleRatio);

            // Bitmap.createBitmap rejects empty sizes, so a zero-sized cached bitmap ends the draw
            // here.
            if (mIndicatorSmileBitmap.getWidth() <= 0 || mIndicatorSmileBitmap.getHeight() <= 0) {
                return;
            }
            Bitmap scaledBitmap;
            // A scaled copy is made on every frame; failures are reported through ErrorReporter
            // and the indicator is skipped for that frame.
            try {
                scaledBitmap = Bitmap.createBitmap(mIndicatorSmileBitmap, 0, 0,
                        mIndicatorSmileBitmap.getWidth(), mIndicatorSmileBitmap.getHeight(),
                        matrix, true);
            }
            catch (Exception e) {
                ErrorReporter.report(e);
                return;
            }
            if (scaledBitmap == null) {
                return;
            }

            // Up to halfway the bitmap is centered on the current tab, after that on the next one.
            if (mCurrentPositionOffset <= 0.5f) {
                lineLeft = leftLineCenter - (float) scaledBitmap.getWidth() / 2;
                lineRight = leftLineCenter + (float) scaledBitmap.getWidth() / 2;
            }
            else {
                lineLeft = rightLineCenter - (float) scaledBitmap.getWidth() / 2;
                lineRight = rightLineCenter + (float) scaledBitmap.getWidth() / 2;
            }

            // The whole scaled bitmap is drawn into a rect mIndicatorHeight tall ending
            // mIndicatorBottomPadding above the tab bottom, so the scale changes only the drawn
            // width.
            Rect srcRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            RectF dstRectF = new RectF();
            dstRectF.left = lineLeft;
            dstRectF.right = lineRight;
            dstRectF.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
            dstRectF.top = dstRectF.bottom - mIndicatorHeight;
            canvas.drawBitmap(scaledBitmap, srcRect, dstRectF, mIndicatorSmilePaint);
        }
        else if (mIndicatorType == TabStripIndicatorType.GRADIENT) {
            // Caching works as in SMILE, but the drawable is rasterised at its intrinsic size and
            // then scaled to mIndicatorWidth by mIndicatorHeight. Example: intrinsic 48 by 24 with
            // an indicator of 36 by 9 gives scales 0.75 and 0.375, producing a 36 by 9 bitmap.
            if (mEnableIndicatorGradientColor) {
                if (mIndicatorSmileBitmap == null || mIndicatorSmileBitmap
                        .hashCode() != mIndicatorSmileDefaultBitmapHashCode) {
                    Drawable drawable = getResources().getDrawable(mIndicatorSmileRes);
                    float scaleHeight = (mIndicatorHeight * 1.0f / drawable.getIntrinsicHeight
                            ());
                    float scaleWidth = mIndicatorWidth * 1.0f / drawable.getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    mIndicatorSmileBitmap = getBitmap(drawable, matrix);

                    mIndicatorSmileTintColor = 0;
                    mIndicatorSmileDefaultBitmapHashCode = mIndicatorSmileBitmap.hashCode();
                }
            }
            else {
                if (mIndicatorSmileBitmap == null || mIndicatorSmileTintColor != mIndicatorColor) {
                    Drawable drawable = tintDrawable(getResources().getDrawable(mIndicatorSmileRes)
                            .mutate(), ColorStateList.valueOf(mIndicatorColor));

                    float scaleHeight = (mIndicatorHeight * 1.0f / drawable.getIntrinsicHeight
                            ());
                    float scaleWidth = mIndicatorWidth * 1.0f / drawable.getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    mIndicatorSmileBitmap = getBitmap(drawable, matrix);
                    mIndicatorSmileTintColor = mIndicatorColor;
                }
            }

            if (mIndicatorSmileBitmap == null) {
                return;
            }
            // Alpha and scale follow the same schedule as in SMILE.
            float otherScaleRatio;
            if (mCurrentPositionOffset <= 0.5f) {
                //透明度渐变
                mIndicatorSmilePaint.setAlpha((int) ((mCurrentPositionOffset * -2.0f + 1.0f) * 255.0f));
                otherScaleRatio = 1 - mCurrentPositionOffset;
            }
            else {
                mIndicatorSmilePaint.setAlpha((int) ((2.0f * mCurrentPositionOffset - 1.0f) * 255.0f));
                otherScaleRatio = mCurrentPositionOffset;
            }

            Bitmap scaledBitmap;
            if (mIndicatorSmileBitmap.getWidth() <= 0 || mIndicatorSmileBitmap.getHeight() <= 0) {
                return;
            }
            try {
                // mMatrixScale and the two Rect fields are reused here to avoid allocations per
                // frame; setScale replaces any earlier scale on the matrix.
                mMatrixScale.setScale(otherScaleRatio, otherScaleRatio);
                scaledBitmap = Bitmap.createBitmap(mIndicatorSmileBitmap, 0, 0,
                        mIndicatorSmileBitmap.getWidth(), mIndicatorSmileBitmap.getHeight(),
                        mMatrixScale, true);
                if (scaledBitmap == null) {
                    return;
                }
            }
            catch (Exception e) {
                ErrorReporter.report(e);
                return;
            }

            // Up to halfway the bitmap is left-aligned to the current tab's content edge, after
            // that to the next tab's. Its width is the scaled bitmap width, truncated to whole
            // pixels in the Rect.
            float targetRight = lineLeft;
            if (mCurrentPositionOffset <= 0.5f) {
                targetRight = lineLeft + scaledBitmap.getWidth();
            }
            else {
                lineLeft = nextLineLeft;
                targetRight = nextLineLeft + scaledBitmap.getWidth();
            }

            mSrcRectTmp.left = 0;
            mSrcRectTmp.top = 0;
            mSrcRectTmp.right = scaledBitmap.getWidth();
            mSrcRectTmp.bottom = scaledBitmap.getHeight();

            mDstRectTmp.left = (int) lineLeft;
            mDstRectTmp.right = (int) targetRight;
            mDstRectTmp.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
            mDstRectTmp.top = mDstRectTmp.bottom - mIndicatorHeight;
            canvas.drawBitmap(scaledBitmap, mSrcRectTmp, mDstRectTmp, mIndicatorSmilePaint);
        }
    }

    /**
     * The line is centered half its height above the bottom, so the full stroke stays inside the
     * view, and it spans the container's width, which covers all tabs when scrolled.
     */
    private void drawUnderLine(Canvas canvas, int height) {
        if (mUnderlineHeight > 0) {
            mUnderlinePaint.setColor(mUnderlineColor);
            canvas.drawLine(0,
                    height - (float) mUnderlineHeight / 2,
                    mTabsContainer.getWidth(),
                    height - (float) mUnderlineHeight / 2,
                    mUnderlinePaint);
        }
    }

    /**
     * Draws one vertical line at the right edge of each tab except the last, inset by
     * mDividerPadding at the top and bottom.
     */
    private void drawDivider(Canvas canvas, int height) {
        mDividerPaint.setColor(mDividerColor);
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (tab != null) {
                canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(),
                        height - (float) mDividerPadding, mDividerPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending reset of mSaveScrollX is dropped on detach, so the saved value stays until a
        // later scrollToChild schedules another reset.
        if (mResetScrollXRunnable != null) {
            removeCallbacks(mResetScrollXRunnable);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the page position is restored. The tabs are rebuilt by notifyDataSetChanged, and
        // updateInGlobalLayoutListener later replaces mCurrentPosition with the pager's current
        // item.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        try {
            super.onRestoreInstanceState(savedState.getSuperState());
        } catch (ClassCastException ignored) {
        }
        mCurrentPosition = savedState.savedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPosition = mCurrentPosition;
        return savedState;
    }

    /*
     * 将ViewPager的翻页回调转给PagerSlidingTabStrip处理，并转发给mDelegatePageListener
     */
    protected class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // When the left page changes, the old current and next tabs get their stored colors
            // back and the group's check is cleared, so the old tab stops looking selected
            // mid-scroll. Example: moving from position 2 to 3 restores tab 2 but not tab 3, since
            // tab 3 becomes the new current tab.
            View tab = mTabsContainer.getChildAt(mCurrentPosition);
            if (mCurrentPosition != position) {
                if (tab instanceof TextView) {
                    restoreColorState(mCurrentPosition, (TextView) tab);
                }
                mTabsContainer.clearCheck();
            }
            if (mCurrentPosition + 1 != position) {
                if (mTabsContainer.getChildAt(mCurrentPosition + 1) instanceof TextView) {
                    restoreColorState(mCurrentPosition + 1,
                            (TextView) mTabsContainer.getChildAt(mCurrentPosition + 1));
                }
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;

            // The strip follows the same fraction of the tab width; for example, a tab 200 wide at
            // offset 0.5 targets its left plus 100. In centering mode the scrolling happens in
            // onPageSelected instead.
            if (!mToCenter && mTabsContainer.getChildAt(position) != null) {
                scrollToChild(position,
                        (int) (mTabsContainer.getChildAt(position).getWidth() * positionOffset));
            }
            setTabColorScrollGradient();
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A subclass may consume the state change, in which case the delegate is not told.
            // Once idle, the strip snaps to the current item with no offset.
            if (onInterceptPageScrollStateChanged(state)) {
                return;
            }
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // setBoldTypeface runs before updateTabStyles so that mBoldPosition already names the
            // new tab, and mCurrentSelectedPosition is set first because size and background
            // depend on it. mLastSelectedPosition changes last, so code running during the
            // delegate call still sees the previous selection.
            if (onInterceptPageSelected(position)) {
                return;
            }
            mCurrentSelectedPosition = position;
            if (mToCenter) {
                scrollToChild(position, 0);
            }
            setBoldTypeface(position);
            updateTabStyles();
            setTextGradientColor(position);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
            mFromClick = false;
            mLastSelectedPosition = mCurrentSelectedPosition;
        }
    }

    /**
     * Subclass hooks: returning true makes the matching page callback or tab click return early.
     * Each of them returns false here.
     */
    protected boolean onInterceptPageSelected(int position) {
        return false;
    }

    protected boolean onInterceptPageScrollStateChanged(int state) {
        return false;
    }

    protected boolean onInterceptTabClick(int position, View view) {
        return false;
    }

    /**
     * Remembers the current tab's left edge; the next scrollToChild scrolls there and schedules a
     * reset 500 ms later.
     */
    public void saveScrollX() {
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) {
            mSaveScrollX = currentTab.getLeft();
        }
    }

    /**
     * Computes a target x and scrolls there, returning the child only in centering mode. The
     * target is the child's left plus offset, or mSaveScrollX when positive, minus mScrollOffset
     * except for position 0 at offset 0, which stays flush left. Example: child left 300, offset
     * 40 and mScrollOffset 156 give 184. Targets within DensityUtils.dpToPx(10.0f) of the last
     * accepted one are dropped, and this check applies in centering mode too.
     */
    public View scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return null;
        }

        int newScrollX = 0;
        if (mSaveScrollX > 0) {
            postDelayed(mResetScrollXRunnable, 500);
            newScrollX = mSaveScrollX;
        }
        else {
            View child = mTabsContainer.getChildAt(position);
            if (child == null) {
                return null;
            }
            newScrollX = child.getLeft() + offset;
        }

        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        if (Math.abs(newScrollX - mLastScrollX) <= DensityUtils.dpToPx(10.0f)) {
            return null;
        }
        mLastScrollX = newScrollX;

        // Centering ignores the computed x and smooth-scrolls so the child's middle meets the
        // middle of this view, plus this view's left in its parent. Example: child left 500, width
        // 100, view width 400 and left 0 give 500 + 50 - 200 = 350.
        if (mToCenter) {
            View child = mTabsContainer.getChildAt(position);
            if (child == null) {
                return null;
            }
            newScrollX = child.getMeasuredWidth();
            smoothScrollTo(child.getLeft() + newScrollX / 2 - getWidth() / 2 + getLeft(), 0);
            return child;
        }

        scrollTo(newScrollX, 0);

        return null;
    }

    protected void setCurrentItem(int item) {
        try {
            // Out-of-range items are ignored, and an exception thrown by the pager is reported
            // instead of propagating.
            if (item >= 0 && item < mTabCount) {
                if (mPager != null) {
                    mPager.setCurrentItem(item, false);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    protected int getCurrentItem() {
        // Returns -1 when no pager is set.
        int item = -1;
        if (mPager != null) {
            item = mPager.getCurrentItem();
        }
        return item;
    }

    public int getCurTabPosition() {
        return mCurrentPosition;
    }

    public int getBoldPosition() {
        return mBoldPosition;
    }

    public void setBoldPosition(int boldPosition) {
        mBoldPosition = boldPosition;
    }

    protected void setBoldTypeface(int position) {
        if (getBoldPosition() < 0) {
            return;
        }
        View tab = mTabsContainer.getChildAt(getBoldPosition());
        if (tab instanceof TextView) {
            ((TextView) tab).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        tab = mTabsContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setTypeface(mTabTypeface, Typeface.BOLD);
        }
        mBoldPosition = position;
    }

    /**
     * Blends the text colors of the current and next tabs while the pager scrolls. At offset 0 the
     * scroll has settled, so the current tab is marked checked or selected and its stored colors
     * restored. Otherwise the current tab fades from the checked color, reaching the default at
     * 0.8, and the next fades in from 0.2. Example: offset 0.4 gives the current tab fraction 0.5
     * and the next 0.25, and 0.6 gives 0.25 and 0.5.
     */
    protected void setTabColorScrollGradient() {
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (FloatUtils.isEqual(mCurrentPositionOffset, 0)) {//滑到边了，处理状态兼容问题
            if (mIsCustomTab) {
                clearAllCustomTabSelect();
            }
            if (mIsCustomTab && tab instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) tab, true);
            }
            else if (tab instanceof Checkable) {
                ((Checkable) tab).setChecked(true);
            }
        }
        if (mIsCustomTab && tab != null) {
            TextView tv = getCustomTabTextView(tab);
            if (tv != null) {
                tab = tv;
            }
        }
        if (tab instanceof TextView) {
            if (FloatUtils.isEqual(mCurrentPositionOffset, 0)) {//滑到边了，处理状态兼容问题
                restoreColorState(mCurrentPosition, (TextView) tab);
            }
            else if (mCurrentPositionOffset < 0.8) {
                setTabColorScrollGradient(mCurrentPosition, (TextView) tab,
                        1 - mCurrentPositionOffset * 1.25f);
            }
            else if (tab instanceof Checkable && ((Checkable) tab).isChecked()) {
                setTabColorScrollGradient(mCurrentPosition, (TextView) tab, 0);
            }
        }
        tab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mIsCustomTab && tab != null) {
            TextView tv = getCustomTabTextView(tab);
            if (tv != null) {
                tab = tv;
            }
        }
        if (tab instanceof TextView) {
            if (mCurrentPositionOffset > 0.2) {
                setTabColorScrollGradient(mCurrentPosition + 1, (TextView) tab,
                        mCurrentPositionOffset * 1.25f - 0.25f);
            }
            else {
                setTabColorScrollGradient(mCurrentPosition + 1, (TextView) tab, 0);
            }
        }
    }

    /**
     * Unselects the text views inside every custom tab before one tab is selected again.
     */
    protected void clearAllCustomTabSelect() {
        int childCount = mTabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mTabsContainer.getChildAt(i);
            if (view instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) view, false);
            }
        }
    }

    /**
     * Only direct TextView children change state; deeper descendants are left as they are.
     */
    protected void setCustomTabSelected(ViewGroup tabGroup, boolean selected) {
        if (tabGroup == null) {
            return;
        }
        int childCount = tabGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabGroup.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(selected);
            }
        }
    }

    /**
     * Reapplies the stored color list, so state-based colors work again after a blend has set a
     * single color.
     */
    protected void restoreColorState(int position, TextView tab) {
        if (tab == null) {
            return;
        }
        ColorStateList color = mTabColorArray.get(position);
        if (color == null) {
            return;
        }
        tab.setTextColor(color);
    }

    /**
     * Moves the list's default color toward its checked color; a fraction of 0 gives the default
     * and 1 the checked color. The default comes from the empty state set, or from the enabled
     * state with a fixed fallback when that lookup returns -1.
     */
    protected void setTabColorScrollGradient(int position, TextView tab, float positionFraction) {
        if (tab == null) {
            return;
        }
        ColorStateList color = mTabColorArray.get(position);
        if (color == null) {
            return;
        }
        int defaultColor = color.getColorForState(EMPTY_STATE_SET, -1);
        if (defaultColor == -1) {
            defaultColor = color.getColorForState(ENABLED_STATE_SET, 0xff333333);
        }
        int pressColor = ColorUtils.blendARGB(defaultColor,
                color.getColorForState(CHECKED_COLOR_ATTR, defaultColor), positionFraction);

        tab.setTextColor(pressColor);
    }

    protected void setTabTextColor(TextView tab, int position, int colorId) {
        setTabTextColor(tab, position, ContextCompat.getColorStateList(getContext(), colorId));
    }

    /**
     * Applies the colors and records them for the position, and the scroll blend and
     * restoreColorState then use that record.
     */
    protected void setTabTextColor(TextView tab, int position, ColorStateList color) {
        if (tab == null) {
            return;
        }
        tab.setTextColor(color);
        mTabColorArray.put(position, color);
    }

    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public void setIndicatorWidth(int indicatorLineWidthInDp) {
        if (mIndicatorWidth != indicatorLineWidthInDp) {
            mIndicatorWidth = indicatorLineWidthInDp;
            invalidate();
        }
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    /**
     * Round-rect mode sets its own stroke width while drawing, so the paint is updated here only
     * in line mode.
     */
    public void setIndicatorHeight(int indicatorLineHeightInDp) {
        if (mIndicatorHeight != indicatorLineHeightInDp) {
            mIndicatorHeight = indicatorLineHeightInDp;
            if (!mIndicatorRoundRect) {
                mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
            }
            invalidate();
        }
    }

    public void setIndicatorRoundRadius(int radius) {
        if (mIndicatorRoundRadius != radius) {
            mIndicatorRoundRadius = radius;
            invalidate();
        }
    }

    public int getIndicatorRoundRadius() {
        return mIndicatorRoundRadius;
    }

    public void setIndicatorBottomPadding(int paddingInDp) {
        if (mIndicatorBottomPadding != paddingInDp) {
            mIndicatorBottomPadding = paddingInDp;
            invalidate();
        }
    }

    public int getIndicatorBottomPadding() {
        return mIndicatorBottomPadding;
    }

    public int getUnderlineHeight() {
        return mUnderlineHeight;
    }

    public void setUnderlineHeight(int underlineHeightInDp) {
        if (mUnderlineHeight != underlineHeightInDp) {
            mUnderlineHeight = underlineHeightInDp;
            mUnderlinePaint.setStrokeWidth(underlineHeightInDp);
            invalidate();
        }
    }

    public int getDividerPadding() {
        return mDividerPadding;
    }

    public void setDividerPadding(int dividerPaddingInDp) {
        if (mDividerPadding != dividerPaddingInDp) {
            mDividerPadding = dividerPaddingInDp;
            invalidate();
        }
    }

    public int getTabPaddingLeftRight() {
        return mTabPadding;
    }

    /**
     * Stores the new default and reapplies styles. setTabPaddingInternal only applies per-position
     * overrides, so tabs already built keep their padding until notifyDataSetChanged rebuilds
     * them.
     */
    public void setTabPaddingLeftRight(int tabPadding) {
        if (mTabPadding != tabPadding) {
            mTabPadding = tabPadding;
            updateTabStyles();
        }
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setDividerColor(int dividerColor) {
        if (mDividerColor != dividerColor) {
            mDividerColor = dividerColor;
            invalidate();
        }
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        if (mIndicatorColor != indicatorColor) {
            mIndicatorColor = indicatorColor;
            invalidate();
        }
    }

    protected void setIndicatorLineColor() {
        mIndicatorPaint.setColor(mIndicatorColor);
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getUnderlineColor() {
        return mUnderlineColor;
    }

    public void setUnderlineColor(int underlineColor) {
        if (mUnderlineColor != underlineColor) {
            mUnderlineColor = underlineColor;
            invalidate();
        }
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getTabBackground() {
        return mTabBackgroundResId;
    }

    /**
     * Only stores the id; updateTabStyles is what applies it to the tabs.
     */
    public void setTabBackground(int resId) {
        if (mTabBackgroundResId != resId) {
            mTabBackgroundResId = resId;
            invalidate();
        }
    }

    public TabStripIndicatorType getIndicatorType() {
        return mIndicatorType;
    }

    /**
     * No redraw is requested here; the new type is used at the next draw.
     */
    public void setIndicatorType(TabStripIndicatorType indicatorType) {
        mIndicatorType = indicatorType;
    }

    public boolean getShouldExpand() {
        return mShouldExpand;
    }

    /**
     * Layout params and padding are chosen when tabs are added, so existing tabs change only after
     * notifyDataSetChanged.
     */
    public void setShouldExpand(boolean shouldExpand) {
        if (mShouldExpand != shouldExpand) {
            mShouldExpand = shouldExpand;
            requestLayout();
        }
    }

    public boolean isTextAllCaps() {
        return mTextAllCaps;
    }

    public void setAllCaps(boolean textAllCaps) {
        if (mTextAllCaps != textAllCaps) {
            mTextAllCaps = textAllCaps;
            invalidate();
        }
    }

    public ColorStateList getTabTextColor() {
        return mTabTextColor;
    }

    public void setTabTextColor(ColorStateList textTabColor) {
        if (mTabTextColor != textTabColor) {
            mTabTextColor = textTabColor;
            updateTabStyles();
        }
    }

    public void setTextColorResource(int resId) {
        setTabTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    /**
     * Positions beyond the built children are ignored. For custom tabs the view from
     * getCustomTabTextView is colored, and other non-text tabs are skipped. A later
     * updateTabStyles replaces this color with mTabTextColor.
     */
    public void setTabTextColorResource(int position, int textTabColorResId) {
        if (mTabsContainer == null) {
            return;
        }
        if (mTabsContainer.getChildCount() > position) {
            View tab = mTabsContainer.getChildAt(position);
            if (mIsCustomTab && getCustomTabTextView(tab) != null) {
                tab = getCustomTabTextView(tab);
            }
            else if (!(tab instanceof TextView)) {
                return;
            }
            setTabTextColor((TextView) tab, position, textTabColorResId);
        }
    }

    public void setTabTextColorResource(int position, ColorStateList textTabColor) {
        if (mTabsContainer == null) {
            return;
        }
        if (mTabsContainer.getChildCount() > position) {
            View tab = mTabsContainer.getChildAt(position);
            if (mIsCustomTab && getCustomTabTextView(tab) != null) {
                tab = getCustomTabTextView(tab);
            }
            else if (!(tab instanceof TextView)) {
                return;
            }
            setTabTextColor((TextView) tab, position, textTabColor);
        }
    }

    public void setTypeface(Typeface typeface, int style) {
        if (mTabTypeface != typeface || mTabTypefaceStyle != style) {
            mTabTypeface = typeface;
            mTabTypefaceStyle = style;
            updateTabStyles();
        }
    }

    public int getTextSize() {
        return mTabTextSize;
    }

    public void setTextSize(int textSizeInPx) {
        if (mTabTextSize != textSizeInPx) {
            mTabTextSize = textSizeInPx;
            updateTabStyles();
        }
    }

    public boolean isIndicatorRoundRect() {
        return mIndicatorRoundRect;
    }

    public void setIndicatorRoundRect(boolean indicatorRoundRect) {
        if (mIndicatorRoundRect != indicatorRoundRect) {
            mIndicatorRoundRect = indicatorRoundRect;
            invalidate();
        }
    }

    public boolean isEnableIndicatorGradientColor() {
        return mEnableIndicatorGradientColor;
    }

    public void setEnableIndicatorGradientColor(boolean enableIndicatorGradientColor) {
        // No redraw is requested here; the flag is read at the next draw.
        mEnableIndicatorGradientColor = enableIndicatorGradientColor;
    }

    public void setIndicatorGradientStartColor(int indicatorGradientStartColor) {
        mIndicatorGradientStartColor = indicatorGradientStartColor;
    }

    public void setIndicatorGradientEndColor(int indicatorGradientEndColor) {
        mIndicatorGradientEndColor = indicatorGradientEndColor;
    }

    /**
     * Reapplies the background, padding overrides and text style to each built tab, bounded by
     * both the child count and mTabCount. In custom mode the text view comes from
     * getCustomTabTextView and may be null, which updateTextViewTabStyle ignores.
     */
    protected void updateTabStyles() {
        int t = Math.min(mTabsContainer.getChildCount(), mTabCount);
        for (int i = 0; i < t; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v != null) {
                v.setBackgroundResource(mTabBackgroundResId);
                setTabPaddingInternal(v, i);
                TextView tab;
                if (mIsCustomTab) {
                    tab = getCustomTabTextView(v);
                }
                else if (v instanceof TextView) {
                    tab = (TextView) v;
                }
                else {
                    continue;
                }
                updateTextViewTabStyle(tab, i);
            }
        }
    }

    /**
     * 支持部分tab对paddingLeft,paddingRight单独设置 优先级：mSpecialTabPaddingLeftArray > mTabPadding
     */
    public void setSpecialTabPaddingLeft(int position, int paddingLeft, boolean isUpdate) {
        mSpecialTabPaddingLeftArray.put(position, paddingLeft);

        if (isUpdate) {
            updateTabStyles();
        }
    }

    /**
     * 支持部分tab对paddingLeft,paddingRight单独设置 优先级：mSpecialTabPaddingRightArray > mTabPadding
     */
    public void setSpecialTabPaddingRight(int position, int paddingRight, boolean isUpdate) {
        mSpecialTabPaddingRightArray.put(position, paddingRight);

        if (isUpdate) {
            updateTabStyles();
        }
    }

    /**
     * Example: with mTabPadding 36 and a left override of 10 for position 2, tab 2 gets 10 on the
     * left and 36 on the right. For custom tabs the padding goes on their text view.
     */
    protected void setTabPaddingFirstTime(View tab, int position) {
        int leftPadding = mSpecialTabPaddingLeftArray.get(position, mTabPadding);
        int rightPadding = mSpecialTabPaddingRightArray.get(position, mTabPadding);
        if (mIsCustomTab && getCustomTabTextView(tab) != null) {
            getCustomTabTextView(tab).setPadding(leftPadding, 0, rightPadding, 0);
        }
        else {
            tab.setPadding(leftPadding, 0, rightPadding, 0);
        }
    }

    /**
     * Keeps the tab's current padding except where a nonzero override exists, and calls setPadding
     * only when something differs. Example: current padding 36 and 36 with a left override of 10
     * and no right override gives 10 and 36. An override of 0 is never applied here.
     */
    protected void setTabPaddingInternal(View tab, int position) {
        int defaultLeftPadding = tab.getPaddingLeft();
        int defaultRightPadding = tab.getPaddingRight();
        int paddingVertical_Top = tab.getPaddingTop();
        int paddingVertical_Bottom = tab.getPaddingBottom();
        int leftPadding = mSpecialTabPaddingLeftArray.get(position, 0);
        int rightPadding = mSpecialTabPaddingRightArray.get(position, 0);

        leftPadding = leftPadding == 0 ? defaultLeftPadding : leftPadding;
        rightPadding = rightPadding == 0 ? defaultRightPadding : rightPadding;
        if (leftPadding != defaultLeftPadding || rightPadding != defaultRightPadding) {//采用动态设置才生效
            tab.setPadding(leftPadding, paddingVertical_Top, rightPadding, paddingVertical_Bottom);
        }
    }

    public void setTabClickListener(OnClickListener tabClickListener) {
        this.mTabClickListener = tabClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener delegatePageListener) {
        this.mDelegatePageListener = delegatePageListener;
    }

    /**
     * Used by scrollToChild as given, in pixels, with no conversion.
     */
    public void setScrollOffset(int scrollOffsetInDp) {
        if (mScrollOffset != scrollOffsetInDp) {
            mScrollOffset = scrollOffsetInDp;
            invalidate();
        }
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    public void setSelectTabToCenter(boolean mToCenter) {
        this.mToCenter = mToCenter;
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public LinearLayout getTabsContainer() {
        return mTabsContainer;
    }

    public void setTextTabAddListener(TextTabAddListener textTabAddListener) {
        this.mTextTabAddListener = textTabAddListener;
    }

    public void setSelectedTabBgStyle(Drawable selectedTextViewBg) {
        mSelectedTextViewBg = selectedTextViewBg;
    }

    /**
     * Applies the text size, bold state, accessibility description, stored color, caps, text
     * gradient and selected background. The bold tab exposes its text as a state description on
     * API 30 and later, or as a content description before that. Other tabs get a fixed state
     * description and no content description. The color is reset to mTabTextColor and recorded for
     * this position, replacing any color set per tab.
     */
    protected void updateTextViewTabStyle(TextView tab, int position) {
        if (tab == null) {
            return;
        }
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (position == mCurrentSelectedPosition && mDefaultSelectedTabTextSize > 0)
                        ? mDefaultSelectedTabTextSize : mTabTextSize);
        if (position == mBoldPosition) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tab.setStateDescription(tab.getText());
            } else {
                tab.setContentDescription(tab.getText());
            }
            tab.setTypeface(mTabTypeface, Typeface.BOLD);
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tab.setStateDescription("未选择");
            }
            tab.setContentDescription(null);
            tab.setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        setTabTextColor(tab, position, mTabTextColor);
        if (mTextAllCaps) {
            tab.setAllCaps(true);
        }
        // With text gradients on, the shader is cleared only on unselected tabs;
        // setTextGradientColor applies it to the selected one.
        if (mEnableTabGradientColor && tab.getPaint() != null
                && getCurrentSelectedPosition() != position) {
            tab.getPaint().setShader(null);
        }
        // Once a selected background is set, every other text tab loses its background, including
        // the one applied from mTabBackgroundResId.
        if (mSelectedTextViewBg != null) {
            if (position == mCurrentSelectedPosition) {
                tab.setBackground(mSelectedTextViewBg);
            }
            else {
                tab.setBackground(null);
            }
        }
    }

    /*
     * 布局完成后按ViewPager当前页恢复tab的选中、粗体和颜色状态
     */
    protected void updateInGlobalLayoutListener() {
        // Clears the look left on the tabs at the old mCurrentPosition, then resyncs from the
        // pager: checks or selects the current tab, bolds it, applies the text gradient now that
        // widths are known, and scrolls to it. onTabsReady is posted to the container, so
        // listeners run after this pass with the tabs already styled.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab instanceof TextView) {
            restoreColorState(mCurrentPosition, (TextView) tab);
            ((TextView) tab).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (nextTab instanceof TextView) {
            restoreColorState(mCurrentPosition + 1, (TextView) nextTab);
        }
        if (mIsCustomTab) {
            clearAllCustomTabSelect();
        }
        mCurrentPosition = getCurrentItem();
        // Guards against a pager item beyond the built tabs.
        if (mTabsContainer.getChildCount() > mCurrentPosition) {
            tab = mTabsContainer.getChildAt(mCurrentPosition);
            if (mIsCustomTab && tab instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) tab, true);
            }
            else if (tab instanceof Checkable) {
                ((Checkable) tab).setChecked(true);
            }
            setBoldTypeface(mCurrentPosition);
            setTextGradientColor(mCurrentPosition);
            scrollToChild(mCurrentPosition, 0);
        }
        postInvalidate();
        mTabsContainer.post(new Runnable() {
            @Override
            public void run() {
                for (OnTabChangedListener listener : mOnTabChangedListeners) {
                    if (listener != null) {
                        listener.onTabsReady(mTabsContainer);
                    }
                }
            }
        });
    }

    /**
     * Returns null here, so the custom-tab text handling in the other methods applies only when a
     * subclass overrides this.
     */
    protected TextView getCustomTabTextView(View tab) {
        return null;
    }

    /**
     * Paints a text tab's text with a horizontal gradient from x 0 to the tab's current width,
     * using the colors stored for the position or the default pair. CLAMP keeps the end colors
     * beyond that span.
     */
    protected void setTextGradientColor(int position) {
        if (!mEnableTabGradientColor) {
            return;
        }
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View currenTabView = mTabsContainer.getChildAt(position);
        if (currenTabView instanceof TextView) {
            int[] colors = mTabGradientColorArray.get(position);
            if (colors == null) {
                colors = mDefaultTabGradientColor;
            }
            TextView tab = (TextView) currenTabView;
            Shader mShader = new LinearGradient(0, 0, tab.getWidth(), 0,
                    colors, null, Shader.TileMode.CLAMP);//用于渐变颜色的添加
            tab.getPaint().setShader(mShader);//为TextView设置画笔渲染
            tab.invalidate();
        }
    }

    /**
     * Disabling removes the shader from every text tab; enabling applies it only to the selected
     * tab.
     */
    public void setEnableTabGradientColor(boolean enableTabGradientColor) {
        mEnableTabGradientColor = enableTabGradientColor;
        if (!mEnableTabGradientColor) {
            int count = Math.min(mTabsContainer.getChildCount(), mTabCount);
            for (int i = 0; i < count; i++) {
                View v = mTabsContainer.getChildAt(i);
                if (v != null && v instanceof TextView) {
                    ((TextView) v).getPaint().setShader(null);
                }
            }
        }
        else {
            setTextGradientColor(mCurrentSelectedPosition);
        }
    }

    public void setDefaultSelectedTabTextSize(int defaultSelectedTabTextSize) {
        mDefaultSelectedTabTextSize = defaultSelectedTabTextSize;
    }

    public int getDefaultSelectedTabTextSize() {
        return mDefaultSelectedTabTextSize;
    }

    public boolean isCustomTab() {
        return mIsCustomTab;
    }

    public boolean isFromClick() {
        return mFromClick;
    }

    public void setFromClick(boolean fromClick) {
        mFromClick = fromClick;
    }

    public void putTabGradientColor(int position, int[] colorGradient) {
        mTabGradientColorArray.put(position, colorGradient);
    }

    public void setUpdateOnGlobalLayout(boolean updateOnGlobalLayout) {
        mUpdateOnGlobalLayout = updateOnGlobalLayout;
    }

    /**
     * Wraps the drawable and sets the tint on the wrapper; callers mutate the drawable first so
     * the tint stays local to it.
     */
    protected Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * Called once per touch gesture, when the drag first passes the touch slop.
     */
    public interface OnMovedListener {

        void onMoved();
    }

    /**
     * Called for each new text tab after it joins the container and before the strip styles it.
     */
    public interface TextTabAddListener {
        public void onTextTabAdded(RadioButton tab, int position, String title);
    }


    /**
     * Returns the view for a page, or null to fall back to an icon or text tab.
     */
    public interface CustomTabProvider {

        View createTabView(int position);
    }

    /**
     * Implemented by the pager adapter to get image tabs instead of text tabs.
     */
    public interface IconTabProvider {

        int getPageIconResId(int position);
    }

    /**
     * onScrollChanged2 receives every scroll of the strip; onTabsReady runs after each rebuild has
     * been laid out and styled.
     */
    public interface OnTabChangedListener {
        void onScrollChanged2(ViewGroup container, int l, int t, int oldl, int oldt);

        void onTabsReady(ViewGroup container);
    }

    /**
     * Holds the page position. writeToParcel and the Parcel constructor must write and read the
     * int in the same order, after the superclass state.
     */
    private static class SavedState extends BaseSavedState {

        private int savedPosition;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }
    }

    // bitmap 生成begin
    private Bitmap getBitmap(Drawable drawable) {
        // Rasterises the drawable at its intrinsic size into a new ARGB_8888 bitmap; the drawable
        // must report a positive intrinsic width and height, since createBitmap rejects other
        // sizes.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rasterises in the same way, then returns a filtered copy transformed by the matrix; the
     * intermediate bitmap is not kept.
     */
    private Bitmap getBitmap(Drawable drawable, Matrix matrix) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    // bitmap 生成end

    private Matrix mMatrixScale = new Matrix();
    /**
     * Scratch rects reused on each frame by the GRADIENT branch of drawIndicatorLine.
     */
    private Rect mSrcRectTmp = new Rect(0, 0, 0, 0);
    private Rect mDstRectTmp = new Rect(0, 0, 0, 0);
}
