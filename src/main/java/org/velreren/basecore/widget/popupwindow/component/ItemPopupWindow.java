/*
 * Builds a popup menu whose rows sit in a vertical BubbleLinearLayout with an arrow, shown through
 * a PopupWindowWrapper. The constructors store the focus, outside-touch and animation options and
 * call init, which creates the content view and the popup. Every addItem overload funnels into
 * addItemInternal, which builds a row of optional icon, title, hidden red dot and optional mark
 * view, appends it to the content view and records it in mItemLayouts; that list drives
 * setSelected and renderOnModeChange. The show methods first add a full-screen mask window when
 * mNeedMask is set, and the popup's dismiss listener removes the mask before notifying the caller.
 * Protected hooks let subclasses restyle rows and background and change sizes.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.bubble.BubbleLinearLayout;
import org.velreren.basecore.widget.popupwindow.PopupWindowWrapper;

import style.StyleManager;

import app.res.ids2.DrawableIds;
import app.res.ids2.MiscResIds;
import app.res.ids2.StyleIds;
import app.res.ids2.ViewIds;

import ui2.MarkListener;
import ui2.OnDismissListener;
import ui2.RedDotListener;

public class ItemPopupWindow {
    // 箭头显示位置
    // 箭头位于中部最上方
    public static final int TOP_MIDDLE = 0;
    // 箭头位于左上方
    public static final int TOP_LEFT = 1;
    // 箭头位于右上方
    public static final int TOP_RIGHT = 2;

    // 箭头位于底部居中
    public static final int BOTTOM_MIDDLE = 3;
    // 箭头位于底部左侧
    public static final int BOTTOM_LEFT = 4;
    // 箭头位于底部右侧
    public static final int BOTTOM_RIGHT = 5;
    // 箭头位于上方右侧
    public static final int TOP_MIDDLE_1 = 6;

    protected Context mContext;
    protected String mThemeName;
    protected PopupWindowWrapper mPopupWindow;
    private WindowManager mWindowManager;
    protected BubbleLinearLayout mRootLinearLayout;

    /**
     * Rows in the order they were added; index i here matches the index used by setSelected and by
     * the arrays passed to renderOnModeChange.
     */
    private List<LinearLayout> mItemLayouts;
    /**
     * Created on the first show that needs a mask and reused afterwards; it is attached as its own
     * window, not inside the popup.
     */
    private View mMaskView;
    /**
     * Read only when a show method runs, so a change takes effect on the next show.
     */
    boolean mNeedMask = false;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private int mAnimationStyle;
    /**
     * Set once in init from getMiniWidth; assigning it later does not resize the content view,
     * which already received it as its minimum width.
     */
    public int mMinWidth = 0;
    private OnDismissListener mDismissListener;
    private RedDotListener mRedDotListener;
    private MarkListener mMarkListener;

    public ItemPopupWindow(Context context) {
        // Defaults are focusable, not outside-touchable, and -1 to select the default animation
        // style; they overwrite the field initializers.
        this(context, true, false, -1);
    }

    public ItemPopupWindow(Context context, String theme) {
        this(context, true, false, -1, theme);
    }

    public ItemPopupWindow(Context context, boolean focusable,
            boolean outsideTouchable, int animationStyle)
    {
        this(context, focusable, outsideTouchable, animationStyle, "");
    }

    public ItemPopupWindow(Context context, boolean focusable,
            boolean outsideTouchable, int animationStyle, String theme)
    {
        this.mContext = context;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.mFocusable = focusable;
        this.mOutsideTouchable = outsideTouchable;
        this.mThemeName = theme;
        // -1 selects the default popup animation resource; any other value is used as a style
        // resource as given.
        if (animationStyle == -1) {
            this.mAnimationStyle = StyleIds.popupAnimation;
        } else {
            this.mAnimationStyle = animationStyle;
        }
        // init calls the overridable getMiniWidth and renderBackground, so subclass overrides run
        // here, before the subclass's own field initializers have run.
        init(context);
    }

    /**
     * mNeedMask = true 表示显示蒙层，false表示不显示
     */
    public void setNeedMask(boolean needMask)
    {
        this.mNeedMask = needMask;
    }

    public void setRedDotListener(RedDotListener listener) {
    }

    public void setMarkListener(MarkListener listener) {
    }

    public void setDismissListener(OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    // ///////////////////////////////////////////
    // 箭头位置
    // ///////////////////////////////////////////
    public void setArrowPosition(int position) {
        setArrowPosition(position, 0);
    }

    public void setArrowPosition(int position, float offset)
    {
        // Top positions pass orientation 0 and bottom positions pass 3 to the bubble layout. Left
        // variants also set style 0 and anchor the arrow at START with the offset, right variants
        // set style 2 at END. Middle variants ignore the offset, TOP_MIDDLE_1 anchors at END
        // without setting a style, and an unknown position changes nothing.
        switch (position) {
            case TOP_MIDDLE:
                mRootLinearLayout.setArrowOrientation(0);
                break;
            case TOP_LEFT:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, offset);
                break;
            case TOP_MIDDLE_1:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowPosition(Gravity.END, offset);
                break;

            case TOP_RIGHT:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, offset);
                break;
            case BOTTOM_MIDDLE:
                mRootLinearLayout.setArrowOrientation(3);
                break;
            case BOTTOM_LEFT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, offset);
                break;
            case BOTTOM_RIGHT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, offset);
                break;
        }
    }

    /**
     * 显示默认图标
     *
     * @param imageID
     *            图标id
     * @param titleRes
     *            标题string
     */
    public View addItem(int imageID, String titleRes) {
        // A null listener means a tap only hides the row's red dot.
        return addItem(null, imageID, titleRes, null, false);
    }

    /**
     * 显示默认图标
     *
     * @param imageID
     *            图标id
     * @param titleRes
     *            标题string
     * @param listener
     *            点击事件回调
     */
    public View addItem(int imageID, String titleRes, View.OnClickListener listener) {
        return addItem(imageID, titleRes, listener, false);
    }

    /**
     * 只显示标题，不显示图标
     *
     * @param title
     *            标题string
     */
    public View addItem(String title) {
        // Integer.MIN_VALUE means no resource icon; with a null URL as well, the row gets no icon
        // view at all.
        return addItem(null, Integer.MIN_VALUE, title, null, false);
    }

    /**
     * 显示网络图标
     *
     * @param iconUrl
     *            图标地址
     * @param title
     *            标题string
     * @return LinearLayout 显示的item
     */
    public LinearLayout addItem(String iconUrl, String title) {
        return addItem(iconUrl, title, false);
    }

    /**
     * 只显示标题，不显示图标
     *
     * @param title
     *            标题string
     * @param listener
     *            点击事件回调
     */
    public View addItem(String title, View.OnClickListener listener) {
        return addItem(null, Integer.MIN_VALUE, title, listener, false);
    }

    /**
     * 显示网络图标
     *
     * @param iconUrl
     *            图标地址
     * @param title
     *            标题string
     * @param listener
     *            点击事件回调
     */
    public View addItem(String iconUrl, String title, View.OnClickListener listener) {
        return addItem(iconUrl, Integer.MIN_VALUE, title, listener);
    }

    /**
     * 显示网络图标
     *
     * @param iconUrl
     *            图标地址
     * @param imageId
     *            图标id
     * @param titleRes
     *            标题string
     * @param listener
     *            点击事件回调
     */
    public View addItem(String iconUrl, int imageId, String titleRes, View.OnClickListener listener) {
        return addItem(iconUrl, imageId, titleRes, listener, false);
    }

    /**
     * 显示网络图标
     *
     * @param iconUrl
     *            图标地址
     * @param imageId
     *            图标id
     * @param titleRes
     *            标题string
     * @param listener
     *            点击事件回调
     * @param newStateSelected
     *            view的是否显示已经选中项 的状态
     */
    public View addItem(String iconUrl, int imageId, String titleRes, View.OnClickListener listener, boolean newStateSelected) {
        // newStateSelected reaches only renderText; it does not call setSelected on the row.
        return addItemInternal(iconUrl, imageId, titleRes, listener, newStateSelected);
    }

    /**
     * 只显示标题，不显示图标
     *
     * @param title 标题string
     * @param boolOfSelected 是否选中
     */
    public View addItem(String title, boolean boolOfSelected) {
        return addItemInternal(null, Integer.MIN_VALUE, title, null, boolOfSelected);
    }

    public View addItem(int imageId, String text, boolean boolOfSelected) {
        return addItemInternal(null, imageId, text, null, boolOfSelected);
    }

    public LinearLayout addItem(String iconUrl, String titleRes, boolean boolOfSelected) {
        // The cast holds because addItemInternal returns the row LinearLayout it created.
        return (LinearLayout) addItemInternal(iconUrl, Integer.MIN_VALUE, titleRes, null, boolOfSelected);
    }

    /**
     * 显示网络图标
     *
     * @param iconUrl 图标地址
     * @param title 标题string
     * @param listener 点击事件回调
     * @param boolOfSelected 是否选中
     */
    public View addItem(String iconUrl, String title, View.OnClickListener listener, boolean boolOfSelected) {
        return addItemInternal(iconUrl, Integer.MIN_VALUE, title, listener, boolOfSelected);
    }

    public View addItem(int imageId, String text, View.OnClickListener listener, boolean boolOfSelected) {
        return addItemInternal(null, imageId, text, listener, boolOfSelected);
    }

    /**
     * 只显示标题，不显示图标
     *
     * @param title 标题string
     * @param listener 点击事件回调
     * @param boolOfSelected 是否选中
     */
    public View addItem(String title, View.OnClickListener listener, boolean boolOfSelected) {
        return addItemInternal(null, Integer.MIN_VALUE, title, listener, boolOfSelected);
    }

    private View addItemInternal(String iconUrl, int imageId, String titleRes, final View.OnClickListener listener, boolean boolOfSelected) {
        // Stays 0 when there is no icon, which later selects the wider title margin.
        int iconWidth = 0;
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setClickable(true);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);

        // An icon view is added when either a URL or a resource id is given; when both are given
        // the URL is used and imageId is ignored.
        if (!TextUtils.isEmpty(iconUrl) || imageId != Integer.MIN_VALUE) {
            iconWidth = DensityUtils.dipToPx(18.0F);
            ImageView iconImageView = new ImageView(mContext);
            iconImageView.setId(ViewIds.icon);
            if (!TextUtils.isEmpty(iconUrl)) {
                // The URL is stored as the view's tag just before the view is handed to
                // ImageLoader.loadImage; renderOnModeChange repeats this pair to swap icons.
                iconImageView.setTag(iconUrl);
                ImageLoader.loadImage(iconImageView);
            } else if (imageId != Integer.MIN_VALUE){
                iconImageView.setImageResource(imageId);
            }
            // Icon and title are not clickable, so taps go to the row's own click listener.
            iconImageView.setClickable(false);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, DensityUtils.dipToPx(mContext, 18.0F));
            iconLayoutParams.leftMargin = DensityUtils.dipToPx(16.0F);
            itemLayout.addView(iconImageView, iconLayoutParams);

            // The subclass hook runs after the icon is attached with its layout params.
            renderIcon(iconImageView);

        }

        TextView textView = new TextView(mContext);
        textView.setId(ViewIds.title);
        textView.setText(titleRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(Color.WHITE);
        textView.setClickable(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  DensityUtils.dipToPx(mContext, 45.0F));
        itemLayout.addView(textView, textLayoutParams);

        // renderText runs before the left margin is set, so any leftMargin it writes is
        // overwritten: 8dp after an icon, or getTextLeftMargin (30dp by default) without one.
        renderText(textView, boolOfSelected);
        if (textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = iconWidth == 0? getTextLeftMargin(): DensityUtils.dipToPx(mContext, 8.0F);
        }

        // Every row gets a red dot that createRedDotView creates as GONE; the click handler hides
        // it again through onRedDotViewClick.
        final View redDotView = createRedDotView(mContext);
        redDotView.setId(ViewIds.redDot);
        itemLayout.addView(redDotView);

        // The default createMarkView returns null, so no mark view is added unless a subclass
        // supplies one.
        View markView = createMarkView(mContext, imageId, titleRes);
        if (markView != null) {
            itemLayout.addView(markView);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The red dot is hidden before the caller's listener runs, and the listener
                // receives the row view.
                onRedDotViewClick(redDotView);
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        // Each row is 45dp tall and matches the bubble's width, which is at least mMinWidth.
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(mContext, 45.0F));
        mRootLinearLayout.addView(itemLayout, layoutParams);
        // Appending here keeps each row's index in mItemLayouts equal to its position among the
        // added rows.
        mItemLayouts.add(itemLayout);

        return itemLayout;
    }

    /**
     * 设置view的是否选中
     * @param index      索引
     * @param boolSelected view的是否显示已经选中项 的状态
     */
    public void setSelected(int index, boolean boolSelected) {
        // Out-of-range indexes are ignored, including any index used before rows exist.
        if (index < 0 || index >= mItemLayouts.size()) {
            return;
        }
        LinearLayout itemLayout = mItemLayouts.get(index);
        itemLayout.setSelected(boolSelected);
        // Only direct children receive the state, so icon, title, red dot and mark view can switch
        // their state-dependent drawables or colors.
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            itemLayout.getChildAt(i).setSelected(boolSelected);
        }
    }

    private void addMask(IBinder token) {
        // Without mNeedMask no window is added, and removeMask later finds no attached mask.
        if (!mNeedMask) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A full-screen translucent panel bound to the anchor's window token, with the mask
        // drawable as its background.
        layoutParams.type   = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = token;
        if (mMaskView == null) {
            mMaskView = new View(mContext);
            mMaskView.setBackgroundResource(MiscResIds.maskBackground);
            mMaskView.setFitsSystemWindows(false);
        }
        // A mask still attached from an earlier show is not added again, because WindowManager
        // rejects adding a view that already has a parent.
        if (mMaskView.getParent() == null) {
            mWindowManager.addView(mMaskView, layoutParams);
        }
    }

    private void init(final Context context) {
        mItemLayouts = new ArrayList<LinearLayout>();
        // mItemLayouts exists before any hook runs, and the minimum width comes from the
        // overridable getMiniWidth (150dp by default).
        mMinWidth = getMiniWidth();
        mRootLinearLayout = new BubbleLinearLayout(mContext);
        mRootLinearLayout.setMinimumWidth(mMinWidth);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        renderBackground(context);
        // The popup is built once per instance around the bubble layout, with the options captured
        // by the constructor.
        mPopupWindow = PopupWindowWrapper.builder(mContext)
                .setContentView(mRootLinearLayout)
                .setOutsideTouchable(mOutsideTouchable)
                .setFocusable(mFocusable)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(mAnimationStyle)
                .build();
        // On any dismissal the mask is removed first, and then the caller's dismiss listener is
        // notified if one is set.
        mPopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMask();
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    private void removeMask() {
        if (mMaskView != null && mMaskView.getParent() != null) {
            // The mask is detached synchronously, so a later show can add it again.
            mWindowManager.removeViewImmediate(mMaskView);
        }
    }

    public BubbleLinearLayout getContentView() {
        return mRootLinearLayout;
    }

    public List<LinearLayout> getItemLayouts() {
        // Returns the live list that addItemInternal appends to, not a copy.
        return mItemLayouts;
    }

    public PopupWindowWrapper getPopupWindow() {
        return mPopupWindow;
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            // The mask is added before the popup is shown, using the anchor's window token.
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor);
        }

    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public void showAsDropDown(View anchor, int xOff, int yOff,
                               int gravity) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        }
    }

    public void showAtLocation(View anchor, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAtLocation(anchor, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            // Dismissal fires the listener set in init, which removes the mask.
            mPopupWindow.dismiss();
        }
    }

    protected View createRedDotView(Context context) {
        View view = new View(context);
        view.setBackgroundResource(DrawableIds.redDot);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dipToPx(mContext, 6.0F), DensityUtils.dipToPx(mContext, 6.0F));
        // The negative top margin shifts the 6dp dot up by 4dp from its vertically centered spot,
        // and the 3dp left margin separates it from the title.
        params.topMargin = -DensityUtils.dipToPx(mContext, 4.0F);
        params.leftMargin = DensityUtils.dipToPx(mContext, 3.0F);
        view.setLayoutParams(params);
        return view;
    }

    protected View createMarkView(Context context, int imageId, String titleRes) {
        return null;
    }

    /**
     * 初始化最小宽度
     */
    protected int getMiniWidth() {
        return DensityUtils.dipToPx(mContext, 150.0F);
    }

    /**
     * 初始化item中textView正常状态/选中状态文本色
     * 需要动态改变，在子类Override该方法在此方法中动态适配
     */
    protected void renderText(TextView textView, boolean boolSelected) {
    }

    protected void renderIcon(ImageView imageView) {
    }

    /**
     * 初始化背景色
     */
    protected void renderBackground(Context context) {
    }

    /**
     * 白天黑夜模式切换之后使用该方法，调整列表数据
     * @param iconUrls 每个item的新图标
     */
    public void renderOnModeChange(String[] iconUrls, Context context) {
        renderBackground(context);
        // The background is re-rendered even when there are no rows or context is null; only the
        // per-row work is skipped.
        if (!CollectionUtils.isNotEmpty(mItemLayouts) || context == null) {
            return;
        }

        for (int i = 0; i < mItemLayouts.size(); i++) {
            LinearLayout itemLayout = mItemLayouts.get(i);
            ImageView iconImageView = itemLayout.findViewById(ViewIds.icon);
            // Only rows that have an icon view and a non-empty URL at the same index get a new
            // icon. With three rows and two URLs, the third row keeps its icon. Title-only rows
            // have no icon view and are skipped. iconUrls must be non-null once rows exist.
            if (iconImageView != null && i < iconUrls.length && StringUtils.isNotEmpty(iconUrls[i])) {
                iconImageView.setTag(iconUrls[i]);
                ImageLoader.loadImage(iconImageView);
            }
            TextView textView = itemLayout.findViewById(ViewIds.title);
            // Every title is re-rendered as unselected, whatever state addItem or setSelected gave
            // it.
            renderText(textView, false);
        }
    }

    public void renderOnModeChange(int[] icons, Context context) {
        renderBackground(context);
        if (!CollectionUtils.isNotEmpty(mItemLayouts) || context == null) {
            return;
        }

        for (int i = 0; i < mItemLayouts.size(); i++) {
            LinearLayout itemLayout = mItemLayouts.get(i);
            ImageView iconImageView = itemLayout.findViewById(ViewIds.icon);
            // Uses the same index matching as the URL variant, but every in-range value is applied
            // as a resource without checking for the MIN_VALUE marker.
            if (iconImageView != null && i < icons.length) {
                iconImageView.setImageResource(icons[i]);
            }
            TextView textView = itemLayout.findViewById(ViewIds.title);
            renderText(textView, false);
        }
    }


    /**
     * 没有图标时文本的左边距
     */
    protected int getTextLeftMargin() {
        // The default 30dp margin for titles in rows without an icon; rows with an icon use 8dp
        // instead.
        return DensityUtils.dipToPx(mContext, 30.0F);
    }

    protected void onRedDotViewClick(View view) {
        // The default only hides the dot; subclasses can override it to react to the tap.
        view.setVisibility(View.GONE);
    }

    public static void renderWithSkin(Context context, View view, String oldSkin, String newSkin) {
        // A null or empty new skin removes the old style; otherwise the view moves from oldSkin to
        // newSkin. TextView is tested before ImageView, and the generic render handles every other
        // view.
        if (TextUtils.isEmpty(newSkin)) {
            if (view instanceof TextView) {
                StyleManager.getRenderManager(context).getTextRender((TextView) view).onStyleRemoved(oldSkin);
            } else if (view instanceof ImageView) {
                StyleManager.getRenderManager(context).getImageRender((ImageView) view).onStyleRemoved(oldSkin);
            } else {
                StyleManager.getRenderManager(context)
                        .getRender(view).onStyleRemoved(oldSkin);
            }
        } else {
            if (view instanceof TextView) {
                StyleManager.getRenderManager(context).getTextRender((TextView) view).onStyleChanged(newSkin, oldSkin);
            } else if (view instanceof ImageView) {
                StyleManager.getRenderManager(context).getImageRender((ImageView) view).onStyleChanged(newSkin, oldSkin);
            } else {
                StyleManager.getRenderManager(context)
                        .getRender(view).onStyleChanged(newSkin, oldSkin);
            }
        }
    }

    protected int getColor(Context context, int colorResId, int defaultColor) {
        // defaultColor is returned only when context or its resources are null; otherwise
        // colorResId always goes to ContextCompat.getColor.
        if (context != null && context.getResources() != null) {
            return ContextCompat.getColor(context, colorResId);
        } else {
            return defaultColor;
        }
    }
}
