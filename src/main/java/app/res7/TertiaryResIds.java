package app.res7;

/**
 * View id aliases read from com.iqiyi.video.R when the class loads. Each field holds the same int
 * as its R counterpart; being non-final, any reassignment would change the id every reader sees.
 */
public final class TertiaryResIds {

    public static int enterCircleSuccessLabel = com.iqiyi.video.R.id.enter_circle_success_label;

    public static int enterStatusTips = com.iqiyi.video.R.id.enter_status_tips;

    public static int enterStatusIcon = com.iqiyi.video.R.id.enter_status_icon;

    public static int moreChatRightLeftbtn = com.iqiyi.video.R.id.more_chat_right_leftbtn;

    public static int moreChatRightRightbtn = com.iqiyi.video.R.id.more_chat_right_rightbtn;

    public static int moreChatRightTitletv = com.iqiyi.video.R.id.more_chat_right_titletv;

    public static int failTipText = com.iqiyi.video.R.id.fail_tip_text;

    public static int evPopupList = com.iqiyi.video.R.id.ev_popup_list;

    public static int touchArea = com.iqiyi.video.R.id.touch_area;

    public static int qyEvUnreadDanmakuContainer = com.iqiyi.video.R.id.qy_ev_unread_danmaku_container;

    public static int qyEvUnreadDanmakuTv = com.iqiyi.video.R.id.qy_ev_unread_danmaku_tv;

    public static int declaimTvtCareful = com.iqiyi.video.R.id.declaim_tvt_careful;

    public static int declaimTvtReadPeriod = com.iqiyi.video.R.id.declaim_tvt_read_period;

    public static int declaimTvtReadDetail = com.iqiyi.video.R.id.declaim_tvt_read_detail;

    public static int btnUncheckAll = com.iqiyi.video.R.id.btn_uncheck_all;

    public static int layoutPageCount = com.iqiyi.video.R.id.layout_page_count;

    public static int etSkipPage = com.iqiyi.video.R.id.et_skip_page;

}
