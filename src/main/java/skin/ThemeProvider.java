package skin;

import android.graphics.drawable.Drawable;

/**
 * Resolves the resources of a theme: drawables and colours by resource name, and the style name
 * that belongs to a theme. The tile UI asks it before its own resources.
 */
public interface ThemeProvider {

    Drawable getDrawable(String resId, String theme);

    int getIntColor(String resId, String theme);

    String getStyleNameWithTheme(String styleName, String theme);
}
