package app.danmaku.span;

import android.content.Context;
import android.text.style.ImageSpan;

import com.velreren.danmaku.bullet.ImageDescription;

/**
 * 弹幕文字图片
 */

public class DanmakuImageSpan extends ImageSpan {

    private String text;
    private String imageUrl;
    private ImageDescription.Padding padding;
    private int marginTop = 0;
    /**
     * marginTop and spanHeight default to 0; flipped and selected default to false.
     */
    private int spanHeight = 0;
    private int textSize;
    private boolean flipped = false;
    private boolean selected = false;

    /**
     * The super constructor gets resource id 0; text and image data are carried in this span's own
     * fields.
     */
    public DanmakuImageSpan(Context context, String text) {
        super(context, 0);
        this.text = text;
        // Padding starts as all zeros so getPadding returns non-null until setPadding is given
        // null.
        padding = new ImageDescription.Padding(0,0,0,0);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public int getSpanHeight() {
        return spanHeight;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setPadding(ImageDescription.Padding padding) {
        this.padding = padding;
    }

    /** An animated image: its URL, frames, repeats and frame size; empty for a still image. */
    private String animationUrl;
    private int frameCount;
    private int repeatCount;
    private int width;
    private int height;
    /** A still image from a path or URL; else the drawable resId is drawn. */
    private String imagePath;
    private int resId;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimation(String animationUrl, int frameCount, int repeatCount) {
        this.animationUrl = animationUrl;
        this.frameCount = frameCount;
        this.repeatCount = repeatCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The still image's path or URL: the one set, else the text the span was made with (callers
     * pass the image URL there).
     */
    public String getImagePath() {
        return imagePath != null && !imagePath.isEmpty() ? imagePath : text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
