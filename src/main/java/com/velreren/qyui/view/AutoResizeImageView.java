/*
 * Resizes an image view's layout params to follow the aspect ratio of the image it loads. The mode
 * in showDeed picks which side is derived. It comes from an XML attribute in readAttributes or
 * from setShowDeed, and it is recomputed from the requested width and height every time
 * setLayoutParams is called. The Uri overloads of setImageURI hand the superclass the listener
 * built by createControllerListener, and any other caller listener is chained behind it.
 * adjustLayoutToImage takes the decoded ImageInfo, changes the width, the height or both, and
 * applies the params through the superclass so the mode is not recomputed.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import app.resources3.ResourceIds;

import java.lang.ref.WeakReference;

/**
 * 自适应大小的 {@link android.widget.ImageView}
 * <p>
 * 根据显示图片的宽/高，自适应view的宽/高
 */
public class AutoResizeImageView extends QyUiImageView {

    /**
     * Modes for showDeed: BY_WIDTH lets the width follow a fixed height, BY_HEIGHT lets the height
     * follow a fixed width, and NONE allows either side, or a full resize to the image's pixel
     * size.
     */
    final static int AUTO_RESIZE_DEED_NONE = 0x0;
    final static int AUTO_RESIZE_DEED_BY_WIDTH = 0x1;
    final static int AUTO_RESIZE_DEED_BY_HEIGHT = 0x2;

    /**
     * Starts as NONE. computeShowDeed can also store -1 when both sides are fixed, and no branch
     * of adjustLayoutToImage accepts -1, so such a view keeps its size.
     */
    private int showDeed = 0;
    final WeakReference<ImageView> imageViewRef;


    public AutoResizeImageView(Context context) {
        this(context, null);
    }

    @Override
    public void setImageURI(String url) {
        super.setImageURI(url);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Goes through the three-argument overload with the view's own listener, so the comparison
        // there is false and any outer listener set earlier stays attached.
        setImageURI(uri, callerContext, controllerListener);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener) {
        // A different caller listener is attached behind the view's own listener rather than
        // replacing it, and the superclass always receives controllerListener; passing that same
        // listener skips the chaining, so it is never set as its own outer listener.
        if (controllerListener != listener) controllerListener.setOuterListener(listener);
        super.setImageURI(uri, callerContext, controllerListener);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        imageViewRef = new WeakReference<>(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views built in code have no attributes and keep mode NONE.
        if (attrs == null) return;
        TypedArray sa = context.obtainStyledAttributes(attrs, ResourceIds.styleIds);
        if (sa != null) {
            // Attribute value 1 selects BY_WIDTH and 2 selects BY_HEIGHT; 0 or any other value
            // leaves showDeed at NONE.
            int type = sa.getInt(ResourceIds.styleId, 0);
            switch (type) {
                case 1:
                    setShowDeed(AUTO_RESIZE_DEED_BY_WIDTH);
                    break;
                case 2:
                    setShowDeed(AUTO_RESIZE_DEED_BY_HEIGHT);
                    break;
                default: // 都不是，则不处理
                    break;
            }
            sa.recycle();
        }
    }

    public int getShowDeed() {
        return this.showDeed;
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    ImageControllerListener createControllerListener() {
        ImageControllerListener dataListener =
                new AutoResizeControllerListener(this);
        // Stored in the controllerListener field so both Uri overloads of setImageURI pass this
        // same instance to the superclass.
        controllerListener = dataListener;
        return dataListener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Recomputed on every call and replaces any mode from XML or setShowDeed. For example,
        // height 200 with a WRAP_CONTENT width gives BY_WIDTH.
        this.showDeed = computeShowDeed(this, params.width, params.height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setShowDeed(int deed) {
        // Only a real change calls invalidate, which requests a redraw but not a new layout.
        if (showDeed != deed) {
            showDeed = deed;
            invalidate();
        }
    }

    /**
     * A positive height with a WRAP_CONTENT width gives BY_WIDTH, and a positive width with a
     * WRAP_CONTENT height gives BY_HEIGHT. Two positive sizes give -1. Anything else, such as
     * MATCH_PARENT or 0, gives NONE. The view argument is not read.
     */
    public static int computeShowDeed(AutoResizeImageView view, int width, int height) {
        // 只指定了一边，另一边为WRAP_CONTENT
        if (height > 0 && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return AUTO_RESIZE_DEED_BY_WIDTH;
        } else if (width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return AUTO_RESIZE_DEED_BY_HEIGHT;
        }
        // 明确指定了宽高
        else if (height > 0 && width > 0) {
            return -1;
        }
        else {
            return AUTO_RESIZE_DEED_NONE;
        }
    }

    /**
     * Runs the first branch whose test passes: a fixed height under BY_WIDTH or NONE derives the
     * width; otherwise a fixed width under BY_HEIGHT or NONE derives the height; otherwise NONE
     * with both sides differing copies the image size. A missing view or info, a zero image side,
     * or a ratio within 0.1 of the current one changes nothing.
     */
    protected void adjustLayoutToImage(ImageInfo info, WeakReference<ImageView> imageViewRef) {
        ImageView view = imageViewRef.get();
        if (view == null || info == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        if ((layoutParams.height > 0)
                && (showDeed == AUTO_RESIZE_DEED_BY_WIDTH || showDeed == AUTO_RESIZE_DEED_NONE)) { // 宽度自适应
            float height = info.getHeight();
            // Guards the ratio division below against a zero image height.
            if (Float.compare(height, 0.0f) == 0) {
                return;
            }
            float ratio = (float) info.getWidth() / (float) info.getHeight();
            float currentHeight = layoutParams.height;

            // 宽高比相差不大时不重新布局
            Float floatHeight = layoutParams.height != 0 ? (layoutParams.width / (float) layoutParams.height) : 0;
            if (Math.abs(ratio - floatHeight) > 0.1f) {
                // Example: height 200 and a 400x300 image give a ratio of 1.333. A WRAP_CONTENT
                // width of -2 gives a current ratio of -0.01, so the width becomes (int)(266.67 +
                // 0.5) = 267.
                layoutParams.width = (int) (currentHeight * ratio + 0.5);
            } else {
                return;
            }
        } else if ((layoutParams.width > 0) // 高度自适应
                && (showDeed == AUTO_RESIZE_DEED_BY_HEIGHT || showDeed == AUTO_RESIZE_DEED_NONE)) {

            float width = info.getWidth();
            if (Float.compare(width, 0.0f) == 0) {
                return;
            }
            float ratio = (float) info.getHeight() / (float) info.getWidth();
            float currentWidth = layoutParams.width;

            // 宽高比相差不大时不重新布局
            Float floatWidth = (layoutParams.width != 0 ? layoutParams.height / (float) layoutParams.width : 0);
            if (Math.abs(ratio - floatWidth) > 0.1) {
                // Example: width 300 and a 400x200 image give a ratio of 0.5, so the height
                // becomes (int)(150 + 0.5) = 150.
                layoutParams.height = (int) (currentWidth * ratio + 0.5);
            } else {
                return;
            }
        } else if (showDeed == AUTO_RESIZE_DEED_NONE && (info.getWidth() != layoutParams.width && info.getHeight() != layoutParams.height)) {
            // 宽高都与图片不同时，按图片大小重新布局
            layoutParams.width = info.getWidth();
            layoutParams.height = info.getHeight();
        } else {
            return;
        }
        // Calls the superclass directly so the override does not recompute showDeed. With both
        // sides now positive, that recomputation would store -1 and block later adjustments.
        super.setLayoutParams(layoutParams);
    }
}
