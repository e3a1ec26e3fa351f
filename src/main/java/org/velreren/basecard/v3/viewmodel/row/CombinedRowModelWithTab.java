/*
 * Builds a combined card row whose background view draws a tab strip above the rows and shows an
 * image chosen by the default tab button. onCreateView stacks a TabViewMock behind the rows
 * container inside a FrameLayout and records the sub-row holders. handleBg finds the default
 * button in the first left block of the card's top banner, tells the TabViewMock which slot is
 * selected, tags the background view with the chosen image URL and posts a BgLoadTask. That task
 * sizes the background to the summed sub-row heights, then loads the image and applies it only if
 * the tag still holds the same URL.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.BitmapUtils;
import util.ColorUtils;

import androidx.collection.SparseArrayCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.error.ErrorReporter;
import theme.ThemeHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.cropview.TopCropImage;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import p50.ColorRes;
import p50.DrawableRes;
import p50.ViewIds;

/**
 * 带tab锚点的组合卡片，含渐变背景处理
 */
public class CombinedRowModelWithTab extends CombinedRowModelSimple {
    /**
     * Process-wide record of tab images already requested for preloading, keyed by url.hashCode().
     * Because it is static it is shared by every instance, and two URLs with equal hashes count as
     * one.
     */
    private static final SparseArrayCompat<Boolean> mCache = new SparseArrayCompat<>();
    /**
     * Last posted background task, kept so the next handleBg call can remove it from the root
     * view's queue before posting a new one.
     */
    private BgLoadTask mBgTask;
    public CombinedRowModelWithTab(CardModelHolder cardModelHolder, List rowList, ICardMode cardMode, int rowWidth, RowModelType type) {
        super(cardModelHolder, rowList, cardMode, rowWidth, type);
    }

    /**
     * Layers the bitmap, or a transparent color when it is null, under a vertical gradient of
     * black in dark mode or white otherwise. LayerDrawable draws index 0 first, so the gradient
     * covers the image.
     */
    private static void createBackground(Bitmap bp, View view) {
        // 构造一个图片和渐变的drawable
        Drawable[] drawables = new Drawable[2];
        if (bp != null) {
            drawables[0] = new BitmapDrawable(view.getResources(), bp);
        } else {
            drawables[0] = new ColorDrawable(Color.TRANSPARENT);
        }
        String colorStr = CardContext.isDarkMode() ? "#000000" : "#FFFFFF";
        drawables[1] = getGradientDrawableTopBottom(ColorUtils.parseColor(colorStr));
        LayerDrawable ld = new LayerDrawable(drawables);
        view.setBackground(ld);
    }

