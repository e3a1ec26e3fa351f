/*
 * Stateless static helpers for danmaku rendering and scheduling. They draw a danmaku into a
 * reusable bitmap cache, test text, test line and item types, check overlap between two danmakus,
 * order danmakus, trim a list per one-second window and clear canvases. The overlap test calls the
 * private collides, which compares rectangles from computePoints through sameTypeOverlap.
 */
package danmaku.util2;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velreren.danmaku.danmaku.model.AbstractBullet;
import com.velreren.danmaku.danmaku.model.BaseBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.DrawingTarget;
import com.velreren.danmaku.danmaku.model.IDanmakuList;
import com.velreren.danmaku.danmaku.model.OverlayHint;

import app.danmaku.render.BitmapCache;
import app.danmaku.render.ReusableItem;

import java.util.regex.Pattern;

public class DanmakuUtils {
    /**
     * Sizes the cache to the text size rounded up, for example 10.2 becomes 11, at the target
     * density in dpi, so density 2.0 gives 320. Tiles are built only for hardware-accelerated
     * targets. A null item is replaced with a new one, so callers must keep the returned item.
     */
    public static ReusableItem drawToCache(BaseDanmaku baseDanmaku, DrawingTarget drawingTarget, ReusableItem reusableItem) {
        if (reusableItem == null) {
            reusableItem = new ReusableItem();
        }
        reusableItem.loadPayload((int) Math.ceil((double) baseDanmaku.getTextWidth()), (int) Math.ceil((double) baseDanmaku.getTextHeight()), (int) (drawingTarget.getDensity() * DisplayMetrics.DENSITY_DEFAULT), false);
        BitmapCache cache = reusableItem.get();
        if (cache != null) {
            ((AbstractBullet) drawingTarget).draw(baseDanmaku, cache.renderer, 0.0f, 0.0f, true);
            if (drawingTarget.isHardwareAccelerated()) {
                cache.buildTiles(drawingTarget.getWidth(), drawingTarget.getHeight(), drawingTarget.getTileWidth(), drawingTarget.getTileHeight());
            }
        }
        return reusableItem;
    }

    /**
     * Returns true as soon as one character passes isValidXmlChar; null or empty text gives false.
     */
    public static boolean hasValidChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (char c : text.toCharArray()) {
            if (isValidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * find searches anywhere in the text rather than requiring a full match. Null or empty text
     * returns false before the pattern is touched.
     */
    public static boolean containsMatch(String text, Pattern pattern) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return pattern.matcher(text).find();
    }

    // True for a character outside the XML character ranges, NUL excepted.
    public static boolean isValidXmlChar(char c) {
        // For example, 'A' (65) falls in the 32 to 55295 range and gives false, while 8 falls in
        // no range and gives true.
        return !(c == 0 || c == 9 || c == 10 || c == 13 || (c >= ' ' && c <= 55295) || (c >= 57344 && c <= 65533)) || (c >= 65536 && c <= 1114111);
    }

    /**
     * text is always set. lines changes only when the text contains a slash followed by n; for
     * example "a/nb" gives {"a","b"}, and because of the -1 limit "a/n" gives {"a",""}.
     */
    public static void setTextLines(BaseDanmaku baseDanmaku, CharSequence charSequence) {
        baseDanmaku.text = charSequence;
        if (!TextUtils.isEmpty(charSequence) && charSequence.toString().contains("/n")) {
            String[] split = String.valueOf(baseDanmaku.text).split("/n", -1);
            if (split.length > 1) {
                baseDanmaku.lines = split;
            }
        }
    }

    /**
     * The same object gives false. Otherwise the result is true when both texts are the same
     * reference (both null included) or are equal by equals; a null first text with a non-null
     * second gives false.
     */
    public static final boolean isTextEqual(BaseDanmaku baseDanmaku, BaseDanmaku baseDanmaku2) {
        if (baseDanmaku == baseDanmaku2) {
            return false;
        }
        CharSequence charSequence = baseDanmaku.text;
        CharSequence charSequence2 = baseDanmaku2.text;
        boolean equal = true;
        if (charSequence != charSequence2) {
            if (charSequence == null || !charSequence.equals(charSequence2)) {
                equal = false;
            }
            return equal;
        }
        return true;
    }

    /**
     * Four bytes per pixel, so 100 by 50 gives 20000; very large sizes overflow int.
     */
    public static int calcBufferBytes(int width, int height) {
        return width * height * 4;
    }

    /**
     * null counts as hidden, and an invisible danmaku is hidden unless its line type is 8.
     */
    public static boolean isHiddenOrNull(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return true;
        }
        if (!baseDanmaku.isVisible() && baseDanmaku.getLineType() != 8) {
            return true;
        }
        return false;
    }

