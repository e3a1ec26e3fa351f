package com.iqiyi.video.qyplayersdk.cupid;

/**
 * How the view-point ads show: the single ad of the current view point in its panel, all ads of
 * the current view point, or the ads listed while the player is paused.
 */
public enum ViewPointType {
    CURRENT_PANEL_VIEW_POINT,
    CURRENT_MULTIPLE_VIEW_POINT,
    PAUSE_MULTIPLE_VIEW_POINT
}
