package screen;

import org.velreren.basecard.common.utils.ScreenUtils2;

/**
 * Scales a size worked out for the app's screen width to another width (a split or pad window):
 * SizeAdapter.of(targetWidth).adapt(size).
 */
public final class SizeAdapter {

    private final int mTargetWidth;

    private SizeAdapter(int targetWidth) {
        mTargetWidth = targetWidth;
    }

    public static SizeAdapter of(int targetWidth) {
        return new SizeAdapter(targetWidth);
    }

    /**
     * size * target width / app screen width; unchanged when either width is unknown.
     */
    public int adapt(int size) {
        int base = ScreenUtils2.getAppScreenWidth();
        if (base <= 0 || mTargetWidth <= 0) {
            return size;
        }
        return Math.round(size * (float) mTargetWidth / base);
    }
}
