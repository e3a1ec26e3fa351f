package typeface;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Supplies the typeface for a font family named in tile properties. The host sets one on
 * GlobalConfig; without it, tiles use Typeface.DEFAULT.
 */
public interface TypefaceProvider {

    /**
     * The typeface for the family, or null when the provider does not know it.
     */
    Typeface getTypeface(Context context, String fontFamily);
}
