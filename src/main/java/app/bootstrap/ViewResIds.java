/*
 * Collects view, drawable and id resource values as mutable public static ints, so any code can
 * reassign them at runtime and later reads see the new value. The resIdBig* and resIdSmall* fields
 * are integer literals rather than references to R, so a change in how resource ids are assigned
 * is not reflected in them. The remaining fields are copied from the generated R class when this
 * class initializes.
 */
package app.bootstrap;

public final class ViewResIds {
    /**
     * The resIdBig* values rise from A to M and the resIdSmall* values rise from A to Z; every
     * Small value is lower than every Big one.
     */
    public static int resIdBigA = 2131298143;
    public static int resIdBigB = 2131298577;
    public static int resIdBigC = 2131300022;
    public static int resIdBigD = 2131300029;
    public static int resIdBigE = 2131300030;
    public static int resIdBigF = 2131300031;
    public static int resIdBigG = 2131300032;
    public static int resIdBigH = 2131300060;
    public static int resIdBigI = 2131300062;
    public static int resIdBigJ = 2131300381;
    public static int resIdBigK = 2131300382;
    public static int resIdBigL = 2131300383;
    public static int resIdBigM = 2131300384;
    public static int resIdSmallA = 2131297279;
    public static int resIdSmallB = 2131297365;
    public static int resIdSmallC = 2131297366;
    public static int resIdSmallD = 2131297367;
    public static int resIdSmallE = 2131297394;
    public static int resIdSmallF = 2131297689;
    public static int resIdSmallG = 2131297690;
    public static int resIdSmallH = 2131297691;
    public static int resIdSmallI = 2131297692;
    public static int resIdSmallJ = 2131297715;
    public static int resIdSmallK = 2131297716;
    public static int resIdSmallL = 2131297717;
    public static int resIdSmallM = 2131297718;
    public static int resIdSmallN = 2131297766;
    public static int resIdSmallO = 2131297767;
    public static int resIdSmallP = 2131297768;
    public static int resIdSmallQ = 2131297769;
    public static int resIdSmallR = 2131297994;
    public static int resIdSmallS = 2131297995;
    public static int resIdSmallT = 2131297996;
    public static int resIdSmallU = 2131297997;
    public static int resIdSmallV = 2131298114;
    public static int resIdSmallW = 2131298121;
    public static int resIdSmallX = 2131298139;
    public static int resIdSmallY = 2131298140;
    public static int resIdSmallZ = 2131298141;

    /**
     * These first four fields read from R.drawable despite their view-style names; all later
     * fields read from R.id.
     */
    public static int recordMarkView = com.velreren.video.iv.R.drawable.recordMarkView;
    public static int numberView = com.velreren.video.iv.R.drawable.numberView;
    public static int badgeView = com.velreren.video.iv.R.drawable.badgeView;
    public static int coverView = com.velreren.video.iv.R.drawable.coverView;
    public static int titleView = com.velreren.video.iv.R.id.titleView;
    public static int hotTextId = com.velreren.video.iv.R.id.hotTextId;
    public static int reasonTextId = com.velreren.video.iv.R.id.reasonTextId;
    public static int focusTextId = com.velreren.video.iv.R.id.focusTextId;
    public static int tagTextId = com.velreren.video.iv.R.id.tagTextId;
    public static int itemRootId = com.velreren.video.iv.R.id.itemRootId;
    public static int itemContainer = com.velreren.video.iv.R.id.itemContainer;
    public static int checkBoxId = com.velreren.video.iv.R.id.checkBoxId;
    public static int confirmViewId = com.velreren.video.iv.R.id.confirmViewId;
    public static int cancelViewId = com.velreren.video.iv.R.id.cancelViewId;
    /**
     * Each element kind has ids suffixed 0, 1 and 2, grouped by kind rather than by index;
     * recordMarkView0 is an R.id, separate from the drawable recordMarkView above.
     */
    public static int recordMarkView0 = com.velreren.video.iv.R.id.recordMarkView0;
    public static int recordMarkView1 = com.velreren.video.iv.R.id.recordMarkView1;
    public static int recordMarkView2 = com.velreren.video.iv.R.id.recordMarkView2;
    public static int coverView0 = com.velreren.video.iv.R.id.coverView0;
    public static int coverView1 = com.velreren.video.iv.R.id.coverView1;
    public static int coverView2 = com.velreren.video.iv.R.id.coverView2;
    public static int titleView0 = com.velreren.video.iv.R.id.titleView0;
    public static int titleView1 = com.velreren.video.iv.R.id.titleView1;
    public static int titleView2 = com.velreren.video.iv.R.id.titleView2;
    public static int numberView0 = com.velreren.video.iv.R.id.numberView0;
    public static int numberView1 = com.velreren.video.iv.R.id.numberView1;
    public static int numberView2 = com.velreren.video.iv.R.id.numberView2;
    public static int clickView0 = com.velreren.video.iv.R.id.clickView0;
    public static int clickView1 = com.velreren.video.iv.R.id.clickView1;
    public static int clickView2 = com.velreren.video.iv.R.id.clickView2;
    public static int badgeView0 = com.velreren.video.iv.R.id.badgeView0;
    public static int badgeView1 = com.velreren.video.iv.R.id.badgeView1;
    public static int badgeView2 = com.velreren.video.iv.R.id.badgeView2;
    public static int homeContainer = com.velreren.video.iv.R.id.homeContainer;

    /**
     * These map camelCase field names onto snake_case R.id names, e.g. startApp reads
     * R.id.start_app and siteBitmap reads R.id.site_bitmap.
     */
    public static int record = com.velreren.video.iv.R.id.record;
    public static int startApp = com.velreren.video.iv.R.id.start_app;
    public static int search = com.velreren.video.iv.R.id.search;
    public static int defaultView = com.velreren.video.iv.R.id.default_view;
    public static int contentView = com.velreren.video.iv.R.id.content_view;
    public static int extraContentView = com.velreren.video.iv.R.id.extra_content_view;
    public static int siteBitmap = com.velreren.video.iv.R.id.site_bitmap;
}
