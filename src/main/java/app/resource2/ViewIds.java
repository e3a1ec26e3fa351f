/*
 * Exposes view ids as mutable static ints. Eleven hold fixed literal ids, and eleven are read from
 * com.velreren.video.iv.R.id when the class is initialised.
 */
package app.resource2;

public final class ViewIds {
    /**
     * The literal ids match views only while the resource table keeps these numbers, whereas the
     * named fields below follow R.
     */
    public static int viewIdA=0x7f0902d0;
    public static int viewIdB=0x7f090589;
    public static int viewIdC=0x7f09058a;
    public static int viewIdD=0x7f09058b;
    public static int viewIdE=0x7f09058c;
    public static int viewIdF=0x7f09058e;
    public static int viewIdG=0x7f090590;
    public static int viewIdH=0x7f090591;
    public static int viewIdI=0x7f090592;
    public static int viewIdJ=0x7f090593;
    public static int viewIdK=0x7f090594;

    public static int fl_issue = com.velreren.video.iv.R.id.fl_issue;
    public static int checkbox = com.velreren.video.iv.R.id.checkbox;
    public static int tv_issue_title = com.velreren.video.iv.R.id.tv_issue_title;
    public static int rl_issue = com.velreren.video.iv.R.id.rl_issue;
    public static int scroll = com.velreren.video.iv.R.id.scroll;
    public static int tv_must = com.velreren.video.iv.R.id.tv_must;
    public static int et_desc = com.velreren.video.iv.R.id.et_desc;
    public static int et_mobile = com.velreren.video.iv.R.id.et_mobile;
    public static int btn_submit = com.velreren.video.iv.R.id.btn_submit;
    public static int fragmentContainer = com.velreren.video.iv.R.id.fragmentContainer;
    public static int backButton = com.velreren.video.iv.R.id.backButton;
}
