package ad.info;

/**
 * A width and height pair for the ad views' tap hints. Callers convert from dp before they build
 * it (ScreenUtils2.dp2px), so both values are in px.
 */
public class SizeDp {

    private final int width;
    private final int height;

    public SizeDp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
