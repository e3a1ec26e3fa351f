package com.iqiyi.videoview.player;

/**
 * A page that follows the right-side panel of the player: when it shows and hides, and clicks on
 * its components.
 */
public interface IRightPanelListener {

    void onShowRightPanel(int type);

    void onHidingRightPanel(int type);

    void onRightPanelComponentClicked(int which, Object param);
}
