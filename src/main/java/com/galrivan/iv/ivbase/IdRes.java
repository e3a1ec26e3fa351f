/*
 * View ID constants for lookups with findViewById. They come in two groups: IDs written as literal
 * integers, and IDs copied from the app module's generated R.id class when IdRes first loads. All
 * fields are public, static and not final, so they are shared by every user and any code can
 * reassign them. The literal values stay fixed across resource rebuilds, while the R-backed ones
 * follow whatever the build generates. Some names are descriptive, some carry only a suffix, and
 * some are one or two letters that simply mirror the R.id entry of the same name.
 */
package com.galrivan.iv.ivbase;

public final class IdRes {
    /**
     * Literal IDs named only by a suffix. They match a view only while the packaged layout keeps
     * these exact values.
     */
    public static int id_7f090071 = 2131296369;
    public static int id_7f0900aa = 2131296426;
    public static int id_7f090164 = 2131296612;
    public static int id_7f0901f3 = 2131296755;
    public static int id_7f0902eb = 2131297003;
    public static int id_7f0903ad = 2131297197;
    public static int id_7f0903fd = 2131297277;
    public static int id_7f090523 = 2131297571;
    public static int id_7f090526 = 2131297574;
    public static int id_7f090527 = 2131297575;
    /**
     * From buttonsContainer through titleView, these ten named literals are the views CommonDialog
     * looks up in LayoutRes.dialogLayout. Most of those lookups use the result directly, so an ID
     * missing from that layout surfaces as an exception when the dialog is bound.
     */
    public static int buttonsContainer = 2131297620;
    public static int divider = 2131297621;
    public static int dividerAlt = 2131297622;
    public static int cancelButton = 2131297623;
    public static int confirmButton = 2131297624;
    public static int messageView = 2131297627;
    public static int secondaryButton = 2131297628;
    public static int neutralButton = 2131297629;
    public static int biasView = 2131297631;
    public static int titleView = 2131297634;
    /**
     * More literal IDs with suffix-only names. Nothing in CommonDialog reads them.
     */
    public static int id_7f090565 = 2131297637;
    public static int id_7f090566 = 2131297638;
    public static int id_7f090567 = 2131297639;
    public static int id_7f090568 = 2131297640;
    public static int id_7f090569 = 2131297641;
    public static int id_7f09056a = 2131297642;
    public static int id_7f09056b = 2131297643;
    public static int id_7f09056c = 2131297644;
    public static int id_7f09056d = 2131297645;
    public static int id_7f090573 = 2131297651;
    public static int id_7f0905b2 = 2131297714;
    public static int id_7f09074a = 2131298122;
    public static int id_7f09074c = 2131298124;
    public static int id_7f090814 = 2131298324;
    public static int id_7f090815 = 2131298325;
    public static int id_7f090816 = 2131298326;
    public static int id_7f09081a = 2131298330;
    public static int id_7f09099c = 2131298716;
    public static int id_7f090a01 = 2131298817;
    public static int id_7f090a07 = 2131298823;
    public static int id_7f090a08 = 2131298824;
    public static int id_7f090b24 = 2131299108;
    public static int id_7f090c39 = 2131299385;
    public static int id_7f090cb3 = 2131299507;
    public static int id_7f090d59 = 2131299673;
    public static int id_7f090e2f = 2131299887;
    public static int id_7f090e45 = 2131299909;
    public static int id_7f090e92 = 2131299986;
    public static int id_7f090e99 = 2131299993;
    public static int id_7f090e9b = 2131299995;
    public static int id_7f090ed6 = 2131300054;
    public static int id_7f090f0b = 2131300107;
    public static int id_7f090f0c = 2131300108;
    public static int id_7f090ffd = 2131300349;
    public static int id_7f091013 = 2131300371;
    public static int id_7f091014 = 2131300372;
    public static int id_7f091035 = 2131300405;

    /**
     * These are read from R.id when the class loads, so they track the generated values. Most keep
     * the R name unchanged.
     */
    public static int background_applied = com.velreren.video.iv.R.id.background_applied;
    public static int leftBackId = com.velreren.video.iv.R.id.leftBackId;
    public static int centerTextId = com.velreren.video.iv.R.id.centerTextId;
    public static int rootLayout = com.velreren.video.iv.R.id.rootLayout;
    public static int typeText = com.velreren.video.iv.R.id.typeText;
    public static int loadingProgress = com.velreren.video.iv.R.id.loadingProgress;
    public static int loadingMask = com.velreren.video.iv.R.id.loadingMask;
    public static int loadingMessage = com.velreren.video.iv.R.id.loadingMessage;
    public static int loadingIcon = com.velreren.video.iv.R.id.loadingIcon;
    public static int gradientTag = com.velreren.video.iv.R.id.gradientTag;
    public static int webview_container = com.velreren.video.iv.R.id.webview_container;
    public static int back_button = com.velreren.video.iv.R.id.back_button;
    public static int title_text = com.velreren.video.iv.R.id.title_text;
    public static int footer_view = com.velreren.video.iv.R.id.footer_view;
    public static int copy_button = com.velreren.video.iv.R.id.copy_button;
    /**
     * Each of these short-named fields copies the R.id entry with exactly the same name.
     */
    public static int U = com.velreren.video.iv.R.id.U;
    public static int a = com.velreren.video.iv.R.id.a;
    public static int e0 = com.velreren.video.iv.R.id.e0;
    public static int R = com.velreren.video.iv.R.id.R;
    public static int f = com.velreren.video.iv.R.id.f;
    public static int S = com.velreren.video.iv.R.id.S;
    public static int c = com.velreren.video.iv.R.id.c;
    public static int b0 = com.velreren.video.iv.R.id.b0;
    public static int X = com.velreren.video.iv.R.id.X;
    public static int Z = com.velreren.video.iv.R.id.Z;
    public static int a0 = com.velreren.video.iv.R.id.a0;
    public static int W = com.velreren.video.iv.R.id.W;
    public static int V = com.velreren.video.iv.R.id.V;
    public static int tag_transparent = com.velreren.video.iv.R.id.tag_transparent;

    /**
     * Image and refresh related IDs. Only backupImageUrl is renamed, from R.id.backup_image_url;
     * the rest keep their R names.
     */
    public static int backupImageUrl = com.velreren.video.iv.R.id.backup_image_url;
    public static int refresh_title = com.velreren.video.iv.R.id.refresh_title;
    public static int load_title = com.velreren.video.iv.R.id.load_title;
    public static int load_animation = com.velreren.video.iv.R.id.load_animation;
    public static int refresh_animation = com.velreren.video.iv.R.id.refresh_animation;
    public static int load_icon = com.velreren.video.iv.R.id.load_icon;
    public static int refresh_icon = com.velreren.video.iv.R.id.refresh_icon;
}
