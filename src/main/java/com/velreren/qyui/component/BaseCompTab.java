/*
 * A horizontally scrolling tab strip that builds one tab per TabItem inside a horizontal
 * RadioGroup, keeps the selection in step with a ViewPager, and paints a selection indicator under
 * the tabs. A TabProvider supplies the items and, optionally, a pager. setTabProviderWithSelection
 * attaches TabPageListener and calls setupTabs, which rebuilds every child. Page-scroll callbacks
 * update selectedPosition and positionOffset. onDraw uses these to slide a gradient line or a
 * rounded background between tabs, and applyScrollColors uses them to cross-fade text colours.
 * Type, variant and mode come from XML attributes, applyInfo or the setters, and applyTabStyle
 * turns them into sizes, paddings and colours. The setters run applyTabStyle before setupTabs so
 * that rebuilt tabs read the new values.
 */
package com.velreren.qyui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import attribute.ComponentStyle;
import com.velreren.qyui.component.attr.QYCTextMode;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.tab.TabStripIndicatorType;
import com.velreren.qyui.component.token.DefaultTokenTheme;
import com.velreren.qyui.component.token.TokenOverrides;
import com.velreren.qyui.component.token.UIColor;
import com.velreren.qyui.screen.ScreenUtils2;
import com.velreren.qyui.style.unit.Sizing;
import player.ui.TokenReceiver;
import screen.size.ScreenSizes;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * 这里有几个概念：
 * 1. type: 类型，区分Tab的显示形态。
 * 2. variant：变体，区分同一类型下Tab的细分形态。
 * 3. mode: 模式。
 */
