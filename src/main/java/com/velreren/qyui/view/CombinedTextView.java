/*
 * Lays out an optional icon and optional text inside a LinearLayout and creates each child only
 * when it is first needed. readAttributeSet copies XML attributes into fields. The text view is
 * built at construction only for non-empty text, and the icon only for a non-null drawable;
 * getTextView, getIconView, setText and setIcon can create them later. mIconOrientation (0 left, 1
 * right, 2 top, 3 bottom) sets both the layout orientation and whether the icon sits before or
 * after the text. Setters store each value in a field and push it to the child if one exists, so a
 * child created later picks the value up in initTextView or initIcon.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.resources4.AttrIds;

public class CombinedTextView extends LinearLayout {

    private static final String TAG = "CombinedTextView";
    /**
     * Passed to the text view only when false, because true is already the TextView default.
     */
    protected boolean mIncludePad = true;
    /**
     * Mode for an AutoResizeImageView icon. Only 1 (BY_WIDTH) and 2 (BY_HEIGHT) are applied; other
     * values leave the icon's own mode.
     */
    protected int mLeftShowDeed = 0;
    protected ImageView mIconView;
    protected TextView mTextView;
    /**
     * 1 creates a plain ImageView; any other value creates an AutoResizeImageView.
     */
    protected int mIconViewType = 0;
    /**
     * Set when the icon view is replaced or moved to another child index, and cleared only through
     * setIconViewTypeChanged.
     */
    private boolean mIsIconViewTypeChanged = false;
    /**
     * Equals WRAP_CONTENT, the icon width and height used when the attributes give none.
     */
    int mDefaultSize = -2;

    public CombinedTextView(Context context) {
        this(context, null);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // Attributes are read before any child exists, so children built below see the XML values.
        if (attrs != null) {
            TypedArray sa = context.obtainStyledAttributes(attrs, AttrIds.ATTR_IDS);
            try {
                readAttributeSet(sa);
            } finally {
                if (sa != null) {
                    sa.recycle();
                }
            }
        }
        // Empty or absent text creates no text view, so an icon-only layout has a single child.
        if (!TextUtils.isEmpty(text)) {
            initTextView();
        }
        if (mIconDrawable != null) {
            initIcon();
        }
        // Applied even without children, so the layout gravity follows the attribute or the
        // default 4, which is CENTER_VERTICAL.
        initGravity();
    }

    /**
     * Copies the stored settings onto a new text view. Non-positive sizes and line counts and
     * negative length or ems limits count as unset and are skipped; for example, textSize -1
     * leaves the view's own size.
     */
    protected void initTextView(TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            // The stored size is in pixels, as read by getDimensionPixelSize or given to
            // setTextSize.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (mSingleLine) {
            textView.setSingleLine();
        }
        if (!mIncludePad) {
            textView.setIncludeFontPadding(false);
        }
        if (mLines > 0) {
            textView.setLines(mLines);
        }
        if (mMaxLines > 0) {
            textView.setMaxLines(mMaxLines);
        }
        if (mMaxLength >= 0) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
        if (mMaxEms >= 0) {
            textView.setMaxEms(mMaxEms);
        }
        // A single-line view with no key listener gets END truncation only while mEllipsize is
        // still negative. Attribute reading stores 0 by default, so this applies only when no
        // attributes were read or -1 was set later.
        if (mSingleLine && textView.getKeyListener() == null && mEllipsize < 0) {
            mEllipsize = 3;
        }
        setTextEllipsize(textView, mEllipsize);
        textView.setGravity(mapGravity(mTextLayoutGravity));
    }

    /**
     * Maps 1 to START, 2 to MIDDLE, 3 to END and 4 to MARQUEE; any other value returns without
     * touching the view's current ellipsize.
     */
    void setTextEllipsize(TextView textView, int ellipsizeType) {
        TextUtils.TruncateAt truncateAt;
        switch (ellipsizeType) {
            case 1:
                truncateAt = TextUtils.TruncateAt.START;
                break;
            case 2:
                truncateAt = TextUtils.TruncateAt.MIDDLE;
                break;
            case 3:
                truncateAt = TextUtils.TruncateAt.END;
                break;
            case 4:
                truncateAt = TextUtils.TruncateAt.MARQUEE;
                break;
            default:
                return;
        }
        textView.setEllipsize(truncateAt);
    }

    protected void readAttributeSet(TypedArray attributeSet) {
        if (attributeSet == null) {
            return;
        }
        textColor = attributeSet.getColor(AttrIds.TEXT_COLOR, 0);
        textSize = attributeSet.getDimensionPixelSize(AttrIds.TEXT_SIZE, -1);
        textWeight = attributeSet.getFloat(AttrIds.TEXT_WEIGHT, 0f);
        iconWeight = attributeSet.getFloat(AttrIds.ICON_WEIGHT, 0);

        // 水平布局时图标在左，垂直布局时图标在上
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            mIconOrientation = 0;
        } else if (getOrientation() == LinearLayout.VERTICAL) {
            mIconOrientation = 2;
        }
        mIconDrawable = attributeSet.getDrawable(AttrIds.ICON_DRAWABLE);
        mIconWidth = attributeSet.getDimensionPixelSize(AttrIds.ICON_WIDTH, mDefaultSize);
        mIconHeight = attributeSet.getDimensionPixelSize(AttrIds.ICON_HEIGHT, mDefaultSize);
        mIconViewType = attributeSet.getInteger(AttrIds.ICON_VIEW_TYPE, 0);
        iconMargin = attributeSet.getDimensionPixelSize(AttrIds.ICON_MARGIN, 0);

        text = attributeSet.getString(AttrIds.TEXT);
        mSingleLine = attributeSet.getBoolean(AttrIds.SINGLE_LINE, false);
        // The field's current value, true, serves as the default.
        mIncludePad = attributeSet.getBoolean(AttrIds.INCLUDE_FONT_PADDING, mIncludePad);
        mMaxLines = attributeSet.getInteger(AttrIds.MAX_LINES, -1);
        mLines = attributeSet.getInteger(AttrIds.LINES, -1);
        mMaxLength = attributeSet.getInteger(AttrIds.MAX_LENGTH, -1);
        mMaxEms = attributeSet.getInteger(AttrIds.MAX_EMS, -1);
        mEllipsize = attributeSet.getInteger(AttrIds.ELLIPSIZE, 0);
        mTextLayoutGravity = attributeSet.getInteger(AttrIds.TEXT_LAYOUT_GRAVITY, 4);
        mLeftShowDeed = attributeSet.getInteger(AttrIds.LEFT_SHOW_DEED, 0);
    }

    private void initTextView() {
        if (mTextView == null) {
            mTextView = onCreateTextView();
            // Added as a child first, then configured from the stored fields.
            initTextLayout(mTextView);
            initTextView(mTextView);

        }
    }

    private void initGravity() {
        setGravity(mapGravity(mTextLayoutGravity));
    }

    private void initTextLayout(TextView textView) {
        LayoutParams textParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.weight = textWeight;
        // The text goes after the icon only when the icon leads (orientation 0 or 2) and already
        // sits at index 0. Otherwise the text takes index 0, which pushes an icon placed for
        // orientation 1 or 3 behind it.
        if (mIconView != null &&
                (mIconOrientation != 1 && mIconOrientation != 3)
                && indexOfChild(mIconView) == 0) {
            addView(textView, 1, textParams);
        } else {
            addView(textView, 0, textParams);
        }
    }

    /**
     * Codes other than 2 to 6 return 0, which sets no gravity bits.
     */
    private int mapGravity(int gravity) {
        if (gravity == 2) {
            return Gravity.CENTER;
        }
        if (gravity == 3) {
            return Gravity.CENTER_HORIZONTAL;
        }
        if (gravity == 4) {
            return Gravity.CENTER_VERTICAL;
        }
        if (gravity == 5) {
            return Gravity.LEFT;
        }
        if (gravity == 6) {
            return Gravity.RIGHT;
        }
        return 0;
    }

    public void initIcon() {
        // isLottieIcon is false here, so an existing icon is rebuilt only when it is a
        // LottieAnimationView.
        if (mIconView == null || shouldRecreateIconView()) {
            if (mIconView != null) {
                // The old icon is removed before the new one is added, so the layout never holds
                // two icons.
                removeView(mIconView);
                setIconViewTypeChanged(true);
            }
            mIconView = onCreateIconView();
            mIconView.setImageDrawable(mIconDrawable);
            CombinedTextView.this.setShowDeed(mLeftShowDeed, mIconView);
            // Size comes from the stored width and height, which are WRAP_CONTENT unless set.
            LayoutParams lp = new LayoutParams(mIconWidth, mIconHeight);
            lp.weight = iconWeight;
            setIconMargin(lp);
            mIconView.setLayoutParams(lp);
            addIconView(mIconView, mIconOrientation);
        }
    }

    private void setIconMargin(LayoutParams lp) {
        // A zero margin leaves the params untouched, so a caller that needs to clear an old margin
        // must zero it first, as setIconTextMargin does.
        if (iconMargin == 0 || lp == null) {
            return;
        }
        // Orientation 3 falls through into default, which adds nothing more.
        switch (mIconOrientation) {
            case 0: // 图标在左
                lp.rightMargin = iconMargin;
                break;
            case 1: // 图标在右
                lp.leftMargin = iconMargin;
                break;
            case 2: // 图标在上
                lp.bottomMargin = iconMargin;
                break;
            case 3: // 图标在下
                lp.topMargin = iconMargin;
            default:
                break;
        }
    }

    private void addIconView(ImageView imageView, int mIconOrientation) {
        // The orientation parameter shadows the field, so a caller can place the icon for a new
        // orientation before storing it. Early returns happen when the icon already sits at the
        // right index, and only real moves reach setIconViewTypeChanged.
        int i = indexOfChild(imageView);
        switch (mIconOrientation) {
            case 0:
                setOrientation(LinearLayout.HORIZONTAL);
                if (i == 0) {
                    return;
                }
                removeView(imageView);
                addView(imageView, 0);
                break;
            case 1:
                setOrientation(LinearLayout.HORIZONTAL);
                if (i == 1) {
                    return;
                }
                // Without a text view the icon can only be the single child, so index 1 is out of
                // reach. initTextLayout later inserts the text at 0 and puts the icon second.
                if (mTextView == null) {
                    if (i == -1) {
                        addView(imageView, 0);
                    }
                    return;
                }
                removeView(imageView);
                addView(imageView, 1);
                break;
            case 2:
                setOrientation(LinearLayout.VERTICAL);
                if (i == 0) {
                    return;
                }
                removeView(imageView);
                addView(imageView, 0);
                break;
            case 3:
                setOrientation(LinearLayout.VERTICAL);
                if (i == 1) {
                    return;
                }
                if (mTextView == null) {
                    if (i == -1) {
                        addView(imageView, 0);
                    }
                    return;
                }
                removeView(imageView);
                addView(imageView, 1);
                break;
            default:
                return;
        }
        setIconViewTypeChanged(true);
    }

    protected ImageView onCreateIconView() {
        if (mIconViewType != 1) {
            AutoResizeImageView imageView = new AutoResizeImageView(getContext());
            CombinedTextView.this.setShowDeed(mLeftShowDeed, imageView);
            return imageView;
        } else {
            return new ImageView(getContext());
        }
    }

    protected TextView onCreateTextView() {
        return new QyUiTextView(getContext());
    }

    private boolean shouldRecreateIconView() {
        // Rebuild is needed whenever the wanted Lottie type and the current view's type disagree.
        if (isLottieIcon() && !(mIconView instanceof LottieAnimationView)) {
            return true;
        } else if (!isLottieIcon() && mIconView instanceof LottieAnimationView) {
            return true;
        }
        return false;
    }

    public boolean isLottieIcon() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Provide getter method
     */

    public int getMaxEms() {
        return mMaxEms;
    }

    public int getEllipsize() {
        return mEllipsize;
    }

    public float getTextLayoutWeight() {
        return textWeight;
    }

    public TextView getTextView() {
        // Creates and adds the text view on first call even when no text is set, so this getter
        // can change the children.
        initTextView();
        return mTextView;
    }

    public ImageView getIconView() {
        // Likewise creates the icon view on first call, with a null drawable if none was set.
        initIcon();
        return mIconView;
    }

    public ViewGroup getView() {
        return this;
    }

    public boolean isIconViewTypeChanged() {
        return mIsIconViewTypeChanged;
    }

    public void setIconViewTypeChanged(boolean changed) {
        mIsIconViewTypeChanged = changed;
    }

    public boolean isTextVisible() {
        return mTextView != null && mTextView.getVisibility() == View.VISIBLE;
    }

    public boolean isIconViewVisible() {
        return mIconView != null && mIconView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * TextView's properties.
     */

    protected int mMaxLines = -1;
    protected int mLines = -1;
    protected int mMaxLength = -1;
    protected boolean mSingleLine = false;
    protected int mEllipsize = -1;
    protected int mMaxEms = -1;
    protected int mTextLayoutGravity = 4;
    private float textWeight;
    private float iconWeight;
    private int mIconOrientation;
    private int mIconWidth = -2;
    private int mIconHeight = -2;
    private int iconMargin = 0;
    private Drawable mIconDrawable = null;
    private CharSequence text = "";
    protected int textColor = 0;
    protected float textSize = -1;

    public void setText(CharSequence text) {
        // Non-null text, even empty, creates the text view, unlike construction, which needs
        // non-empty text. Null creates nothing but is still passed to an existing view.
        this.text = text;
        if (text != null) {
            initTextView();
        }
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }


    public void setTextSize(float size) {
        // The size is stored for a view created later and applied to an existing text view.
        this.textSize = size;
        if (mTextView != null) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setMaxLines(int maxLines) {
        // Zero or negative values are ignored, so this setter cannot lift a line limit.
        if (maxLines <= 0) {
            return;
        }
        if (this.mMaxLines != maxLines) {
            this.mMaxLines = maxLines;
            if (mTextView != null) {
                mTextView.setMaxLines(maxLines);
            }
        }
    }

    public void setIncludeFontPadding(boolean includePad) {
        mIncludePad = includePad;
        if (mTextView != null) {
            mTextView.setIncludeFontPadding(includePad);
        }
    }

    public void setMaxEms(int maxEms) {
        // A negative value is stored but never applied, either here or to a text view created
        // later.
        mMaxEms = maxEms;
        if (mTextView != null && maxEms >= 0) {
            mTextView.setMaxEms(maxEms);
        }
    }

    public void setEllipsize(int ellipsize) {
        mEllipsize = ellipsize;
        if (mTextView != null) {
            setTextEllipsize(ellipsize);
        }
    }

    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        if (mTextView != null) {
            mTextView.setSingleLine(singleLine);
        }
    }

    /**
     * TextLayout's layout.
     */

    public void setTextLayoutWeight(int weight) {
        // The int argument is compared with the stored float. Params change only on a real
        // difference, and a view without params gets LinearLayout defaults.
        if (Float.compare(textWeight, weight) != 0) {
            textWeight = weight;
            if (mTextView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                if (lp == null) {
                    lp = generateDefaultLayoutParams();
                }
                lp.weight = weight;
                mTextView.setLayoutParams(lp);
            }
        }
    }

    public void setIconLayoutWeight(int weight) {
        if (Float.compare(iconWeight, weight) != 0) {
            iconWeight = weight;
            if (mIconView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
                if (lp == null) {
                    lp = generateDefaultLayoutParams();
                }
                lp.weight = weight;
                mIconView.setLayoutParams(lp);
            }
        }
    }

    public void setTextLayoutGravity(int gravity) {
        // Layout gravity is reapplied even when the value is unchanged. The text view's own
        // gravity is set only when that view is created.
        if (gravity != mTextLayoutGravity) {
            mTextLayoutGravity = gravity;
        }
        initGravity();
    }

    /**
     * ImageView's properties.
     */

    public void setIconTextMargin(int margin) {
        if (iconMargin == margin) {
            return;
        }
        iconMargin = margin;
        // Makes sure an icon view exists, creating an empty one if needed, before its params are
        // read.
        initIcon();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        // The margin goes on the side facing the text, per the icon orientation.
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        setIconMargin(lp);
        mIconView.setLayoutParams(lp);
    }

    public void setIconOrientation(int orientation) {
        // getIconView may first create the icon and place it by the old orientation; addIconView
        // then moves it before the new value is stored.
        if (orientation != mIconOrientation) {
            addIconView(getIconView(), orientation);
            mIconOrientation = orientation;
        }
    }

    public void setIconWidth(int width) {
        mIconWidth = width;
        if (mIconView != null) {
            // Edits the existing params object in place without calling setLayoutParams, so the
            // new size is used at the next layout pass.
            mIconView.getLayoutParams().width = width;
        }
    }

    public void setIconHeight(int height) {
        mIconHeight = height;
        if (mIconView != null) {
            mIconView.getLayoutParams().height = height;
        }
    }

    public void setIcon(Drawable drawable) {
        mIconDrawable = drawable;
        // initIcon sets the drawable only on a view it builds, so an existing icon gets the new
        // drawable here.
        initIcon();
        if (mIconView != null) {
            mIconView.setImageDrawable(mIconDrawable);
        }
    }

    /**
     * Hide Text or Icon View
     */

    public void hideTextView() {
        // GONE takes the view out of layout, but it stays a child and can still be fetched with
        // getTextView.
        if (mTextView != null && mTextView.getVisibility() != View.GONE) {
            mTextView.setVisibility(View.GONE);
        }
    }

    public void hideIcon() {
        if (mIconView != null && mIconView.getVisibility() != View.GONE) {
            mIconView.setVisibility(View.GONE);
        }
    }

    void setTextEllipsize(int ellipsizeType) {
        setTextEllipsize(mTextView, ellipsizeType);
    }

    protected void setShowDeed(int showDeed, ImageView imageView) {
        // Only AutoResizeImageView icons with mode 1 or 2 are changed; mode 0 or a plain ImageView
        // leaves the view as it is.
        if (!(imageView instanceof AutoResizeImageView) || (showDeed != 1 && showDeed != 2)) {
            return;
        }
        ((AutoResizeImageView) imageView).setShowDeed(showDeed);
    }

}
