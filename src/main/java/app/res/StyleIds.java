/*
 * Mutable public static int fields holding literal ids.
 */
package app.res;

public final class StyleIds {
    public static int CustomProgressBarTheme = 2131886318;
    public static int BKV_Epg_Listview = 2131886554;
    public static int MultiExplorerDialog = 2131886648;
    public static int SV_Base_Theme_Default = 2131886660;
    public static int SV_Base_Theme__Default_Hide = 2131886661;
}
