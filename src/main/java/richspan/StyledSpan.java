package richspan;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;

/**
 * An image drawn behind or at a placeholder character of a danmaku: from a URL or a drawable
 * resource, with paddings around the text, an edge width and colors, an optional border, and,
 * for an inline image, its layout (resource, size, bounds and source rectangle).
 */
public class StyledSpan extends RichSpan {

    @SerializedName("url")
    private String url;
    @SerializedName("bgResId")
    private int bgResId;
    @SerializedName("leftPadding")
    private float leftPadding;
    @SerializedName("topPadding")
    private float topPadding;
    @SerializedName("rightPadding")
    private float rightPadding;
    @SerializedName("bottomPadding")
    private float bottomPadding;
    @SerializedName("edgeWidth")
    private int edgeWidth;
    @SerializedName("colors")
    private int[] colors;
    @SerializedName("withBorder")
    private boolean withBorder;
    @SerializedName("autoAdd")
    private boolean autoAdd;
    @SerializedName("imageRes")
    private int imageRes;
    @SerializedName("imageWidth")
    private int imageWidth;
    @SerializedName("imageHeight")
    private int imageHeight;
    @SerializedName("bounds")
    private Rect bounds;
    @SerializedName("sourceRect")
    private Rect sourceRect;

    public StyledSpan() {
        super("img");
    }

    public StyledSpan(String url, float leftPadding, float topPadding, float rightPadding, float bottomPadding,
                      int edgeWidth, int[] colors, boolean withBorder) {
        this();
        this.url = url;
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
        this.edgeWidth = edgeWidth;
        this.colors = colors;
        this.withBorder = withBorder;
    }

    public StyledSpan(String url, int bgResId, int left, int top, int right, int bottom, boolean autoAdd) {
        this();
        this.url = url;
        this.bgResId = bgResId;
        this.leftPadding = left;
        this.topPadding = top;
        this.rightPadding = right;
        this.bottomPadding = bottom;
        this.autoAdd = autoAdd;
    }

    /**
     * Lays the image out inline: the drawable, its size, where it goes and which part of the
     * source is drawn.
     */
    public void setImageLayout(int res, int width, int height, Rect bounds, Rect sourceRect) {
        this.imageRes = res;
        this.imageWidth = width;
        this.imageHeight = height;
        this.bounds = bounds;
        this.sourceRect = sourceRect;
    }

    public String getUrl() {
        return url;
    }

    public int getBgResId() {
        return bgResId;
    }

    public int getEdgeWidth() {
        return edgeWidth;
    }

    public int[] getColors() {
        return colors;
    }

    public boolean isWithBorder() {
        return withBorder;
    }

    public boolean isAutoAdd() {
        return autoAdd;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public Rect getBounds() {
        return bounds;
    }

    public Rect getSourceRect() {
        return sourceRect;
    }

    /**
     * A background span for the bullet renderer: the URL when there is one, else the drawable
     * (the background resource, or the inline image's).
     */
    @Override
    public Object createSpan() {
        ImageDescription.Padding padding = new ImageDescription.Padding(leftPadding, topPadding, rightPadding, bottomPadding);
        if (!TextUtils.isEmpty(url)) {
            return new BulletBackgroundSpan(url, padding);
        }
        return new BulletBackgroundSpan(bgResId != 0 ? bgResId : imageRes, padding);
    }
}
