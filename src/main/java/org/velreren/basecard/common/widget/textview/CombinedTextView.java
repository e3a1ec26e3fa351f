/*
 * Extends the qyui icon-and-text view with card-specific helpers: reading XML attributes for text
 * colour, size, weight, gravity and icon size; a reset that clears layout styling; and deep
 * copying through ViewCopyableDelegate. Its text child is a SpanClickableTextView, created in
 * onCreateTextView. The first-icon and second-icon methods all act on the parent's single icon
 * view, so hiding or sizing either one affects the same image. setTextGravity keeps the raw
 * gravity value and translates it through mapGravity before applying it to the text view.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import attrs.CupidAdConfig;

import org.velreren.basecard.common.utils.ViewCopyableDelegate;

/**
 * 具有 icon + text 的通用TextView
 */
public class CombinedTextView extends com.velreren.qyui.view.CombinedTextView {
    /**
     * Last raw attribute gravity passed to setTextGravity, before mapping; it starts at 0, a value
     * setTextGravity never stores.
     */
    private int mTextGravity;

    public CombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context) {
        this(context,null);
    }

    /**
     * Copies are made from this instance, and copyOf only forwards to it.
     */
    ViewCopyableDelegate mViewCopyableDelegate = new ViewCopyableDelegate<>(this);

    public void changeLayoutOrientation(int iconOrientation) {
        super.setOrientation(iconOrientation);
    }

    public ImageView getFirstIcon() {
        return super.getIconView();
    }

    public int getIconOrientation() {
        return super.getOrientation();
    }

    /**
     * Same view as getFirstIcon, since the parent has one icon view.
     */
    public ImageView getSecondIcon() {
        return super.getIconView();
    }

    public long getTimeStamp() {
        return 0;
    }

    /**
     * Null in this class; CombinedButtonView returns BUTTON_VIEW.
     */
    public ICombinedTextView.IconTextViewType getViewType() {
        return null;
    }

    public void setMetaGravity(int gravity) {
        setGravity(gravity);
    }

    public void hideFirstIcon() {
        super.hideIcon();
    }

    public void hideSecondIcon() {
        super.hideIcon();
    }

    public boolean isFirstIconVisible() {
        return super.isIconViewVisible();
    }

    public boolean isSecondIconVisible() {
        return super.isIconViewVisible();
    }

    public boolean isTextVisibile() {
        return super.isTextVisible();
    }

    /**
     * Applies the same reset to this view, then its icon view, then its text view: zero margins
     * and padding, WRAP_CONTENT width and height, and a transparent background. The helpers skip a
     * null view or absent layout params.
     */
    public void resetViewAttribute() {
        resetLayoutParamsMargin(this);
        resetPadding(this);
        resetLayoutParamsWidthAndHeight(this);
        resetBackground(this);

        resetLayoutParamsMargin(getIconView());
        resetPadding(getIconView());
        resetLayoutParamsWidthAndHeight(getIconView());
        resetBackground(getIconView());

        resetLayoutParamsMargin(getTextView());
        resetPadding(getTextView());
        resetLayoutParamsWidthAndHeight(getTextView());
        resetBackground(getTextView());
    }

    public void setFirstIconHeight(int height) {
        setIconHeight(height);
    }

    public void setFirstIconWidth(int width) {
        setIconWidth(width);
    }

    @Override
    public void setIncludeFontPadding(boolean includeFontPadding) {
        // When the icon view is hidden, the call is dropped and neither this view nor its text
        // view changes.
        if(isIconViewVisible()){
            super.getTextView().setIncludeFontPadding(includeFontPadding);
        }
    }

    /**
     * 获取深拷贝
     */
    public Object copyOf() {
        return mViewCopyableDelegate.copy();
    }

    private void resetPadding(View view) {
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    private void resetBackground(View view) {
        if(view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void resetLayoutParamsMargin(View view) {
        if (view == null) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = null;

        // Only MarginLayoutParams carry margins, so views with other params are left untouched.
        if(view.getLayoutParams() != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }

        if (layoutParams != null) {
            layoutParams.setMargins(0,0,0,0);
        }
    }


    private void resetLayoutParamsWidthAndHeight(View view) {
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected TextView onCreateTextView() {
        // Using SpanClickableTextView gives the text child the hover and content-description
        // handling defined there.
        return new SpanClickableTextView(getContext());
    }

    @Override
    protected void readAttributeSet(TypedArray typedArray) {
        super.readAttributeSet(typedArray);
        // The extra attributes below are skipped when there is no array.
        if (typedArray == null) {
            return;
        }
        // Absent attributes leave textColor at 0 and textSize at -1.
        textColor = typedArray.getColor(CupidAdConfig.CombinedText_qyui_text_color, 0);
        textSize = typedArray.getDimensionPixelSize(CupidAdConfig.CombinedText_qyui_text_size, -1);
        float textWeight = typedArray.getFloat(CupidAdConfig.CombinedText_qyui_text_weight, -1);
        // Only positive weights apply, and the float is truncated, so 1.5 becomes 1.
        if (textWeight > 0) {
            setTextLayoutWeight((int) textWeight);
        }

        Drawable drawable = typedArray.getDrawable(CupidAdConfig.CombinedText_qyui_left_icon);
        int iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        int iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // qyui_left_icon wins; only when it is absent are the android icon and its android width
        // and height read.
        if (drawable == null) {
            drawable = typedArray.getDrawable(CupidAdConfig.CombinedText_android_icon);
            iconHeight = typedArray.getDimensionPixelSize(CupidAdConfig.CombinedText_android_iconHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconWidth = typedArray.getDimensionPixelSize(CupidAdConfig.CombinedText_android_iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Any side still at WRAP_CONTENT falls back to the qyui icon size. For example, a left
        // icon with a qyui_icon_width of 24px gives a width of 24, while the height stays
        // WRAP_CONTENT and is not applied.
        if (iconHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            iconHeight = typedArray.getDimensionPixelSize(CupidAdConfig.CombinedText_qyui_icon_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (iconWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            iconWidth = typedArray.getDimensionPixelSize(CupidAdConfig.CombinedText_qyui_icon_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int textGravity = typedArray.getInteger(CupidAdConfig.CombinedText_android_gravity, -1);
        // The -1 default is filtered out here; 0 passes, but setTextGravity ignores it.
        if (textGravity >= 0) {
            setTextGravity(textGravity);
        }

        if (drawable != null) {
            setIcon(drawable);
        }

        if (iconWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setIconWidth(iconWidth);
        }

        if (iconHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setIconHeight(iconHeight);
        }

        mLeftShowDeed = typedArray.getInteger(CupidAdConfig.CombinedText_qyui_left_show_deed, 0);
  }

    public void setTextGravity(int textGravity) {
        // Passing 0, a negative value or the current value does nothing; the value is stored even
        // if mTextView is still null.
        if (textGravity > 0 && mTextGravity != textGravity) {
            mTextGravity = textGravity;
            if (mTextView != null) {
                mTextView.setGravity(mapGravity(textGravity));
            }
        }
    }

    // 将属性中的对齐取值映射为 Gravity
    private int mapGravity(int textGravity) {
        // For example, 2 gives CENTER and 6 gives RIGHT; 0, 1 and values above 6 give NO_GRAVITY.
        switch (textGravity) {
            case 2:
                return Gravity.CENTER;
            case 3:
                return Gravity.CENTER_HORIZONTAL;
            case 4:
                return Gravity.CENTER_VERTICAL;
            case 5:
                return Gravity.LEFT;
            case 6:
                return Gravity.RIGHT;
            default:
                return Gravity.NO_GRAVITY;
        }
    }
}
