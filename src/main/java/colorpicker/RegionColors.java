package colorpicker;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.palette.graphics.Palette;

/**
 * The dominant colours of parts of a bitmap, for backgrounds and masks that blend into an image's
 * edges. The area (the whole bitmap unless setRegion narrows it) is cut into a 3 x 3 grid: top is
 * the upper middle cell, leftTop/rightTop/leftBottom/rightBottom the corners, leftCenter the middle
 * cell of the left column; other is the whole area. Each getter answers its default when the part
 * has no colour (no bitmap, an empty area, a recycled bitmap).
 */
public final class RegionColors {

    private final Integer top;
    private final Integer leftTop;
    private final Integer rightTop;
    private final Integer rightBottom;
    private final Integer leftBottom;
    private final Integer leftCenter;
    private final Integer other;

    private RegionColors(Bitmap bitmap, Rect area) {
        int w3 = area.width() / 3;
        int h3 = area.height() / 3;
        int l = area.left;
        int t = area.top;
        int r = area.right;
        int b = area.bottom;
        top = pick(bitmap, new Rect(l + w3, t, r - w3, t + h3));
        leftTop = pick(bitmap, new Rect(l, t, l + w3, t + h3));
        rightTop = pick(bitmap, new Rect(r - w3, t, r, t + h3));
        rightBottom = pick(bitmap, new Rect(r - w3, b - h3, r, b));
        leftBottom = pick(bitmap, new Rect(l, b - h3, l + w3, b));
        leftCenter = pick(bitmap, new Rect(l, t + h3, l + w3, b - h3));
        other = pick(bitmap, area);
    }

    /** Starts reading the colours of the given bitmap. */
    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public int getTopColor(int def) {
        return top != null ? top : def;
    }

    public int getLeftTopColor(int def) {
        return leftTop != null ? leftTop : def;
    }

    public int getRightTopColor(int def) {
        return rightTop != null ? rightTop : def;
    }

    public int getRightBottomColor(int def) {
        return rightBottom != null ? rightBottom : def;
    }

    public int getLeftBottomColor(int def) {
        return leftBottom != null ? leftBottom : def;
    }

    public int getLeftCenterColor(int def) {
        return leftCenter != null ? leftCenter : def;
    }

    /** The dominant colour of the whole area. */
    public int getOtherColor(int def) {
        return other != null ? other : def;
    }

    /** The dominant colour of the part, or null when it has none. */
    private static Integer pick(Bitmap bitmap, Rect part) {
        if (bitmap == null || bitmap.isRecycled() || part.width() <= 0 || part.height() <= 0) {
            return null;
        }
        try {
            Palette palette = Palette.from(bitmap)
                    .setRegion(part.left, part.top, part.right, part.bottom)
                    .generate();
            Palette.Swatch swatch = palette.getDominantSwatch();
            return swatch != null ? swatch.getRgb() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Chooses the area of the bitmap to read; build() reads it. */
    public static final class Builder {
        private final Bitmap bitmap;
        private Rect area;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Narrows the area to the given bounds, clipped to the bitmap. */
        public Builder setRegion(int left, int top, int right, int bottom) {
            area = new Rect(left, top, right, bottom);
            return this;
        }

        public RegionColors build() {
            Rect bounds = bitmap != null && !bitmap.isRecycled()
                    ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : new Rect();
            Rect chosen = area != null ? new Rect(area) : new Rect(bounds);
            if (!chosen.intersect(bounds)) {
                chosen.setEmpty();
            }
            return new RegionColors(bitmap, chosen);
        }
    }
}