public class BaseCompTab extends HorizontalScrollView implements TokenReceiver {
    /**
     * Looked up by blendTextColor to read a tab's selected colour. It matches the first row built
     * in createTextColors, so that row's colour is the one returned.
     */
    private final static int[] SELECTED_ENABLED_STATE = {
            android.R.attr.state_selected, android.R.attr.state_enabled
    };
    /**
     * Keyed by tab index and filled by setTabTextColor during styleTab. blendTextColor and
     * setSelectedTextColor do nothing for an index that has no entry yet.
     */
    private final SparseArray<ColorStateList> textColors = new SparseArray<>();
    /**
     * Per-position horizontal padding overrides. applyTabPadding falls back to tabPadding for a
     * missing key, and restoreTabPadding treats 0 or a missing key as "keep the current padding".
     */
    private final SparseIntArray paddingLeftOverrides = new SparseIntArray();
    private final SparseIntArray paddingRightOverrides = new SparseIntArray();
    /**
     * Reused by drawGradientLine on every frame so that drawing allocates nothing.
     */
    private final Rect bitmapSrcRect;
    private final RectF bitmapDstRect;
    /**
     * One FrameLayout child per tab, inserted in order, so a child's index equals its tab
     * position. Every lookup by position depends on this.
     */
    private RadioGroup tabContainer;
    protected ViewPager viewPager;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;
    protected TabEventListener tabEventListener;
    protected ViewPager.OnPageChangeListener pageListener;
    /**
     * When this still equals TabDrawables.tab_item_bg, refreshTabs clears each tab's background
     * instead of setting this resource.
     */
    protected int tabBackgroundRes = TabDrawables.tab_item_bg;
    //指示器距离tab底部距离
    protected int indicatorOffset = 9;
    /**
     * Pixel text sizes used by styleTab. applyTabStyle replaces these defaults with FontSizeHelper
     * results for types 0, 1 and 2.
     */
    protected int unselectedTextSize = 17;
    protected int selectedTextSize = 19;
    /**
     * Given in dp here and converted to px in init. scrollToTab subtracts it, so a target tab
     * other than the first lands this far from the left edge instead of flush against it.
     */
    protected int tabSpacing = 52;
    /**
     * Last target X chosen by scrollToTab. New targets closer than 10dp to it are ignored.
     */
    protected int scrollPosition = 0;
    /**
     * When true, addTabView gives every tab zero padding and weight 1, so the tabs share the strip
     * width.
     */
    protected boolean tabsExpanded = false;
    protected boolean allCaps = true;
    protected boolean scrollToCenter = true;
    /**
     * Set when a click targets a tab other than the pager's current item. It is passed to
     * onTabClick and cleared at the end of onPageSelected.
     */
    protected boolean tabClickPending = false;
    private TabProvider tabProvider;
    /**
     * Written by page callbacks, onSelectionChanged and restored state. styleTab, the indicator
     * and the colour blending all compare against it.
     */
    private int selectedPosition = 0;
    /**
     * Fraction from 0 to 1 of the swipe from selectedPosition toward the next page, as reported by
     * onPageScrolled.
     */
    private float positionOffset = 0f;
    protected int tabCount;
    /**
     * Shared colour list assigned to every tab by styleTab. applyTabStyle replaces it, and the
     * result is null when both resolved colours are 0.
     */
    private ColorStateList textColor = ContextCompat.getColorStateList(getContext(), ChannelAdapter.comp_tab_text_color);
    /**
     * When 0, applyTabStyle takes the second colour from the token theme instead.
     */
    private int secondaryColor = 0;
    private int selectedColor = 0xFF000000;
    private final boolean scrollEnabled;
    /**
     * 每个Tab之间的间距
     */
    private int tabPadding = 12;
    /**
     * Created lazily by initFillPaint and reused for the rectangle indicator.
     */
    private Paint fillPaint;
    private final TabPageListener pageChangeListener;
    /**
     * When true, styleTab removes any shader from the text paint of tabs that are not selected.
     */
    protected boolean clearShaderOnDeselect;
    /**
     * Built once by ensureIndicatorResources. It stays null if conversion or scaling fails, and
     * drawGradientLine then draws nothing.
     */
    private Bitmap gradientBitmap;
    private Paint bitmapPaint;
    private boolean touchHandled;
    /**
     * Passed to FontSizeHelper when scaling text sizes.
     */
    private int defaultVersion = 2;
    /**
     * Chooses the shape in drawRectBackground: 2 gives a pill, and any other value gives the token
     * radius.
     */
    private int qyVersion = 2;
    /**
     * Clears pendingScrollX 500 ms after scrollToTab has used it. onDetachedFromWindow removes it
     * so it never fires after detach.
     */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            pendingScrollX = 0;
        }
    };
    /**
     * addTabView records each created tab index here.
     */
    private collection.IndexCache<Float> tabIndexSet;
    /**
     * Fill colour of the RECT_BG indicator, set per variant by applyTabStyle.
     */
    private int indicatorColor;
    /**
     * When positive, scrollToTab uses this X instead of the target tab's left edge.
     */
    private int pendingScrollX;

    private void initFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
        }
    }

    private final RectF roundRectBounds = new RectF();

    /**
     * Wraps a pager in a TabProvider whose titles are read fresh from the adapter on each call.
     * setViewPager calls this again on every adapter change, so the tabs follow the new adapter.
     */
    private void bindViewPager(ViewPager pager) {
        setTabProvider(new TabProvider() {
            @Override
            public List<TabItem> getBaseTabItems() {
                // A new list is built on every call, and it is empty while the pager has no
                // adapter.
                List<TabItem> titles = new ArrayList<>();
                PagerAdapter adapter = pager.getAdapter();
                if (adapter != null) {
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        titles.add(new TabItem(adapter.getPageTitle(i)));
                    }
                }
                return titles;
            }

            @Override
            public ViewPager getViewPager() {
                return pager;
            }
        });
    }

    /**
     * Starts as the default theme. applyToken replaces it, and applyTabStyle reads it through
     * getUIToken.
     */
    private TokenOverrides uiToken = DefaultTokenTheme.INSTANCE;

    public BaseCompTab(Context context) {
        this(context, null);
    }

    public BaseCompTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCompTab(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Field initialisers, including textColor, which needs getContext, run after super returns and
     * before this body. init must stay last: indicatorColor is reset to 0 here, and applyTabStyle
     * inside init sets it for type 2, so calling init earlier would lose that colour.
     */
    public BaseCompTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scrollEnabled = false;
        clearShaderOnDeselect = false;
        pageChangeListener = new TabPageListener();
        touchHandled = false;
        tabIndexSet = new collection.IndexCache<>(2);
        indicatorColor = 0;
        bitmapSrcRect = new Rect();
        bitmapDstRect = new RectF();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 生成默认态与选中态的文字颜色
     */
    private static ColorStateList createTextColors(int textColor, int selectedtextColor) {
        // With both colours 0 there is nothing to show, so the caller receives null.
        if (textColor == 0 && selectedtextColor == 0) {
            return null;
        }
        // The first argument colours every state except selected plus enabled, and the second
        // colours that one state. ColorStateList returns the first matching row, so the empty
        // catch-all row has to come last.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected, android.R.attr.state_enabled},
                {}
        }, new int[]{selectedtextColor, textColor});
    }

    /**
     * NONE matches neither branch and draws nothing. tabStripHeight is not read.
     */
    private void drawIndicator(Canvas canvas, int tabStripHeight) {
        if (indicatorType == TabStripIndicatorType.GRADIENT_LINE) {
            drawGradientLine(canvas);
        } else if (indicatorType == TabStripIndicatorType.RECT_BG) {
            drawRectBackground(canvas);
        }
    }

    private void drawGradientLine(Canvas canvas) {
        // Types 0 and 2 set the line height to 0, so only type 1 gets past this check.
        if (gradientLineHeight <= 0) {
            return;
        }
        ensureIndicatorResources();
        if (gradientBitmap == null) {
            return;
        }
        View view = tabContainer.getChildAt(this.selectedPosition);
        if (view == null) {
            return;
        }
        // Tab start in strip coordinates, from getTabOffset. A value of 0 or less skips the line.
        float lineLeft = getTabOffset(view, this.selectedPosition);
        if (lineLeft <= 0) {
            return;
        }
        // The line is as wide as the scaled gradient bitmap, not as wide as the tab.
        float lineRight = lineLeft + gradientBitmap.getWidth();
        float nextLineLeft = lineLeft;
        float nextLineRight = lineRight;
        // For the last tab there is no next child, so the "next" position equals the current one
        // and the line stays still.
        View nextTab = tabContainer.getChildAt(this.selectedPosition + 1);
        if (nextTab != null) {
            nextLineLeft = getTabOffset(nextTab, this.selectedPosition + 1);
            nextLineRight = nextLineLeft + gradientBitmap.getWidth();
        }
        float offset = this.positionOffset;
        this.bitmapSrcRect.set(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight());
        //Tab下面的线条滚动效果的实现
        this.bitmapDstRect.left = (lineLeft * (1.0f - offset) + nextLineLeft * offset);
        this.bitmapDstRect.right = (lineRight * (1.0f - offset) + nextLineRight * offset);
        // The line sits indicatorOffset above the tab's bottom edge and is gradientLineHeight
        // tall. The whole bitmap is stretched into this rectangle.
        this.bitmapDstRect.bottom = view.getBottom() - indicatorOffset;
        this.bitmapDstRect.top = this.bitmapDstRect.bottom - gradientLineHeight;
        canvas.drawBitmap(gradientBitmap, bitmapSrcRect, this.bitmapDstRect, bitmapPaint);
    }

    /**
     * Draws a filled rounded box around the selected tab's text in indicatorColor. It does not
     * follow the swipe offset and stays under the selected tab.
     */
    private void drawRectBackground(Canvas canvas) {
        if (tabContainer == null) {
            return;
        }
        View tabView = tabContainer.getChildAt(this.selectedPosition);
        if (tabView == null) {
            return;
        }
        initFillPaint();
        fillPaint.setColor(indicatorColor);

        View textView1 = findTextView(tabView);
        if (textView1 == null) {
            return;
        }
        float r = 0;
        float tabRectX = getTabOffset(tabView, this.selectedPosition);
        roundRectBounds.left = tabRectX - DefaultTokenTheme.INSTANCE.getTabIndicatorPaddingH();

        //文字高度小于最小高度时，上下补齐
        int textH = textView1.getHeight();
        // A non-zero minimum box height applies only to type 2 variants 3 and 4; other styles get
        // 0.
        int maxH = computeExtraPadding(tabType, tabVariant);

        // Vertical padding defaults to 12px. When the minimum height is larger than the text, half
        // the difference goes on each side. For example, minimum 64 and text 40 give 12 per side,
        // so the box is 64 tall.
        Sizing twelveSize = Sizing.obtain("12px");
        float verticalPadding = twelveSize.getSize();
        if (maxH > textH) {
            verticalPadding = (maxH - textH) / 2f;
        }
        roundRectBounds.bottom = textView1.getBottom() + verticalPadding;
        roundRectBounds.top = textView1.getTop() - verticalPadding;

        // Version 2 uses a radius of half the height, which makes a pill with equal horizontal
        // padding. Other versions use the token radius and pad the right side with the token's end
        // padding.
        if (qyVersion == 2) {
            r = roundRectBounds.height() / 2;
            roundRectBounds.left = tabRectX - DefaultTokenTheme.INSTANCE.getTabIndicatorPaddingH();
            roundRectBounds.right = tabRectX + textView1.getWidth() + DefaultTokenTheme.INSTANCE.getTabIndicatorPaddingH();
        } else {
            r = getUIToken().getTabIndicatorRadius();
            roundRectBounds.left = tabRectX - DefaultTokenTheme.INSTANCE.getTabIndicatorPaddingH();
            roundRectBounds.right = tabRectX + textView1.getWidth() + DefaultTokenTheme.INSTANCE.getTabIndicatorPaddingEnd();
        }
        canvas.drawRoundRect(roundRectBounds, r, r, fillPaint);
    }

    /**
     * Renders the drawable at its intrinsic size, using ARGB_8888 unless the drawable is opaque.
     * Any failure, such as a non-positive intrinsic size, returns null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Safe to call repeatedly: the bitmap and paint are created only while null, so a failed
     * bitmap build is retried on the next call.
     */
    private void ensureIndicatorResources() {
        if (gradientBitmap == null) {
            Bitmap bitmap = drawableToBitmap(getResources().getDrawable(TabDrawables.tab_indicator_gradient));
            if (bitmap != null) {
                try {
                    // The rendered drawable is scaled to a fixed 60px by 12px box.
                    gradientBitmap = Bitmap.createScaledBitmap(bitmap, (int) Sizing.obtain("60px").getSize(),
                            (int) Sizing.obtain("12px").getSize(), true);
                } catch (Throwable throwable) {
                }
            }
        }
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
        }
    }


    /**
     * NaN equals only NaN; any other pair counts as equal when the two values differ by less than
     * 0.00001.
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < 0.00001f;
    }

    /**
     * 获取图片对应尺寸
     */
    private Size computeIconSize(Bitmap bitmap) {
        Size size;
        int width;
        int height;
        // Height is capped at the 36px size and width keeps the aspect ratio with integer
        // division. With a cap of 36, a 200x100 bitmap gives 36x72. Without a bitmap the size is a
        // fixed 84px by 36px.
        if (bitmap != null) {
            Sizing dpSize = Sizing.obtain("36px");
            height = (int) Math.min(dpSize.getSize(), bitmap.getHeight());
            width = height * bitmap.getWidth() / bitmap.getHeight();
            size = new Size(width, height);
        } else {
            Sizing dpSize = Sizing.obtain("84px");
            width = (int) dpSize.getSize();
            Sizing dpHSize = Sizing.obtain("36px");
            height = (int) dpHSize.getSize();
            size = new Size(width, height);
        }
        return size;
    }

    /**
     * Passes baseSize, the two scale flags and defaultVersion to FontSizeHelper, then truncates
     * the result to whole pixels.
     */
    private int scaledFontSize(int baseSize) {
        float fontSize = FontSizeHelper.INSTANCE.getFontSize(
                baseSize, 1, allowScale, allowScale3XL, defaultVersion,
                null, false);
        return (int) fontSize;
    }

    /**
     * Picks the strip height from the type, plus the variant for type 2. The chosen size is scaled
     * by FontSizeHelper. Types other than 0 to 2 return sizePx unchanged.
     */
    private int scaleTabSize(int type, int variant, int sizePx) {
        Sizing sizing;
        if (type == 0) {
            sizing = Sizing.obtain("88px");
        } else if (type == 1) {
            sizing = Sizing.obtain("80px");
        } else if (type == 2) {
            if (variant == 3 || variant == 4) {
                sizing = Sizing.obtain("88px");
            } else {
                sizing = Sizing.obtain("80px");
            }
        } else {
            return sizePx;
        }
        return FontSizeHelper.scaleSize((int) sizing.getSize());
    }

    /**
     * Minimum indicator height used by drawRectBackground. It is 0 for everything except type 2
     * variants 3 and 4.
     */
    private int computeExtraPadding(int type, int variant) {
        if (type == 2 && (variant == 3 || variant == 4)) {
            Sizing sizing = Sizing.obtain("64px");
            return FontSizeHelper.scaleSize((int) sizing.getSize());
        }
        return 0;
    }

    /**
     * onMeasure passes the height spec through here. The result is always EXACTLY, so types 0 to 2
     * get a fixed strip height whatever the parent offers.
     */
    private int measureTabWidth(int spec) {
        return View.MeasureSpec.makeMeasureSpec(scaleTabSize(tabType, tabVariant, View.MeasureSpec.getSize(spec)),
                View.MeasureSpec.EXACTLY);
    }

    /**
     * Looks only at the first child of a ViewGroup. A view that is itself a TextView, or has no
     * child, gives null.
     */
    private TextView findTextView(View parent) {
        if (parent instanceof ViewGroup) {
            View child = ((ViewGroup) parent).getChildAt(0);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // fillViewport stretches the RadioGroup to at least the visible width. Without
        // setWillNotDraw(false) the container would skip onDraw and no indicator would appear.
        setFillViewport(true);
        setWillNotDraw(false);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabSpacing, dm);
        // Attributes are read before applyTabStyle so that the style matches the XML type, mode
        // and variant.
        TypedArray a = context.obtainStyledAttributes(attrs, ComponentAttrs.BaseCompTab);
        tabType = a.getInt(ComponentAttrs.BaseCompTab_qyType, tabType);
        tabMode = a.getInt(ComponentAttrs.BaseCompTab_qyMode, tabMode);
        tabVariant = a.getInt(ComponentAttrs.BaseCompTab_qyVariant, tabVariant);
        allowScale = a.getBoolean(ComponentAttrs.BaseCompTab_qyAllowScale, allowScale);
        allowScale3XL = a.getBoolean(ComponentAttrs.BaseCompTab_qyAllowScale3XL, allowScale3XL);
        a.recycle();
        applyTabStyle();
        tabContainer = new RadioGroup(context);
        tabContainer.setOrientation(RadioGroup.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }

    /**
     * Only types 0, 1 and 2 change anything; other values keep the previous settings. Each branch
     * stores a left-padding override for position 0 without refreshing, so it takes effect when
     * tabs are next built.
     */
    private void applyTabStyle() {
        // Type 0 has no indicator, larger text when selected, and the same colour in both states.
        if (tabType == 0) {
            setSpecialTabPaddingLeft(0, (int) Sizing.obtain("32px").getSize(), false);
            tabPadding = (int) Sizing.obtain("20px").getSize();
            gradientLineHeight = 0;
            indicatorType = TabStripIndicatorType.NONE;
            unselectedTextSize = scaledFontSize(6);
            selectedTextSize = scaledFontSize(8);
            selectedColor = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                    0, false, tabMode, getUIToken());
            textColor = createTextColors(selectedColor, selectedColor);
        } else if (tabType == 1) {
            gradientLineHeight = (int) Sizing.obtain("12px").getSize();
            ensureIndicatorResources();
            indicatorOffset = (int) Sizing.obtain("18px").getSize();
            setSpecialTabPaddingLeft(0, (int) Sizing.obtain("32px").getSize(), false);
            indicatorType = TabStripIndicatorType.GRADIENT_LINE;

            tabPadding = (int) Sizing.obtain("30px").getSize();
            unselectedTextSize = scaledFontSize(6);
            selectedTextSize = scaledFontSize(6);

            selectedColor = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                    1, false, tabMode, getUIToken());
            int secondary = secondaryColor;
            if (secondary == 0) {
                secondary = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                        0, false, tabMode, getUIToken());
            }
            textColor = createTextColors(selectedColor, secondary);
        } else if (tabType == 2) {
            gradientLineHeight = 0;
            if (tabVariant == 3) {
                setSpecialTabPaddingLeft(0, (int) Sizing.obtain("56px").getSize(), false);
                tabPadding = (int) Sizing.obtain("28px").getSize();
                unselectedTextSize = scaledFontSize(5);
                selectedTextSize = scaledFontSize(5);

                selectedColor = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                        0, false, tabMode, getUIToken());
                indicatorColor = resolveColor(getUIToken().getTabIndicatorBgColor(), tabMode);
                int secondary = secondaryColor;
                if (secondary == 0) {
                    secondary = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                            4, false, tabMode, getUIToken());
                }
                textColor = createTextColors(selectedColor, secondary);
            } else if (tabVariant == 4){
                setSpecialTabPaddingLeft(0, (int)Sizing.obtain("56px").getSize(), false);
                tabPadding = (int) Sizing.obtain("28px").getSize();
                unselectedTextSize = scaledFontSize(5);
                selectedTextSize = scaledFontSize(5);
                selectedColor = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                        0, true, tabMode, getUIToken());
                int secondary = secondaryColor;
                if (secondary == 0) {
                    secondary = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                            0, true, tabMode, getUIToken());
                }
                textColor = createTextColors(selectedColor, secondary);
                indicatorColor = 0x33FFFFFF;
            } else {
                setSpecialTabPaddingLeft(0, (int)Sizing.obtain("32px").getSize(), false);
                tabPadding = (int) Sizing.obtain("24px").getSize();
                unselectedTextSize = scaledFontSize(5);
                selectedTextSize = scaledFontSize(5);
                selectedColor = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                        0, false, tabMode, getUIToken());
                indicatorColor = resolveColor(getUIToken().getTabIndicatorBgColor(), tabMode);
                int secondary = secondaryColor;
                if (secondary == 0) {
                    secondary = FontSizeHelper.INSTANCE.resolveTokenValueAlias(
                            4, false, tabMode, getUIToken());
                }
                textColor = createTextColors(selectedColor, secondary);
            }
            indicatorType = TabStripIndicatorType.RECT_BG;
        }
    }

    /**
     * Rebuilds every tab from the provider. A null provider, an empty list or a missing container
     * leaves the existing tabs alone. Tabs are added in list order so child index equals item
     * index.
     */
    private void setupTabs(TabProvider provider) {
        if (provider == null) {
            return;
        }
        List<TabItem> titles = provider.getBaseTabItems();
        if (titles == null || titles.size() <= 0 || tabContainer == null) {
            return;
        }
        tabContainer.removeAllViews();
        // tabCount must be set before the loop because sizeTabLayout divides by it for variant 5.
        tabCount = titles.size();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, titles.get(i));
        }
        // This one-shot listener waits for the first layout after the rebuild, because scrollToTab
        // needs real child positions. It removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onSelectionChanged();
            }
        });
    }

    /**
     * Re-syncs selectedPosition with the pager and scrolls the selected tab into view. Layout
     * listeners are posted so they run after the current layout pass.
     */
    private void onSelectionChanged() {
        if (tabContainer == null || selectedPosition < 0) {
            return;
        }
        // Without a pager this is -1, and scrollToTab then finds no child and returns.
        selectedPosition = getCurrentItem();
        if (tabContainer.getChildCount() > selectedPosition) {
            scrollToTab(selectedPosition, 0);
        }
        if (indicatorType != TabStripIndicatorType.NONE) {
            invalidate();
        }
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                for (TabLayoutListener listener : tabLayoutListeners) {
                    if (listener != null) {
                        listener.onLayoutChanged(tabContainer);
                    }
                }
            }
        });
    }

    /**
     * API 30 and later get a state description; older versions fall back to the content
     * description.
     */
    private void setTabDescription(View tab, CharSequence desc) {
        if (tab == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tab.setStateDescription(desc);
        } else {
            tab.setContentDescription(desc);
        }
    }

    /**
     * Cross-fades text colours during a swipe. The current tab fades out over the first 80% of the
     * offset, and the next tab fades in over the last 80%.
     */
    private void applyScrollColors(int tabIndex, float offset) {
        //文本滚动效果
        TextView currentTxtView = findTextView(tabContainer.getChildAt(tabIndex));
        // At rest the current tab is checked. Mid-swipe it is unchecked only when the found view
        // is itself a ViewGroup.
        if (floatsEqual(offset, 0f)) {
            if (!(currentTxtView instanceof Checkable)) {
                if (((Object) currentTxtView) instanceof ViewGroup) {
                    currentTxtView = findTextView((ViewGroup) (Object) currentTxtView);
                    if (currentTxtView instanceof Checkable) {
                        ((Checkable) currentTxtView).setChecked(true);
                    }
                }
            } else {
                ((Checkable) currentTxtView).setChecked(true);
            }
        } else {
            if (((Object) currentTxtView) instanceof ViewGroup) {
                currentTxtView = findTextView((ViewGroup) (Object) currentTxtView);
                if (currentTxtView instanceof Checkable) {
                    ((Checkable) currentTxtView).setChecked(false);
                }
            }
        }
        if (currentTxtView instanceof TextView) {
            // At rest the full colour list is restored, so the selected state chooses the colour.
            // Below 0.8 the blend ratio is 1 - offset*1.25, so offset 0.4 gives 0.5. From 0.8 on,
            // a still-checked tab gets the plain default colour.
            if (floatsEqual(offset, 0f)) {
                setSelectedTextColor(tabIndex, currentTxtView);
            } else if (offset < .8) {
                blendTextColor(tabIndex, currentTxtView, 1 - offset * 1.25f);
            } else {
                if (currentTxtView instanceof Checkable && ((Checkable) currentTxtView).isChecked()) {
                    blendTextColor(tabIndex, currentTxtView, 0);
                }
            }
        }
        View nextChild = tabContainer.getChildAt(tabIndex + 1);
        if (nextChild instanceof ViewGroup) {
            nextChild = findTextView((ViewGroup) nextChild);
        }
        if (nextChild instanceof TextView) {
            // Above 0.2 the next tab's ratio is offset*1.25 - 0.25, so 0.6 gives 0.5 and 1.0 gives
            // 1.0. Otherwise it shows its default colour.
            if (offset > .2) {
                blendTextColor(tabIndex + 1, (TextView) nextChild, offset * 1.25f - 0.25f);
            } else {
                blendTextColor(tabIndex + 1, (TextView) nextChild, 0);
            }
        }
    }

    /**
     * Ratio 0 gives the tab's default colour, and ratio 1 gives its selected colour. Tabs without
     * a recorded colour list are left unchanged.
     */
    private void blendTextColor(int tabIndex, TextView tabView, float offset) {
        if (tabView == null) {
            return;
        }
        final ColorStateList textColor = textColors.get(tabIndex);
        if (textColor == null) {
            return;
        }
        // White is the not-found fallback here. Any white result, including a genuinely white
        // default, moves on to the enabled-state lookup, which falls back to 0xFF333333.
        int defColor = textColor.getColorForState(HorizontalScrollView.EMPTY_STATE_SET, 0xFFFFFFFF);
        if (defColor == 0xFFFFFFFF) {
            defColor = textColor.getColorForState(HorizontalScrollView.ENABLED_STATE_SET, 0xFF333333);
        }
        int selColor = textColor.getColorForState(SELECTED_ENABLED_STATE, defColor);
        tabView.setTextColor(ColorUtils.blendARGB(defColor, selColor, offset));
    }

    /**
     * 设置Tab左右padding，未单独指定时使用tabPadding
     */
    private void applyTabPadding(View tabView, int index) {
        if (tabView == null) {
            return;
        }
        // Missing overrides use tabPadding. Vertical padding is always reset to 0.
        int paddingLeft = paddingLeftOverrides.get(index, tabPadding);
        int paddingRight = paddingRightOverrides.get(index, tabPadding);
        tabView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * The list is recorded per index only when the view exists. The blending code later reads it
     * back from there.
     */
    private void setTabTextColor(TextView tabView, int index, ColorStateList textColor) {
        if (tabView != null) {
            tabView.setTextColor(textColor);
            textColors.put(index, textColor);
        }
    }

    /**
     * Chooses the URL from the selection state and dark mode. The view tag holds the last
     * requested URL, so a repeat request for the same URL reuses the current background instead of
     * loading again.
     */
    private void loadTabIcon(int index, final DraweeRadioButton tabView, TabItem title) {
        String iconUrl = title.getIconUrl(index == selectedPosition);
        Object tag = tabView.getTag(DimenUtil.tab_icon_tag);
        if (tag instanceof String && TextUtils.equals((String) tag, iconUrl)) {
            Drawable oldBg = tabView.getBackground();
            if (oldBg instanceof BitmapDrawable) {
                setTabBackground(tabView, ((BitmapDrawable) oldBg).getBitmap());
            }
            return;
        }
        tabView.setTag(DimenUtil.tab_icon_tag, iconUrl);
        ImageLoader.loadImage(getContext(), iconUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int statusCode) {

            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                Object tag = tabView.getTag(DimenUtil.tab_icon_tag);
                // Drops a late result for a URL the tab no longer wants, which happens when a
                // newer request has replaced the tag.
                if (tag instanceof String && !TextUtils.equals((CharSequence) tag, url)) {
                    return;
                }
                Size size = computeIconSize(bitmap);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
                ViewGroup.LayoutParams oldParams = tabView.getLayoutParams();
                // Layout params are replaced only when the size changes or the old params are not
                // margin params, which avoids a relayout on each reload. Load errors leave the
                // previous background in place.
                if (!(oldParams instanceof MarginLayoutParams) ||
                        oldParams.height != layoutParams.height ||
                        oldParams.width != layoutParams.width) {
                    layoutParams.gravity = Gravity.CENTER;
                    tabView.setLayoutParams(layoutParams);
                }
                BitmapDrawable bgDrawable = new BitmapDrawable(bitmap);
                tabView.setBackgroundInternal(bgDrawable);
            }
        }, false);
    }

    private void setTabBackground(DraweeRadioButton tabView, Bitmap bitmap) {
    }

    /**
     * An image tab shows no text. Its title becomes the accessibility description, and the icon is
     * loaded into the radio button's background. The local tabContainer here is the new tab's
     * FrameLayout, not the strip.
     */
    private void addImageTab(int index, TabItem title) {
        CharSequence text = null;
        if (TabItem.getTitle(title) != null) {
            text = TabItem.getTitle(title).toString();
        }
        ViewGroup tabContainer = createTabLayout(index, null);
        DraweeRadioButton tabRef = (DraweeRadioButton) findRadioButton(tabContainer);
        if (tabRef != null) {
            tabRef.setText(null);
        }
        setTabDescription(tabContainer, TabItem.getTitle(title));
        loadTabIcon(index, tabRef, title);
    }

    /**
     * Tabs take either zero padding or per-index padding, and expanded layout params when
     * tabsExpanded is set. The click listener captures this index, so indices must match child
     * positions.
     */
    private void addTabView(final int index, final View tabView) {
        if (tabsExpanded) {
            tabView.setPadding(0, 0, 0, 0);
        } else {
            applyTabPadding(tabView, index);
        }
        RadioGroup.LayoutParams rgLayoutParams = tabsExpanded ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams();
        tabContainer.addView(tabView, index, rgLayoutParams);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int currentItem = BaseCompTab.this.getCurrentItem();
                final int onClickPosition = index;
                if (currentItem != onClickPosition) {
                    // This is set before the subclass veto, so a consumed click still leaves it
                    // true until the next onPageSelected.
                    BaseCompTab.this.tabClickPending = true;
                }
                if (BaseCompTab.this.shouldConsumeTabClick(onClickPosition, tabView)) {
                    return;
                }
                //触发文字效果并实现页面切换效果
                setCurrentItem(index);
                if (tabEventListener != null) {
                    tabEventListener.onTabClick(BaseCompTab.this, tabClickPending, index);
                }
            }
        });
        tabIndexSet.record(index);
    }


    /**
     * Type 2 means all four icon URLs were given. Any other item becomes a text tab.
     */
    private void addTab(int index, TabItem title) {
        if (title.getType() == 2) {
            addImageTab(index, title);
        } else {
            addTextTab(index, title);
        }
    }

    /**
     * Wraps a centred radio button in a FrameLayout. The radio button is not clickable, so taps
     * reach the frame's click listener, and the blank button drawable hides the radio mark.
     */
    private ViewGroup createTabLayout(int index, String value) {
        FrameLayout tabLayout = new FrameLayout(getContext());
        DraweeRadioButton tabRef = new DraweeRadioButton(getContext());
        tabRef.setButtonDrawable(new ColorDrawable());
        tabRef.setText(value);
        tabRef.setChecked(false);
        tabRef.setClickable(false);
        tabRef.setGravity(Gravity.CENTER);
        tabRef.setLines(1);
        tabRef.setIncludeFontPadding(false);
        tabRef.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams rbLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rbLayoutParams.gravity = Gravity.CENTER;
        tabLayout.addView(tabRef, rbLayoutParams);
        // Must come before sizeTabLayout, which casts the frame's layout params to RadioGroup
        // params; those exist only after the frame is added to the RadioGroup.
        addTabView(index, tabLayout);
        sizeTabLayout(index, tabLayout);
        return tabLayout;
    }

    private void addTextTab(int index, TabItem title) {
        // A null title becomes an empty string.
        String text = TabItem.getTitle(title) != null ? TabItem.getTitle(title).toString() : "";
        ViewGroup tabViewContainer = createTabLayout(index, text);
        RadioButton tabRef = findRadioButton(tabViewContainer);
        styleTab(tabRef, index);
    }

    /**
     * Gives the X where the indicator starts, including the strip's own left padding. Normally
     * this is the tab's left edge plus its left padding, e.g. 0 + 200 + 24 = 224. Variant 5
     * centres on the text instead: a tab at 300 that is 200 wide with 80-wide text gives 300 + 100
     * - 40 = 360, plus 4px on the first tab.
     */
    protected float getTabOffset(View tabView, int position) {
        if (tabVariant == 5) {
            View textView = findTextView(tabView);
            int currentFix = 0;
            if (position == 0) {
                Sizing fix = Sizing.obtain("4px");
                currentFix = (int) fix.getSize();
            }
            float right = getPaddingLeft() + tabView.getLeft() + (tabView.getWidth() / 2.0f) - (textView.getWidth() / 2.0f);
            return currentFix + right;
        }
        return getPaddingLeft() + tabView.getLeft() + tabView.getPaddingLeft();
    }

    private RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * Variant 5 splits the screen width, minus the side padding on both sides, equally between
     * tabs, and the side padding becomes the first tab's left margin. For example, 1080 wide with
     * 48 padding and 4 tabs gives (1080 - 96) / 4 = 246 each.
     */
    private void sizeTabLayout(int position, FrameLayout tabLayout) {
        if (tabVariant == 5) {
            int screenWidth = ScreenSizes.getScreenWidth(getContext());
            int screenPadding = (int) DefaultTokenTheme.INSTANCE.getScreenSidePadding();
            ViewGroup.LayoutParams p = tabLayout.getLayoutParams();
            RadioGroup.LayoutParams rgLayoutParams = (RadioGroup.LayoutParams) p;
            rgLayoutParams.width = (screenWidth - screenPadding * 2) / tabCount;
            if (position == 0) {
                rgLayoutParams.leftMargin = screenPadding;
            }
        }
    }

    /**
     * Re-applies background, padding and icon or text style to the existing tabs without
     * rebuilding them. onPageSelected calls it so sizes, typefaces and colours follow the new
     * selection. Only indices present both as children and in tabCount are touched.
     */
    private void refreshTabs() {
        if (tabContainer == null) {
            return;
        }
        int childCount = Math.min(tabContainer.getChildCount(), tabCount);
        for (int i = 0; i < childCount; i++) {
            final View child = tabContainer.getChildAt(i);
            if (child != null) {
                if (tabBackgroundRes == TabDrawables.tab_item_bg) {
                    child.setBackground(null);
                } else {
                    child.setBackgroundResource(tabBackgroundRes);
                }
                restoreTabPadding(child, i);
                final RadioButton textView = findRadioButton(child);
                if (textView != null) {
                    if (tabProvider == null) {
                        continue;
                    }
                    // Items are re-fetched for each child. The pager-backed provider builds a new
                    // list on every call.
                    List<TabItem> titles = tabProvider.getBaseTabItems();
                    if (titles != null && titles.size() > 0 && i >= 0 && i < titles.size()) {
                        TabItem title = titles.get(i);
                        if (title.getType() == 2) {
                            loadTabIcon(i, (DraweeRadioButton) textView, title);
                        } else {
                            styleTab(textView, i);
                        }
                    }
                }
            }
        }
    }

    private final int touchSlop;

    /**
     * Accepts the view itself or only its first child; anything deeper gives null.
     */
    public RadioButton findRadioButton(View position) {
        if (position instanceof RadioButton) {
            return (RadioButton) position;
        } else {
            if (position instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) position;
                if (viewGroup.getChildCount() > 0) {
                    View child = viewGroup.getChildAt(0);
                    if (child instanceof RadioButton) {
                        return (RadioButton) child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Converts the stored int mode through QYCTextMode.fromValue before reading the colour.
     */
    public int resolveColor(UIColor color, final int mode){
        return color.getColorForMode(QYCTextMode.Companion.fromValue(mode));
    }

    /**
     * An override of 0 or a missing override keeps the tab's current padding on that side. Padding
     * is set only when something changes, which avoids a needless relayout, and top and bottom are
     * kept.
     */
    protected void restoreTabPadding(View tabView, int tabPosition) {
        final int leftPadding = tabView.getPaddingLeft();
        final int rightPadding = tabView.getPaddingRight();
        final int topPadding = tabView.getPaddingTop();
        final int bottomPadding = tabView.getPaddingBottom();
        int right = paddingLeftOverrides.get(tabPosition, 0);
        int left = paddingRightOverrides.get(tabPosition, 0);
        if (right == 0) {
            right = leftPadding;
        }
        if (left == 0) {
            left = rightPadding;
        }
        if (right != leftPadding || left != rightPadding) {
            tabView.setPadding(right, topPadding, left, bottomPadding);
        }
    }

    /**
     * Subclass hook. Returning true makes TabPageListener ignore that state change completely,
     * including the forward to pageListener.
     */
    protected boolean shouldSkipScrollState(int state) {
        return false;
    }

    /**
     * Returns -1 when no pager is attached.
     */
    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Subclass hook. Returning true cancels the page switch and the onTabClick callback for that
     * click.
     */
    protected boolean shouldConsumeTabClick(int position, View tabView) {
        return false;
    }

    /**
     * Restores the whole colour list, so the view's selected state picks the colour again after
     * blending.
     */
    protected void setSelectedTextColor(int position, TextView textView) {
        if (textView == null) {
            return;
        }
        ColorStateList colorList = textColors.get(position);
        if (colorList == null) {
            return;
        }
        textView.setTextColor(colorList);
    }

    /**
     * The target is pendingScrollX when positive, otherwise the tab's left edge plus offset. Moves
     * under 10dp from the last target are skipped. The centred tab is returned only when centring
     * happens; every other path returns null.
     */
    public View scrollToTab(int position, int offset) {
        if (tabCount == 0) {
            return null;
        }
        int scrollX = pendingScrollX;
        if (scrollX > 0) {
            // The pending value is cleared 500 ms later by resetScrollRunnable.
            postDelayed(resetScrollRunnable, 500L);
        } else {
            View child = tabContainer.getChildAt(position);
            if (child == null) {
                return null;
            }
            scrollX = child.getLeft() + offset;
        }
        // Only the first tab at rest keeps its exact left edge; every other target is pulled back
        // by tabSpacing.
        if (position > 0 || offset > 0) {
            scrollX -= tabSpacing;
        }
        if (Math.abs(scrollX - scrollPosition) > ScreenUtils2.dipToPx(10.0F)) {
            scrollPosition = scrollX;
            if (scrollToCenter) {
                View child = tabContainer.getChildAt(position);
                if (child == null) {
                    return null;
                }
                int measuredWidth = child.getMeasuredWidth();
                // Centres the tab in the strip. For example, left 600, width 200, strip width 1000
                // and strip left 0 give 600 + 100 - 500 + 0 = 200.
                smoothScrollTo(child.getLeft() + measuredWidth / 2 - getWidth() / 2 + getLeft(), 0);
                return child;
            }
            scrollTo(scrollX, 0);
        }
        return null;
    }

    /**
     * Selection is decided by comparing against selectedPosition, so callers must update it first.
     * The size check skips setTextSize calls that would not change anything.
     */
    protected void styleTab(TextView tabView, int position) {
        if (tabView == null) {
            return;
        }
        if (position == selectedPosition && selectedTextSize > 0) {
            if (Float.compare(tabView.getTextSize(), selectedTextSize) != 0) {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            }
        } else {
            if (Float.compare(tabView.getTextSize(), unselectedTextSize) != 0) {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
        }
        // The selected tab gets typeface 1 from FontSizeHelper, and the others get typeface 0.
        tabView.setTypeface(position == selectedPosition ? FontSizeHelper.INSTANCE.loadTypeface(getContext(), 1)
                : FontSizeHelper.INSTANCE.loadTypeface(getContext(), 0));
        // The selected flag drives the selected row of the shared colour list.
        tabView.setSelected(selectedPosition == position);
        setTabTextColor(tabView, position, textColor);
        tabView.setAllCaps(allCaps);
        if (clearShaderOnDeselect && tabView.getPaint() != null && getCurrentSelectedPosition() != position) {
            tabView.getPaint().setShader(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (resetScrollRunnable != null) {
            removeCallbacks(resetScrollRunnable);
        }
    }

    /**
     * onDraw runs before the children are drawn, so the indicator appears beneath the tab text.
     * Nothing is drawn in the layout editor, when there are no tabs, or while the height is 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        if (height > 0) {
            drawIndicator(canvas, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Tracking also runs here so the pointer state is set even when a child receives the touch
        // stream.
        trackPointer(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The width spec passes through unchanged, and the height spec is replaced by the style's
        // exact height.
        super.onMeasure(widthSpec, measureTabWidth(heightSpec));
    }

    /**
     * A ClassCastException from the parent's restore is ignored so a mismatched state cannot crash
     * restoration. Only selectedPosition is applied from the saved state.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState savedState = (SavedState) state;
        try {
            super.onRestoreInstanceState(savedState.getSuperState());
        } catch (final ClassCastException cce) {
        }
        selectedPosition = savedState.selectedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.selectedPosition = selectedPosition;
        final View tabView = tabContainer != null ? tabContainer.getChildAt(selectedPosition) : null;
        if (tabView != null) {
            // Records the selected tab's left edge, or leaves 0 when there is no such tab.
            savedState.scrollX = tabView.getLeft();
        }
        return savedState;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards every scroll change to the layout listeners, skipping null entries.
        for (TabLayoutListener listener : tabLayoutListeners) {
            if (listener != null) {
                listener.onScrolled(this, l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPointer(ev);
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the pointer has moved more than the touch slop from the X
                // recorded at down or at the last pointer change. Drag listeners are notified once
                // per gesture, using a copied list so a listener can unregister while being
                // notified.
                if (touchTracking) {
                    if (activePointerId == -1) {
                        return super.onTouchEvent(ev);
                    }
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex >= ev.getPointerCount() || pointerIndex < 0) {
                        return super.onTouchEvent(ev);
                    }
                    float x = ev.getX(pointerIndex);
                    float dx = x - lastTouchX;
                    if (Math.abs(dx) > touchSlop) {
                        if (!dragging) {
                            dragging = true;
                            if (dragListeners != null) {
                                ArrayList<TabDragListener> taskList = (ArrayList<TabDragListener>) dragListeners.clone();
                                for (TabDragListener listener : taskList) {
                                    listener.onMoved();
                                }
                            }
                        }
                    }
                }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Keeps activePointerId and lastTouchX on one pointer across multi-touch. A new pointer takes
     * over on pointer-down. Up and cancel end the gesture.
     */
    private void trackPointer(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastTouchX = ev.getX();
                touchTracking = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                activePointerId = ev.getPointerId(index);
                lastTouchX = ev.getX(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = ev.getActionIndex();
                final int pointerId = ev.getPointerId(index);
                if (pointerId == activePointerId) {
                    // Pick a new pointer to pick up the slack.
                    final int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastTouchX = ev.getX(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (touchTracking) {
                    touchTracking = false;
                }
                break;
        }
    }

    @Override
    public void saveHierarchyState(SparseArray<Parcelable> container) {
        super.saveHierarchyState(container);
    }

    /**
     * Out-of-range positions are ignored. The pager jumps without animation, and any exception it
     * throws is printed instead of propagated.
     */
    public void setCurrentItem(int targetPosition) {
        try {
            if (targetPosition >= 0 && targetPosition < tabCount) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(targetPosition, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next draw of the rectangle indicator; it does not invalidate by itself.
     */
    public void setQYVersion(int version) {
        qyVersion = version;
    }

    /**
     * Each of these setters acts only on a real change: it restyles, then rebuilds all tabs so
     * they pick up the new sizes and colours.
     */
    public void setQyAllowScale(boolean allow) {
        if (allowScale != allow) {
            allowScale = allow;
            applyTabStyle();
            setupTabs(tabProvider);
        }
    }

    public void setQyAllowScale3XL(boolean allow) {
        if (allowScale3XL != allow) {
            allowScale3XL = allow;
            applyTabStyle();
            setupTabs(tabProvider);
        }
    }

    public void setQyMode(int qyMode) {
        if(tabMode != qyMode) {
            tabMode = qyMode;
            applyTabStyle();
            setupTabs(tabProvider);
        }
    }

    public void setQyType(int qyType) {
        if (tabType != qyType) {
            tabType = qyType;
            applyTabStyle();
            setupTabs(tabProvider);
        }
    }

    public void setQyVariant(int qyVariant) {
        if(tabVariant != qyVariant) {
            tabVariant = qyVariant;
            applyTabStyle();
            setupTabs(tabProvider);
        }
    }

    public void setQyVersion(int version) {
    }

    public void setSizes(int qyTSize) {
    }

    /*指定某个Tab的左侧padding，immediate为true时立即刷新所有Tab*/
    public void setSpecialTabPaddingLeft(int tabPosition, int padding, boolean immediate) {
        // Without immediate, the value is used the next time tabs are built or refreshed.
        paddingLeftOverrides.put(tabPosition, padding);
        if (immediate) {
            refreshTabs();
        }
    }

    public void setTabEventChangeListener(TabEventListener l) {
        this.tabEventListener = l;
    }

    public void setToScrollCenter(boolean scrollCenter) {
        this.scrollToCenter = scrollCenter;
    }

    /**
     * Binds the strip to the pager now if it has an adapter, and again whenever the adapter
     * changes. Removing the listener before adding it keeps a repeated call from registering it
     * twice.
     */
    @Deprecated
    public void setViewPager(final ViewPager viewPager) {
        if (viewPager != null) {
            if (adapterChangeListener == null) {
                adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                    @Override
                    public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                        bindViewPager(viewPager);
                    }
                };
            }
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            viewPager.addOnAdapterChangeListener(adapterChangeListener);
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                bindViewPager(viewPager);
            }
        }
    }

    public void setTabProvider(TabProvider provider) {
        setTabProviderWithSelection(provider, -1);
    }

    /**
     * Stores the provider and takes its pager when it returns one; otherwise an existing pager is
     * kept, or an unattached pager is created whose adapter counts and titles the provider's
     * items. The listener is re-registered without duplicates, then the tabs are rebuilt.
     */
    public void setTabProviderWithSelection(TabProvider provider, int selPosition) {
        if (provider != null) {
            tabProvider = provider;
            if (provider.getViewPager() instanceof ViewPager) {
                viewPager = provider.getViewPager();
            }
            if (viewPager == null) {
                viewPager = new ViewPager(getContext());
                PagerAdapter adapter = new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return tabProvider.getBaseTabItems().size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return false;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return TabItem.getTitle(tabProvider.getBaseTabItems().get(position));
                    }
                };
                viewPager.setAdapter(adapter);
            }
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
            setupTabs(provider);
            // Negative positions leave the pager's current item as it is.
            if (selPosition >= 0) {
                viewPager.setCurrentItem(selPosition);
            }
            // Reports the current item with the changed flag false.
            if (tabEventListener != null) {
                tabEventListener.onPageSelected(this, false, viewPager.getCurrentItem());
            }
        }
    }

    private final ArrayList<TabDragListener> dragListeners = null;
    private boolean dragging = false;
    private float lastTouchX = 0f;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private boolean touchTracking = false;

    /**
     * Notified after selection re-syncs and on every scroll change.
     */
    private final List<TabLayoutListener> tabLayoutListeners = new ArrayList<>();

    private TokenOverrides getUIToken() {
        return uiToken;
    }

    @Override
    public void applyToken(TokenOverrides token) {
        if (token == null) {
            token = DefaultTokenTheme.INSTANCE;
        }
        uiToken = token;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException e) {
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void applyInfo(ComponentStyle info) {
        if (info != null) {
            if (info.getToken() != null) {
                applyToken(info.getToken());
            }
            switch (info.getType().getQycAttribute()) {
                case "primary":
                    tabType = 0;
                    break;
                case "secondary":
                    tabType = 1;
                    break;
                case "tertiary":
                    tabType = 2;
                    break;
                default:
                    tabType = 0;
            }
            switch (info.getVariant().getQycAttribute()) {
                case "01":
                    tabVariant = 1;
                    break;
                case "02":
                    tabVariant = 2;
                    break;
                case "03":
                    tabVariant = 3;
                    break;
                case "04":
                    tabVariant = 4;
                    break;
                case "05":
                    tabVariant = 5;
                    break;
                default:
                    tabVariant = 1;
                    break;
            }
        }
        applyTabStyle();
    }

    /**
     * Carries selectedPosition and the selected tab's left edge across recreation.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int scrollX;
        private int selectedPosition;

        /**
         * Fields are read in the same order writeToParcel writes them; changing one order without
         * the other corrupts the state.
         */
        private SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();
            scrollX = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
            dest.writeInt(scrollX);
        }
    }

    public interface TabDragListener {
        void onMoved();
    }

    protected class TabPageListener implements ViewPager.OnPageChangeListener {
        /**
         * Translates pager events into tab updates, then forwards each event to pageListener.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (shouldSkipScrollState(state)) {
                return;
            }
            // When a swipe settles, the strip scrolls to the pager's current item.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                BaseCompTab.this.scrollToTab(getCurrentItem(), 0);
            }
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moving to a new base position clears the RadioGroup's checked button before the
            // colours are blended.
            if (selectedPosition != position) {
                tabContainer.clearCheck();
            }
            selectedPosition = position;
            BaseCompTab.this.positionOffset = positionOffset;
            // When not centring, the strip follows the swipe by a fraction of the tab's width: a
            // 200-wide tab at offset 0.5 scrolls to its left edge plus 100.
            if (!BaseCompTab.this.scrollToCenter && findTextView(tabContainer.getChildAt(position)) != null) {
                scrollToTab(position, (int) (tabContainer.getChildAt(position).getWidth() * positionOffset));
            }
            applyScrollColors(selectedPosition, BaseCompTab.this.positionOffset);
            if (indicatorType != TabStripIndicatorType.NONE) {
                invalidate();
            }
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Compared before the overwrite, so it is true only if the stored position still
            // differed at this point.
            boolean changed = selectedPosition != position;
            selectedPosition = position;
            if (BaseCompTab.this.scrollToCenter) {
                scrollToTab(position, 0);
            }
            // Restyles every tab for the new selection before listeners hear about it.
            refreshTabs();
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
            if (tabEventListener != null) {
                tabEventListener.onPageSelected(BaseCompTab.this, changed, selectedPosition);
            }
            tabClickPending = false;
        }
    }

    public interface TabEventListener {
        /**
         * select carries whether the position changed; onTabClick carries the pending-click flag
         * at click time.
         */
        void onPageSelected(BaseCompTab baseCompTab, boolean select, int index);

        void onTabClick(BaseCompTab baseTab, boolean clickPending, int index);
    }

    /**
     * Supplies an empty onPageSelected so subclasses only need onTabClick.
     */
    public static abstract class TabEventAdapter implements TabEventListener {
        @Override
        public void onPageSelected(BaseCompTab baseCompTab, boolean select, int index) {

        }
    }

    public static class TabItem {
        private CharSequence title;
        private int type;

        private String iconUrl;
        private String selectedIconUrl;
        private String darkIconUrl;
        private String darkSelectedIconUrl;

        /**
         * Text-only items are type 1.
         */
        public TabItem(CharSequence text) {
            this.title = text;
            this.type = 1;
        }

        public TabItem(CharSequence text, String selectedIconUrl, String iconUrl, String darkSelIconUrl, String darkIconUrl) {
            this.title = text;
            // All four URLs must be non-empty for an image item; otherwise the URLs are dropped
            // and the item becomes text.
            if (TextUtils.isEmpty(selectedIconUrl) || TextUtils.isEmpty(iconUrl)
            || TextUtils.isEmpty(darkSelIconUrl) || TextUtils.isEmpty(darkIconUrl)) {
                this.type = 1;
            } else {
                //there are all four images
                this.type = 2;
                this.selectedIconUrl = selectedIconUrl;
                this.iconUrl = iconUrl;
                this.darkSelectedIconUrl = darkSelIconUrl;
                this.darkIconUrl = darkIconUrl;
            }
        }

        static CharSequence getTitle(TabItem item) {
            return item.title;
        }

        public int getType() {
            return type;
        }

        public String getIconUrl(boolean isSelected) {
            // Dark mode prefers the dark URL when it is non-empty and otherwise falls back to the
            // light one.
            boolean isDarkMode = QYCContextInit.Companion.getInstanceLazy().getTextMode() == QYCTextMode.DARK;
            if (isSelected) {
                return (isDarkMode && !TextUtils.isEmpty(darkSelectedIconUrl)) ? darkSelectedIconUrl : selectedIconUrl;
            } else {
                return (isDarkMode && !TextUtils.isEmpty(darkIconUrl)) ? darkIconUrl : iconUrl;
            }
        }
    }

    public interface TabLayoutListener {
        void onLayoutChanged(ViewGroup tabContainer);

        void onScrolled(ViewGroup container, int left, int top, int oldleft, int oldtop);
    }

    /**
     * Returning null from getViewPager leaves setTabProviderWithSelection to keep its current
     * pager or create one.
     */
    public interface TabProvider {
        List<TabItem> getBaseTabItems();

        ViewPager getViewPager();
    }

    /**
     * For providers without a pager; the strip then manages its own unattached pager.
     */
    public static abstract class TabProviderBase implements TabProvider {
        @Override
        public ViewPager getViewPager() {
            return null;
        }
    }

    /**
     * Chosen by applyTabStyle: NONE for type 0, GRADIENT_LINE for type 1, RECT_BG for type 2.
     */
    protected TabStripIndicatorType indicatorType = TabStripIndicatorType.NONE;
    /**
     * Only 0, 1 and 2 are styled; applyInfo maps primary, secondary and tertiary to them.
     */
    private int tabType = 0;
    /**
     * Passed to the token colour lookups and to resolveColor.
     */
    private int tabMode = 2;
    /**
     * Variants 3 and 4 change type 2 styling and height, and variant 5 switches to equal-width
     * tabs with centred indicator offsets.
     */
    private int tabVariant = 1;
    private boolean allowScale = true;
    private boolean allowScale3XL = true;
    /**
     * The line is drawn only when this is positive; applyTabStyle sets it to 0 for types 0 and 2.
     */
    private int gradientLineHeight = 6;
}
