package mask;

import android.graphics.Bitmap;

/**
 * One mask frame: which pixels of the picture belong to people, stored as runs along the rows
 * (clear, covered, clear, covered, ...). Covered pixels come out opaque, the rest transparent, so
 * the bitmap can cut the danmaku where it is opaque.
 */
public class MaskFrame {

    private static final int COVERED = 0xFF000000;

    private final int index;
    private final int width;
    private final int height;
    private final int[] runs;

    MaskFrame(int index, int width, int height, int[] runs) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.runs = runs;
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Writes the frame into pixels (width * height, row by row). Runs past the end are cut.
     */
    public void fill(int[] pixels) {
        if (pixels == null) {
            return;
        }
        int pos = 0;
        boolean covered = false;
        for (int run : runs) {
            int end = Math.min(pixels.length, pos + run);
            int value = covered ? COVERED : 0;
            for (int i = pos; i < end; i++) {
                pixels[i] = value;
            }
            pos = end;
            covered = !covered;
            if (pos >= pixels.length) {
                return;
            }
        }
        for (int i = pos; i < pixels.length; i++) {
            pixels[i] = 0;
        }
    }

    /**
     * A new bitmap of the filled pixels; null when the buffer is too small for the frame.
     */
    public Bitmap toBitmap(int[] pixels) {
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height) {
            return null;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
