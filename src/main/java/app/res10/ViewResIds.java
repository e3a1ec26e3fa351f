/*
 * Exposes the resource ids of the title, subtitle, video icon and button views as static fields.
 */
package app.res10;

/**
 * 编译期生成Id.
 */
public final class ViewResIds {
    public static int titleId = R.id.title;
    public static int subtitleId = R.id.subtitle;
    public static int iconId = R.id.videoIcon;
    public static int buttonId = R.id.cta;
}
