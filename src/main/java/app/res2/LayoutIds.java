/*
 * Holds five fixed hex layout ids and three named layout ids read from the generated R class, all
 * in non-final static fields.
 */
package app.res2;

/**
 * 资源id清单
 */
public final class LayoutIds {
    public static int layoutId1 = 0x7f0c0275;
    public static int layoutId2 = 0x7f0c0276;
    public static int layoutId3 = 0x7f0c03cb;
    public static int layoutId4 = 0x7f0c03cf;
    public static int layoutId5 = 0x7f0c03d1;

    public static int choose_pop_view = com.velreren.video.iv.R.layout.choose_pop_view;
    public static int innerDownloadDialog = com.velreren.video.iv.R.layout.innerDownloadDialog;
    public static int moreMenuItem = com.velreren.video.iv.R.layout.moreMenuItem;
}