    /**
     * Each subtype test checks for line type 11 before casting to OverlayHint, so a type-11
     * danmaku of another class throws ClassCastException.
     */
    public static boolean isSubtypeOne(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() == 11 && ((OverlayHint) baseDanmaku).getSubType() == 1) {
            return true;
        }
        return false;
    }

    public static boolean isSubtypeTwo(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() == 11 && ((OverlayHint) baseDanmaku).getSubType() == 2) {
            return true;
        }
        return false;
    }

    public static boolean isSubtypeThree(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() == 11 && ((OverlayHint) baseDanmaku).getSubType() == 3) {
            return true;
        }
        return false;
    }

    public static boolean isType12(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() == 12) {
            return true;
        }
        return false;
    }

    public static boolean isType10(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() == 10) {
            return true;
        }
        return false;
    }

    public static boolean isType60(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getItemType() == 60) {
            return true;
        }
        return false;
    }

    public static boolean isType120(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getItemType() == 120) {
            return true;
        }
        return false;
    }

    public static boolean isType8(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() == 8) {
            return true;
        }
        return false;
    }

    public static boolean isType87Group(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getItemType() == 87 || baseDanmaku.getItemType() == 88 || baseDanmaku.getItemType() == 90) {
            return true;
        }
        return false;
    }

    public static boolean isType222(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getItemType() == 222) {
            return true;
        }
        return false;
    }

    /**
     * Because the || short-circuits, the cast to BaseBullet runs only for line type 8.
     */
    public static boolean isType105(BaseDanmaku baseDanmaku) {
        if (baseDanmaku == null) {
            return false;
        }
        if (baseDanmaku.getLineType() != 8 || ((BaseBullet) baseDanmaku).getSubType() != 105) {
            return false;
        }
        return true;
    }

    /**
     * The instanceof check guards the cast, so null gives false without throwing.
     */
    public static boolean isSpecialType116(BaseDanmaku baseDanmaku) {
        if (!(baseDanmaku instanceof BaseBullet) || ((BaseBullet) baseDanmaku).getSubType() != 116) {
            return false;
        }
        return true;
    }

    /**
     * A baseDanmaku outside its show cycle always gives false. If baseDanmaku2 starts no later,
     * the result is true. Otherwise the result is true only for a pair where neither is overdue
     * that passes the timing test and then collides.
     */
    public static boolean isNotOverlapping(DrawingTarget drawingTarget, BaseDanmaku baseDanmaku, BaseDanmaku baseDanmaku2, long j, long j2) {
        int lineType = baseDanmaku.getLineType();
        boolean z = true;
        if (lineType == 8) {
            lineType = 1;
        }
        if (baseDanmaku.isOutOfCycle()) {
            return false;
        }
        // Gap from the first start to the second, for example 1000 and 1500 give 500. A gap of
        // zero or less returns before the timing and overdue checks.
        long startTime = baseDanmaku2.getStartTime() - baseDanmaku.getStartTime();
        if (startTime <= 0) {
            return true;
        }
        // With equal cycle durations, the pair goes on only when the gap is under j; for example a
        // gap of 500 with j 300 gives false. Unequal durations always go on unless either danmaku
        // is overdue.
        if ((baseDanmaku.getCycleDuration() != baseDanmaku2.getCycleDuration() || Math.abs(startTime) < j) && !baseDanmaku.isOverdue() && !baseDanmaku2.isOverdue()) {
            // Line types 4 and 5 return true here without any collision test.
            boolean z2 = lineType == 5 || lineType == 4;
            if (!z2) {
                // Collision is tested at time j2 and again when the first danmaku's cycle ends; a
                // hit at either time gives true.
                if (!collides(drawingTarget, baseDanmaku, baseDanmaku2, j2) && !collides(drawingTarget, baseDanmaku, baseDanmaku2, baseDanmaku.getStartTime() + baseDanmaku.getCycleDuration())) {
                    z = false;
                }
                z2 = z;
            }
            return z2;
        }
        return false;
    }

    /**
     * Null points from either danmaku count as no collision.
     */
    private static boolean collides(DrawingTarget drawingTarget, BaseDanmaku baseDanmaku, BaseDanmaku baseDanmaku2, long time) {
        float[] rect = baseDanmaku.computePoints(drawingTarget, time);
        float[] rect2 = baseDanmaku2.computePoints(drawingTarget, time);
        if (rect == null || rect2 == null) {
            return false;
        }
        return sameTypeOverlap(baseDanmaku.getLineType(), baseDanmaku2.getLineType(), rect, rect2);
    }

    /**
     * Only types that are equal after normalizing are compared. For type 1, which includes 8, the
     * check is rect2[0] < rect[2]; for example 80 against 100 is true. For type 6 the check is
     * rect2[2] > rect[0], and every other type gives false.
     */
    private static boolean sameTypeOverlap(int lineType, int lineType2, float[] rect, float[] rect2) {
        int normalizeType = normalizeType(lineType);
        if (normalizeType != normalizeType(lineType2)) {
            return false;
        }
        if (normalizeType == 1) {
            if (rect2[0] < rect[2]) {
                return true;
            }
            return false;
        } else if (normalizeType == 6 && rect2[2] > rect[0]) {
            return true;
        } else {
            return false;
        }
    }

    private static int normalizeType(int lineType) {
        return lineType == 8 ? 1 : lineType;
    }

    /**
     * y values within 1e-6 count as equal and fall back to x order, with equal x giving 1 rather
     * than 0. Different y values put the larger y first. The x difference is cast to int.
     */
    public static int compareByPosition(BaseDanmaku baseDanmaku, BaseDanmaku baseDanmaku2) {
        if (Math.abs(baseDanmaku.getY() - baseDanmaku2.getY()) < 1.0E-6d) {
            if (baseDanmaku.getX() == baseDanmaku2.getX()) {
                return 1;
            }
            return (int) (baseDanmaku.getX() - baseDanmaku2.getX());
        }
        return Float.compare(baseDanmaku2.getY(), baseDanmaku.getY());
    }

    /**
     * Lower priority sorts first, and equal priority falls back to the x difference cast to int.
     */
    public static int compareByTypeAndTime(BaseDanmaku baseDanmaku, BaseDanmaku baseDanmaku2) {
        if (baseDanmaku.getPriority() == baseDanmaku2.getPriority()) {
            return (int) (baseDanmaku.getX() - baseDanmaku2.getX());
        }
        return baseDanmaku.getPriority() - baseDanmaku2.getPriority();
    }

    // Walks the list in one-second windows and removes every danmaku beyond the first limit of a window.
    public static void trimPerSecond(DanmakuList danmakuList, int limit) {
        // A null or empty list is left as it is, and a limit of 0 clears the whole list.
        if (danmakuList != null && !danmakuList.isEmpty()) {
            if (limit == 0) {
                danmakuList.clear();
                return;
            }
            long x = danmakuList.first().getX();
            long x2 = danmakuList.last().getX() - x;
            // The window count is the x span in whole thousands. For example, x from 0 to 3500
            // gives 3 windows, and items past 3000 fall outside every window walked; a span under
            // 1000 returns at once.
            long windowCount = x2 / 1000;
            if (windowCount <= 0) {
                return;
            }
            // Returns early when limit per window covers the list size, e.g. limit = 10, 3 windows, 25
            // items.
            if (((long) limit) * windowCount >= ((long) danmakuList.size())) {
                return;
            }
            DanmakuList danmakuList2 = new DanmakuList();
            danmakuList2.setFilterOverlap(true);
            // Windows are cut from this second list, which is given danmakuList.items and has
            // overlap filtering on, while removals are made on danmakuList itself.
            danmakuList2.setCollection(danmakuList.items);
            for (int window = 0; window < windowCount; window++) {
                IDanmakuList subCollection = danmakuList2.subList(x, x + 1000);
                // Windows holding limit or fewer items are left alone.
                if (subCollection != null && subCollection.size() > limit) {
                    int index = 0;
                    java.util.List<BaseDanmaku> excess = new java.util.ArrayList<>();
                    DanmakuIterator it = subCollection.iterator();
                    while (it.hasNext()) {
                        BaseDanmaku next = it.next();
                        // Items at position limit or later in iteration order are collected, so a
                        // limit of 2 keeps the first two of five. They are removed only after the
                        // iteration finishes.
                        if (index >= limit) {
                            excess.add(next);
                        }
                        index++;
                    }
                    for (BaseDanmaku item : excess) {
                        danmakuList.remove(item);
                    }
                }
                // Windows step by 1000 from the first x, whatever the item spacing.
                x += 1000;
            }
        }
    }

    /**
     * A non-positive j gives 1. Otherwise whole seconds of j are added to those of i and the sum
     * is divided by i's seconds, so j 5500 with i 2000 gives (5+2)/2 = 3. Any i under 1000 divides
     * by zero and throws ArithmeticException.
     */
    public static int calcChunkCount(long j, int i) {
        if (j <= 0) {
            return 1;
        }
        int i2 = (int) (j / 1000);
        int i3 = i / 1000;
        return (i2 + i3) / i3;
    }

    /**
     * Clears a drawing canvas to transparent when clear is set. With clip the canvas's clip is
     * kept, so only the clipped area is cleared; without it the whole canvas is.
     */
    public static void clearCanvas(android.graphics.Canvas canvas, boolean clip, boolean clear) {
        if (canvas == null || !clear) {
            return;
        }
        if (clip) {
            canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    /** Forced danmakus (e.g. the user's own) skip the warning check. */
    public static boolean isExempt(BaseDanmaku danmaku) {
        return danmaku != null && danmaku.forced;
    }
}
