package vectordrawable;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * A vector icon drawable (VectorDrawableCompat) whose colour can be replaced. Icons are drawn in
 * one colour, so replacing black tints the whole icon in the new colour.
 */
public class QYVectorDrawableCompat extends LayerDrawable {

    private static volatile boolean showShadow;

    private QYVectorDrawableCompat(Drawable drawable) {
        super(new Drawable[] {drawable});
    }

    /** The vector drawable of the resource, or null when it is not a vector. */
    public static QYVectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(res, resId, theme);
        return drawable == null ? null : new QYVectorDrawableCompat(drawable.mutate());
    }

    /**
     * Draws the icon in {@code to} instead of {@code from}. A one-colour icon is tinted as a whole.
     */
    public void replaceColor(int from, int to) {
        if (from != to) {
            setColorFilter(new PorterDuffColorFilter(to, PorterDuff.Mode.SRC_IN));
        }
    }

    /** Whether vector icons are drawn with their shadow paths. */
    public static void setShowShadow(boolean show) {
        showShadow = show;
    }

    public static boolean isShowShadow() {
        return showShadow;
    }
}
