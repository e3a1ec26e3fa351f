/*
 * Static int aliases for view ids and two color resources from the generated R class, each read
 * when this class initializes. Because the fields are mutable statics, any code can reassign one
 * at run time and every later reader sees the new value.
 */
package app.res7;

/**
 * View id aliases copied from com.velreren.video.iv.R. The fields are non-final, so they are not inlined
 * into callers and cannot serve as switch labels.
 */
public final class PrimaryResIds {

    public static int viewClearArea = com.velreren.video.iv.R.id.view_clear_area;

    public static int qyEvContainer = com.velreren.video.iv.R.id.qy_ev_container;

    public static int qyEvIvPhoto = com.velreren.video.iv.R.id.qy_ev_iv_photo;

    public static int qyEvTvName = com.velreren.video.iv.R.id.qy_ev_tv_name;

    public static int qyEvTvContent = com.velreren.video.iv.R.id.qy_ev_tv_content;

    public static int qyEvTvCancelEdit = com.velreren.video.iv.R.id.qy_ev_tv_cancel_edit;

    public static int qyEvTvActionEdit = com.velreren.video.iv.R.id.qy_ev_tv_action_edit;

    public static int qyEvTvGap = com.velreren.video.iv.R.id.qy_ev_tv_gap;

    public static int qyEvItemRecyclerView = com.velreren.video.iv.R.id.qy_ev_item_recycler_view;

    public static int btnBatchSelect = com.velreren.video.iv.R.id.btn_batch_select;

    public static int emptyBg = com.velreren.video.iv.R.id.empty_bg;

    public static int tvEmptybg = com.velreren.video.iv.R.id.tv_emptybg;

    /**
     * These two take R.color values, not view ids, so they suit color lookups rather than
     * findViewById.
     */
    public static int nameColorRes = com.velreren.video.iv.R.color.nameColorRes;
    public static int borderColorRes = com.velreren.video.iv.R.color.borderColorRes;
}
