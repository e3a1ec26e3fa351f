/*
 * Holds the style id that AgreementDialog2 passes to Dialog as its theme.
 */
package app.bootstrap;

public final class ThemeResIds {
    public static int dialogTheme = R.style.Iqy22_Theme_Dialog_Common;
}
