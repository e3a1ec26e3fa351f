package imageconfig;

/**
 * How an image is shown: the radius of its rounded corners, in the unit the drawee view doubles
 * (so 10 gives corners of 20 px). Built with Builder; 0 means square corners.
 */
public class ImageOptions {

    private final float cornerRadius;

    private ImageOptions(Builder builder) {
        this.cornerRadius = builder.cornerRadius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public static class Builder {
        private float cornerRadius;

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