    /**
     * 根据baseColor生成从上到下的线性渐变Drawable,0-1之间的渐变功能实现
     *
     * @param baseColor 传入的基准色
     * @return 动态生成的LinearGradient Drawable
     */
    private static GradientDrawable getGradientDrawableTopBottom(int baseColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int colors[] = new int[2];
        // The base color is given an alpha factor of 0 at the top and 1 at the bottom through
        // ColorUtils.applyAlpha.
        colors[0] = ColorUtils.applyAlpha(0.0f, baseColor);// 当百分比为0的时候的颜色
        colors[1] = ColorUtils.applyAlpha(1.0f, baseColor);// 当百分比为1的时候的颜色

        // From API 29 the two colors are pinned to offsets 0 and 1 explicitly; earlier versions
        // space the colors evenly, which for two colors gives the same ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float[] position = {0.0f, 1.0f};
            gd.setColors(colors, position);
        } else {
            gd.setColors(colors);
        }
        return gd;
    }

    /**
     * For each button, picks dark_pic or light_pic by mode and starts a listener-less load only
     * the first time that URL's hash is seen in this process.
     */
    private void preloadRes(List<Button> buttonList, boolean darkMode) {
        if (!CollectionUtils.isNotEmpty(buttonList)) {
            return;
        }
        for (int i = 0, len = buttonList.size(); i < len; i++) {
            Button b = buttonList.get(i);
            String url = b.getVauleFromKv(darkMode ? "dark_pic" : "light_pic");
            if (url != null) {
                boolean exist = mCache.containsKey(url.hashCode());
                if (!exist) {
                    ImageLoader.loadImage(QyContext.getAppContext(), url, null);
                    // The mark is written right after the request whatever its outcome, so a URL
                    // whose load fails is not requested again.
                    mCache.put(url.hashCode(), true);
                }
            }
        }
    }

    @Override
    protected void handleBg(CombinedRowModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        // Elder mode, large or extra-large font sizes, and a missing row list or sub-row holder
        // list all skip background handling; the background view then keeps whatever it showed
        // before.
        if (isSuperElderModel || FontUtils.getFontSizeType() == FontUtils.FontSizeType.LARGE
                || FontUtils.getFontSizeType() == FontUtils.FontSizeType.EXTRALARGE
                || !CollectionUtils.isNotEmpty(mRowList) || !CollectionUtils.isNotEmpty(viewHolder.subRowHolderList))  {
            return;
        }
        if (mCard == null || mCard.topBanner == null || mCard.topBanner.leftBlockList == null) {
            return;
        }
        // Only the first block of topBanner.leftBlockList is read as the tab bar, and its buttons
        // are the tabs.
        Block tabBlock = CollectionUtils.getItemSafe(mCard.topBanner.leftBlockList, 0);
        if (tabBlock == null) {
            return;
        }
        List<Button> buttonList = tabBlock.buttonItemList;
        if (!CollectionUtils.isNotEmpty(buttonList)) {
            return;
        }
        boolean darkMode = CardContext.isDarkMode();
        preloadRes(buttonList, darkMode);
        Button defaultButton = null;
        // 1-based position of the first default button, left at 0 when no button is default. For
        // buttons [A, B(default), C] the loop stops at i = 1 and gives tabIndex 2.
        int tabIndex = 0;
        for (int i = 0, len = buttonList.size(); i < len; i++) {
            Button button = buttonList.get(i);
            boolean isDefault = button.isDefault();
            if (isDefault) {
                tabIndex = i + 1;
                defaultButton = button;
                break;
            }
        }
        String finalBgImgUrl = null;
        // In dark mode dark_pic is preferred, falling back to light_pic when empty; in light mode
        // only light_pic is read. Without a default button the URL stays null.
        if (null != defaultButton) {
            if (darkMode) {
                finalBgImgUrl = defaultButton.getVauleFromKv("dark_pic");
            }
            if (TextUtils.isEmpty(finalBgImgUrl) || !darkMode) {
                finalBgImgUrl = defaultButton.getVauleFromKv("light_pic");
            }
        }
        View bgView = viewHolder.mBgImageView;
        // The indicator update applies only when the background view is a TabViewMock, as
        // onCreateView creates; it receives the button count, the 1-based index and the mode.
        if (bgView instanceof CombinedRowModelWithTab.TabViewMock) {
            CombinedRowModelWithTab.TabViewMock tabView = (CombinedRowModelWithTab.TabViewMock) bgView;
            tabView.updateTabIndex(buttonList.size(), tabIndex, darkMode);
        }
        // Removing the queued task stops an earlier bind's work from running if it has not started
        // yet.
        if (null != mBgTask) {
            viewHolder.mRootView.removeCallbacks(mBgTask);
            mBgTask = null;
        }
        // The tag records the URL wanted by this bind; both load callbacks compare against it, so
        // an image arriving for an earlier URL after a rebind is dropped.
        viewHolder.mBgImageView.setTag(ViewIds.bg_image_url_tag, finalBgImgUrl);
        // With no URL the old background is cleared at once; the task is still posted so the
        // background height is still adjusted.
        if (TextUtils.isEmpty(finalBgImgUrl)) {
            viewHolder.mBgImageView.setBackground(null);
        }
        mBgTask = new BgLoadTask();
        mBgTask.viewHolderRef = new WeakReference<>(viewHolder);
        mBgTask.finalBgImgUrl = finalBgImgUrl;
        // Posting defers the resize and load to a later message on the UI thread, after this bind
        // returns, so getHeight() on the sub-rows can reflect a finished layout.
        viewHolder.mRootView.post(mBgTask);
    }

    /**
     * 调整背景高度并加载背景图的任务
     */
    private static class BgLoadTask implements Runnable {
        /**
         * Held weakly so a queued task or pending image callback does not keep the holder alive;
         * each entry point re-reads it and stops when it has been cleared.
         */
        WeakReference<CombinedRowModel.ViewHolder> viewHolderRef;
        String finalBgImgUrl;
        private CombinedRowModel.ViewHolder getViewHolder() {
            return viewHolderRef != null ? viewHolderRef.get() : null;
        }

        @Override
        public void run() {
            CombinedRowModel.ViewHolder viewHolder = getViewHolder();
            if (viewHolder == null) {
                return;
            }
            if (viewHolder.mRootView == null) {
                return;
            }
            if (!CollectionUtils.isNullOrEmpty(viewHolder.subRowHolderList)) {
                // Background height is the sum of the current sub-row root heights, with a missing
                // root view counting 0. Rows of 120px and 300px give a 420px background.
                int parentHeight = 0;
                List<AbsViewHolder> holderList = viewHolder.getSubRowHolderList();
                for (AbsViewHolder h : holderList) {
                    parentHeight += h.mRootView != null ? h.mRootView.getHeight() : 0;
                }
                if (viewHolder.mBgImageView != null && viewHolder.mBgImageView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams lp = viewHolder.mBgImageView.getLayoutParams();
                    lp.height = parentHeight;
                    viewHolder.mBgImageView.setLayoutParams(lp);
                }
            }
            // Both the success listener and the trailing lambda apply the bitmap under the same
            // tag check; onErrorResponse does nothing. If the lambda receives a null bitmap,
            // createBackground substitutes a transparent layer.
            ImageLoadHelper.getInstance().loadImage(viewHolder.mRootView.getContext(), finalBgImgUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    CombinedRowModel.ViewHolder viewHolder = getViewHolder();
                    if (viewHolder == null || viewHolder.mBgImageView == null) {
                        return;
                    }
                    Object tagImg = viewHolder.mBgImageView.getTag(ViewIds.bg_image_url_tag);
                    if (tagImg instanceof String && TextUtils.equals(finalBgImgUrl, (String) tagImg)) {
                        createBackground(bitmap, viewHolder.mBgImageView);
                    }
                }

                @Override
                public void onErrorResponse(int code) {
                }
            }, (errType, bitmap) -> {
                CombinedRowModel.ViewHolder holder = getViewHolder();
                if (holder == null || holder.mBgImageView == null) {
                    return;
                }
                Object tagImg = holder.mBgImageView.getTag(ViewIds.bg_image_url_tag);
                if (tagImg instanceof String && TextUtils.equals(finalBgImgUrl, (String) tagImg)) {
                    createBackground(bitmap, holder.mBgImageView);
                }
            }, ImageLoadHelper.DEFAULT_OPTIONS);
        }
    }

    public static class ViewHolder extends CombinedRowModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * mock tab指示器+圆角遮罩的bg view
     */
    public static class TabViewMock extends TopCropImage {
        /**
         * Corner bitmaps by resource id, shared by all instances and rebuilt when an entry is
         * missing or recycled.
         */
        private static final SparseArrayCompat<Bitmap> mTabBpCache = new SparseArrayCompat<>();
        /**
         * Number of equal slots the view width is divided into, and the 1-based selected slot.
         */
        private int mTotalItem = 4;
        private int mCurrentIndex = 1;
        private int mBgColor; // tab外侧bg颜色
        private final int mTopBgHeight; // tab外侧bg高度
        private int mTopTabWidth; // 单个锚点位宽
        /**
         * One vertical gradient per mode spanning the band height; drawTab installs one as the
         * shader of mColorBgPaint.
         */
        private final LinearGradient mLinearGradientDarkDown;
        private final LinearGradient mLinearGradientLightDown;
        private final Paint mColorBgPaint = new Paint();
        private final Paint mBitmapPaint = new Paint();
        /**
         * Draws into mTabItemBg, an offscreen bitmap one slot wide and one band tall, where the
         * selected slot's shape is composed before being copied onto the view.
         */
        private final Canvas mBgCanvas = new Canvas();
        /**
         * DST_OUT erases the destination wherever this paint draws, so rectangles and corner
         * bitmaps drawn with it cut holes in the offscreen slot bitmap, by the source alpha.
         */
        private final Paint mBgPaint = new Paint();
        private final int mItemBgW;
        private final int mItemBgH;
        private Bitmap mTabItemBg;

        public TabViewMock(Context context) {
            this(context, null);
        }

        public TabViewMock(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabViewMock(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mBgColor = context.getResources().getColor(ColorRes.default_tab_bg);
            mTopBgHeight = ScreenUtils2.dipToPx(40.0f);
            // Initial slot width from the app screen width over 4, for example 1080px gives 270px;
            // drawTab recomputes it from the view width on every draw.
            mTopTabWidth = ScreenUtils2.getAppScreenWidth() / mTotalItem;
            mColorBgPaint.setColor(mBgColor);

            mItemBgW = ScreenUtils2.dipToPx(18.0f);
            mItemBgH = mTopBgHeight;
            // If creation fails the failure is reported, mTabItemBg stays null and drawTab falls
            // back to a plain band.
            try {
                mTabItemBg = Bitmap.createBitmap(mTopTabWidth, mItemBgH, Bitmap.Config.ARGB_8888);
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
            mColorBgPaint.setAntiAlias(true);
            mColorBgPaint.setDither(true);
            mColorBgPaint.setStyle(Paint.Style.FILL);
            mColorBgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            int[] colorsLight = {ColorUtils.parseColorOrDefault("#F2F5FA", Color.WHITE), ColorUtils.parseColorOrDefault("#FFFFFF", Color.WHITE)};
            int[] colorsDark = {ColorUtils.parseColorOrDefault("#0C0D0F", Color.WHITE), ColorUtils.parseColorOrDefault("#14161A", Color.WHITE)};
            mLinearGradientDarkDown = new LinearGradient(0.0f, 0.0f, 0.0f, mTopBgHeight * 1.0f, colorsDark, null, Shader.TileMode.CLAMP);
            mLinearGradientLightDown = new LinearGradient(0.0f, 0.0f, 0.0f, mTopBgHeight * 1.0f, colorsLight, null, Shader.TileMode.CLAMP);

            // Clears no flags and adds anti-aliasing and bitmap filtering to every draw on the
            // offscreen canvas.
            mBgCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mBgPaint.setAntiAlias(true);
            mBgPaint.setDither(true);
            mBgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mBgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (null != mTabItemBg) {
                mBgCanvas.setBitmap(mTabItemBg);
            }
        }

        public void setBgColor(int bgColor) {
            mBgColor = bgColor;
            mColorBgPaint.setColor(bgColor);
            invalidate();
        }

        /**
         * Paints the band outside the selected slot with the mode gradient, then builds the
         * selected slot offscreen: fill it, erase its middle, and let only the corner bitmaps'
         * transparent parts keep the fill, giving rounded edges beside the neighbours.
         */
        private void drawTab(Canvas canvas) {
            if (null == canvas) {
                return;
            }
            if (null == mTabItemBg) {
                canvas.drawRect(0, 0, getWidth(), mTopBgHeight, mColorBgPaint);
                return;
            }
            int left = getPaddingLeft();
            int right = getWidth() - getPaddingRight();
            int top = getPaddingTop();
            mTopTabWidth = getWidth() / mTotalItem;
            // Left edge of the selected slot. With width 1080 and 4 slots, index 3 gives slot
            // width 270 and start 540.
            int start = mTopTabWidth * (mCurrentIndex - 1);
            // The gradient follows ThemeHelper.isDarkMode(null) at draw time, not the darkMode
            // value passed to updateTabIndex.
            mColorBgPaint.setShader((ThemeHelper.isDarkMode(null) ? mLinearGradientDarkDown : mLinearGradientLightDown));

            // The left band is skipped when the first slot is selected. With start 540 and width
            // 270, the bands cover 0..540 and 810..right.
            if (start != 0) {
                canvas.drawRect(left, top, start, mTopBgHeight, mColorBgPaint);
            }
            if (start < right) {
                canvas.drawRect(start + mTopTabWidth, top, right, mTopBgHeight, mColorBgPaint);
            }

            // The offscreen bitmap is reused between draws, so it is cleared before each new
            // composition.
            mBgCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mBgCanvas.drawRect(0, 0, mTopTabWidth, mTopBgHeight, mColorBgPaint);
            mBgCanvas.setDensity(Bitmap.DENSITY_NONE);

            // X where the right corner begins: a 270px slot with a 54px corner gives 216.
            int centerX = (mTopTabWidth - mItemBgW);
            // The first slot keeps only a right corner, the last only a left corner, and any
            // middle slot both; if a corner bitmap is missing the slot stays a solid fill.
            if (mCurrentIndex == 1) {
                Bitmap rightBg = getTabBitmap(DrawableRes.tab_corner_right, mItemBgW, mItemBgH);
                if (null != rightBg) {
                    mBgCanvas.drawRect(0, 0, centerX, mTopBgHeight, mBgPaint);
                    mBgCanvas.drawBitmap(rightBg, (float) centerX,0, mBgPaint);
                }
            } else if (mCurrentIndex == mTotalItem) {
                Bitmap leftBg = getTabBitmap(DrawableRes.tab_corner_left, mItemBgW, mItemBgH);
                if (null != leftBg) {
                    mBgCanvas.drawRect(mItemBgW, 0, mTopTabWidth, mTopBgHeight, mBgPaint);
                    mBgCanvas.drawBitmap(leftBg, 0,0, mBgPaint);
                }
            } else {
                Bitmap leftBg = getTabBitmap(DrawableRes.tab_corner_left, mItemBgW, mItemBgH);
                Bitmap rightBg = getTabBitmap(DrawableRes.tab_corner_right, mItemBgW, mItemBgH);
                if (null != leftBg && null != rightBg) {
                    mBgCanvas.drawRect(mItemBgW, 0, centerX, mTopBgHeight, mBgPaint);
                    mBgCanvas.drawBitmap(leftBg, 0, 0, mBgPaint);
                    mBgCanvas.drawBitmap(rightBg, (float) centerX,0, mBgPaint);
                }
            }

            canvas.setDensity(Bitmap.DENSITY_NONE);
            // The composed slot is copied at x = start, y = 0, filling the gap left between the
            // two band rectangles.
            canvas.drawBitmap(mTabItemBg, start, 0, mBitmapPaint);
        }

        /**
         * Sets the band color for the mode and the 1-based selected slot, then invalidates; the
         * slot count is set to 4.
         */
        public void updateTabIndex(int totalItem, int tabIndex, boolean darkMode) {
            mTotalItem = 4;
            int bgColor = ColorUtils.parseColorOrDefault(darkMode ? "#14161A" : "#FFFFFF", Color.TRANSPARENT);
            mBgColor = bgColor;
            mCurrentIndex = tabIndex;
            mColorBgPaint.setColor(bgColor);
            invalidate();
        }

        /**
         * A width or height of -1 keeps the drawable's own size instead of resizing.
         */
        private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
            Bitmap bitmap = null;
            if (null != drawable) {
                bitmap = BitmapUtils.drawableToBitmap(drawable);
                if (width != -1 && height != -1) {
                    bitmap = BitmapUtils.resize(bitmap, width, height);
                }
            }
            return bitmap;
        }

        /**
         * On any exception the failure is reported and whatever was read, possibly null, is
         * returned; drawTab skips corner work on null.
         */
        private Bitmap getTabBitmap(int resId, int width, int height) {
            Bitmap bitmap = null;
            try {
                bitmap = mTabBpCache.get(resId);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = drawableToBitmap(getResources().getDrawable(resId), width, height);
                    mTabBpCache.put(resId, bitmap);
                }
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
            return bitmap;
        }

        /**
         * Recomputes the slot width from the new screen width and replaces the offscreen bitmap,
         * but only when one existed; if creation fails drawTab uses the plain band.
         */
        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            int topTabWidth = ScreenUtils2.getAppScreenWidth() / mTotalItem;
            mTopTabWidth = topTabWidth;
            if (null != mTabItemBg) {
                mTabItemBg = null;
                try {
                    mTabItemBg = Bitmap.createBitmap(topTabWidth, mTopBgHeight, Bitmap.Config.ARGB_8888);
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
                if (null != mTabItemBg) {
                    mBgCanvas.setBitmap(mTabItemBg);
                }
            }
            invalidate();
        }

        /**
         * The tab band is drawn after the image content, so it covers the image's top edge.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawTab(canvas);
        }
    }

    /**
     * The background view is added before the rows container, so the rows draw over it; its height
     * is wrap-content until BgLoadTask sets it. The root's tag holds the view holder.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        FrameLayout rootContainer = CardViewHelper.getFrameLayout(parent.getContext());
        ViewHolder viewHolder = new ViewHolder(rootContainer);
        TabViewMock bgView = new TabViewMock(parent.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootContainer.addView(bgView, lp);
        viewHolder.mBgImageView = bgView;
        rootContainer.setTag(viewHolder);

        ViewGroup container = createCombinedLayoutView(parent);
        container.setClipToPadding(true);
        container.setClipChildren(true);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootContainer.addView(container, containerLp);
        //更新LayoutParams
        int rowWidth = mRowWidth;
        // A row width of 0 selects the default layout params; otherwise the width is passed on.
        ViewGroup.LayoutParams layoutParams = rowWidth == 0 ?
                generateDefaultLayoutParams(parent) : generateDefaultLayoutParams(parent, rowWidth);
        rootContainer.setLayoutParams(layoutParams);
        int rowSize = CollectionUtils.size(mRowList);
        List<AbsViewHolder> holderList = new ArrayList<AbsViewHolder>();
        // One holder per row model in mRowList order; the list becomes subRowHolderList, which
        // handleBg checks and BgLoadTask sums.
        for (int i = 0; i < rowSize; i++) {
            holderList.add(createRowModelViewHolder(container, (AbsRowModel) mRowList.get(i), viewHolder));
            viewHolder.subRowHolderList = holderList;
        }
        return rootContainer;
    }
}
