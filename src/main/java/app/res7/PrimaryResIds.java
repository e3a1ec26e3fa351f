package app.res7;

/**
 * View id aliases copied from com.iqiyi.video.R. The fields are non-final, so they are not inlined
 * into callers and cannot serve as switch labels.
 */
public final class PrimaryResIds {

    public static int viewClearArea = com.iqiyi.video.R.id.view_clear_area;

    public static int qyEvContainer = com.iqiyi.video.R.id.qy_ev_container;

    public static int qyEvIvPhoto = com.iqiyi.video.R.id.qy_ev_iv_photo;

    public static int qyEvTvName = com.iqiyi.video.R.id.qy_ev_tv_name;

    public static int qyEvTvContent = com.iqiyi.video.R.id.qy_ev_tv_content;

    public static int qyEvTvCancelEdit = com.iqiyi.video.R.id.qy_ev_tv_cancel_edit;

    public static int qyEvTvActionEdit = com.iqiyi.video.R.id.qy_ev_tv_action_edit;

    public static int qyEvTvGap = com.iqiyi.video.R.id.qy_ev_tv_gap;

    public static int qyEvItemRecyclerView = com.iqiyi.video.R.id.qy_ev_item_recycler_view;

    public static int btnBatchSelect = com.iqiyi.video.R.id.btn_batch_select;

    public static int emptyBg = com.iqiyi.video.R.id.empty_bg;

    public static int tvEmptybg = com.iqiyi.video.R.id.tv_emptybg;

}
