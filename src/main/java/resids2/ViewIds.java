/*
 * Holds view IDs in two groups: fourteen literal values, itemA to itemN, fixed in source, and IDs
 * read from the generated R class that follow any regeneration of resources.
 */
package resids2;

/**
 * 资源ID常量
 */
public final class ViewIds {
    public static int itemA = 2131296552;

    public static int itemB = 2131296553;

    public static int itemC = 2131296981;

    /**
     * itemD through itemK run in consecutive values and itemL skips one; itemA and itemB are also
     * consecutive.
     */
    public static int itemD = 2131299022;

    public static int itemE = 2131299023;

    public static int itemF = 2131299024;

    public static int itemG = 2131299025;

    public static int itemH = 2131299026;

    public static int itemI = 2131299027;

    public static int itemJ = 2131299028;

    public static int itemK = 2131299029;

    public static int itemL = 2131299031;

    public static int itemM = 2131299887;

    public static int itemN = 2131299933;

    /**
     * The R names with a view_ prefix and underscores are mapped to camelCase Java fields, so a
     * search for the resource name will not find the field.
     */
    public static int viewAction = com.velreren.video.iv.R.id.view_action;
    public static int viewArrow = com.velreren.video.iv.R.id.view_arrow;
    public static int viewClose = com.velreren.video.iv.R.id.view_close;
    public static int viewContainer = com.velreren.video.iv.R.id.view_container;
    public static int viewCount = com.velreren.video.iv.R.id.view_count;
    public static int viewExpand = com.velreren.video.iv.R.id.view_expand;
    public static int viewIcon = com.velreren.video.iv.R.id.view_icon;
    public static int viewPoster = com.velreren.video.iv.R.id.view_poster;
    public static int viewPosterAlt = com.velreren.video.iv.R.id.view_poster_alt;
    public static int viewSubtitle = com.velreren.video.iv.R.id.view_subtitle;
    public static int viewTitle = com.velreren.video.iv.R.id.view_title;
    /**
     * The three tip IDs keep their R names unchanged, unlike the view_ group above.
     */
    public static int tipTitle = com.velreren.video.iv.R.id.tipTitle;
    public static int tipContent = com.velreren.video.iv.R.id.tipContent;
    public static int tipPopupTag = com.velreren.video.iv.R.id.tipPopupTag;
}
