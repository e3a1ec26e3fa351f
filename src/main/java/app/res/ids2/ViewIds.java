/*
 * Holds view ids for looking up views: forty-four numbered fields with literal values and twenty
 * named fields read from R.id when the class is first initialized. Each field is independent, so
 * listing view27 to view44 before view01 has no effect on any value. None of the fields is final,
 * so any caller can reassign them.
 */
package app.res.ids2;

public final class ViewIds
{
    /**
     * In numeric order the literal ids also rise in value, and view27 continues directly after
     * view26, so the two groups together form one ascending run from view01 to view44.
     */
    public static int view27 = 0x7f09039a;
    public static int view28 = 0x7f0904b5;
    public static int view29 = 0x7f0904d7;
    public static int view30 = 0x7f090501;
    public static int view31 = 0x7f090509;
    public static int view32 = 0x7f090770;
    public static int view33 = 0x7f0907e6;
    public static int view34 = 0x7f0908a5;
    public static int view35 = 0x7f090939;
    public static int view36 = 0x7f090a0b;
    public static int view37 = 0x7f090a0c;
    public static int view38 = 0x7f090be9;
    public static int view39 = 0x7f090cf2;
    public static int view40 = 0x7f090d15;
    public static int view41 = 0x7f090dde;
    public static int view42 = 0x7f090e2f;
    public static int view43 = 0x7f090f0f;
    public static int view44 = 0x7f090f19;
    public static int view01 = 0x7f090087;
    public static int view02 = 0x7f090088;
    public static int view03 = 0x7f090089;
    public static int view04 = 0x7f09008b;
    public static int view05 = 0x7f09008e;
    public static int view06 = 0x7f090090;
    public static int view07 = 0x7f090092;
    public static int view08 = 0x7f090096;
    public static int view09 = 0x7f090097;
    public static int view10 = 0x7f090098;
    public static int view11 = 0x7f09009a;
    public static int view12 = 0x7f09009b;
    public static int view13 = 0x7f09009c;
    public static int view14 = 0x7f090131;
    public static int view15 = 0x7f090134;
    public static int view16 = 0x7f0901d8;
    public static int view17 = 0x7f0901f0;
    public static int view18 = 0x7f0901f2;
    public static int view19 = 0x7f090245;
    public static int view20 = 0x7f0902a0;
    public static int view21 = 0x7f0902cb;
    public static int view22 = 0x7f090351;
    public static int view23 = 0x7f090392;
    public static int view24 = 0x7f090394;
    public static int view25 = 0x7f090397;
    public static int view26 = 0x7f090398;

    /**
     * Each named field copies its R.id value once, at class initialization, and generic names such
     * as root, title, content and icon are the R.id names unchanged.
     */
    public static int container_id = com.velreren.video.iv.R.id.container_id;
    public static int imgView = com.velreren.video.iv.R.id.imgView;
    public static int pagView = com.velreren.video.iv.R.id.pagView;
    public static int textView = com.velreren.video.iv.R.id.textView;
    public static int button = com.velreren.video.iv.R.id.button;
    public static int subscribeIcon = com.velreren.video.iv.R.id.subscribeIcon;
    public static int subscribeText = com.velreren.video.iv.R.id.subscribeText;
    public static int deleteButton = com.velreren.video.iv.R.id.deleteButton;
    public static int allTabButton = com.velreren.video.iv.R.id.allTabButton;
    public static int root = com.velreren.video.iv.R.id.root;
    public static int logo = com.velreren.video.iv.R.id.logo;
    public static int title = com.velreren.video.iv.R.id.title;
    public static int content = com.velreren.video.iv.R.id.content;
    public static int menuContainer = com.velreren.video.iv.R.id.menuContainer;
    public static int divider = com.velreren.video.iv.R.id.divider;
    public static int icon = com.velreren.video.iv.R.id.icon;
    /**
     * This redDot is a view id from R.id, separate from DrawableIds.redDot, which is a drawable
     * id, so the two values cannot stand in for each other.
     */
    public static int redDot = com.velreren.video.iv.R.id.redDot;
    public static int vipHeaderMessage = com.velreren.video.iv.R.id.vipHeaderMessage;
    public static int gifImage = com.velreren.video.iv.R.id.gifImage;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
}
