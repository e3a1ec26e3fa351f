/*
 * Process-wide holder of the current palette: one instance is created eagerly and starts with a
 * BaseThemeColors. setTheme replaces the reference that getTheme returns, and a null argument is
 * stored as given.
 */
package app.theme2;

public class ThemeHolder {
    private static final ThemeHolder INSTANCE = new ThemeHolder();

    private BaseThemeColors theme;

    private ThemeHolder() {
            this.theme = new BaseThemeColors();
    }

    public static ThemeHolder getInstance() {
        return INSTANCE;
    }

    public BaseThemeColors getTheme() {
        return theme;
    }

    public void setTheme(BaseThemeColors theme) {
        this.theme = theme;
    }
}
