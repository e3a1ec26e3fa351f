package imageconfig;

/**
 * The shape a drawee view gives its image: a circle, or rounded corners of the radius (doubled
 * by the view), with an optional border. A border colour of -1 means none; a border width of 0
 * or less leaves the width unset.
 */
public class HierarchyOptions {

    private final boolean circle;
    private final float radius;
    private final int borderColor;
    private final float borderWidth;

    private HierarchyOptions(Builder builder) {
        this.circle = builder.circle;
        this.radius = builder.radius;
        this.borderColor = builder.borderColor;
        this.borderWidth = builder.borderWidth;
    }

    public boolean isCircle() {
        return circle;
    }

    public float getRadius() {
        return radius;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public static class Builder {
        private boolean circle;
        private float radius;
        private int borderColor = -1;
        private float borderWidth;

        public Builder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public HierarchyOptions build() {
            return new HierarchyOptions(this);
        }
    }
}
