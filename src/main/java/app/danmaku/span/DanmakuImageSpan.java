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
}
