package org.velreren.basecard.v3.theme;

/**
 * Hears that the card application's theme (e.g. light, dark) changed.
 */
public interface IThemeChangedListener {

    void onThemeChanged(String oldTheme, String newTheme);
}
