/*
 * Seventeen mutable static aliases for view ids from the generated R class. They cover status
 * tips, chat title buttons, a popup list, an unread counter container, notice texts and page
 * controls. Each field is copied from R when this class first initializes, so it holds the same
 * int as its R counterpart until some code assigns it a new value. Callers read them at run time
 * rather than as compile-time constants.
 */
package app.res7;

public final class TertiaryResIds {

    public static int enterCircleSuccessLabel = com.velreren.video.iv.R.id.enter_circle_success_label;

    public static int enterStatusTips = com.velreren.video.iv.R.id.enter_status_tips;

    public static int enterStatusIcon = com.velreren.video.iv.R.id.enter_status_icon;

    public static int moreChatRightLeftbtn = com.velreren.video.iv.R.id.more_chat_right_leftbtn;

    public static int moreChatRightRightbtn = com.velreren.video.iv.R.id.more_chat_right_rightbtn;

    public static int moreChatRightTitletv = com.velreren.video.iv.R.id.more_chat_right_titletv;

    public static int failTipText = com.velreren.video.iv.R.id.fail_tip_text;

    public static int evPopupList = com.velreren.video.iv.R.id.ev_popup_list;

    public static int touchArea = com.velreren.video.iv.R.id.touch_area;

    public static int qyEvUnreadDanmakuContainer = com.velreren.video.iv.R.id.qy_ev_unread_danmaku_container;

    public static int qyEvUnreadDanmakuTv = com.velreren.video.iv.R.id.qy_ev_unread_danmaku_tv;

    public static int declaimTvtCareful = com.velreren.video.iv.R.id.declaim_tvt_careful;

    public static int declaimTvtReadPeriod = com.velreren.video.iv.R.id.declaim_tvt_read_period;

    public static int declaimTvtReadDetail = com.velreren.video.iv.R.id.declaim_tvt_read_detail;

    public static int btnUncheckAll = com.velreren.video.iv.R.id.btn_uncheck_all;

    public static int layoutPageCount = com.velreren.video.iv.R.id.layout_page_count;

    public static int etSkipPage = com.velreren.video.iv.R.id.et_skip_page;

}
