/*
 * Holds layout ids as non-final public static ints that any code can reassign. Seven are integer
 * literals and five come from a generated R.layout class.
 */
package app.resids;

public final class LayoutResources {
    public static int layoutFirst = 2131493394; //布局id
    public static int layoutSecond = 2131493395; //布局id
    public static int layoutThird = 2131493593; //布局id
    public static int layoutFourth = 2131493748; //布局id
    public static int layoutFifth = 2131493759; //布局id
    public static int layoutSixth = 2131493762; //布局id
    public static int layoutSeventh = 2131493763; //布局id

    /**
     * Copied once from the generated R.layout values when this class first initializes.
     */
    public static int toastDefault = com.velreren.video.iv.R.layout.toastDefault;
    public static int toastCustom = com.velreren.video.iv.R.layout.toastCustom;
    public static int toastCustomWithIcon = com.velreren.video.iv.R.layout.toastCustomWithIcon;
    public static int toastVipDownload = com.velreren.video.iv.R.layout.toastVipDownload;
    public static int toastLayout = com.velreren.video.iv.R.layout.toastLayout;
}
