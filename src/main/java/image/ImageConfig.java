package image;

import imageconfig.HierarchyOptions;

/**
 * How a player image (a star's avatar, for example) is drawn: its shape (1 a circle, 0 the
 * plain rectangle) and an optional border of a colour and width in pixels. The builder takes
 * both the set- names and the short names its callers use.
 */
public class ImageConfig {

    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_CIRCLE = 1;

    private final int imageType;
    private final int shape;
    private final boolean showBorder;
    private final int borderColor;
    private final float borderWidth;

    private ImageConfig(Builder builder) {
        this.imageType = builder.imageType;
        this.shape = builder.shape;
        this.showBorder = builder.showBorder;
        this.borderColor = builder.borderColor;
        this.borderWidth = builder.borderWidth;
    }

    /** What the image shows, as the caller sets it (1 a star avatar); 0 when unset. */
    public int getImageType() {
        return imageType;
    }

    public int getShape() {
        return shape;
    }

    public boolean isCircle() {
        return shape == SHAPE_CIRCLE;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /** The drawee options for this config: the shape, and the border only when it is shown. */
    public HierarchyOptions toHierarchyOptions() {
        HierarchyOptions.Builder builder = new HierarchyOptions.Builder().setCircle(isCircle());
        if (showBorder) {
            builder.setBorderColor(borderColor).setBorderWidth(borderWidth);
        }
        return builder.build();
    }

    public static class Builder {
        private int imageType;
        private int shape = SHAPE_RECT;
        private boolean showBorder;
        private int borderColor = -1;
        private float borderWidth;

        public Builder setImageType(int imageType) {
            this.imageType = imageType;
            return this;
        }

        public Builder shape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setCircle(boolean circle) {
            this.shape = circle ? SHAPE_CIRCLE : SHAPE_RECT;
            return this;
        }

        public Builder showBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }

        /** Setting a border colour also shows the border. */
        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            this.showBorder = true;
            return this;
        }

        public Builder borderColor(int borderColor) {
            return setBorderColor(borderColor);
        }

        public Builder setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder borderWidth(float borderWidth) {
            return setBorderWidth(borderWidth);
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
