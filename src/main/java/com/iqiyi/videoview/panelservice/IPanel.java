package com.iqiyi.videoview.panelservice;

/**
 * One right-side panel of the player as its PanelManager drives it: refreshed, hidden, told about
 * the activity, and handed the manager that shows it.
 */
public interface IPanel {

    void updatePanel();

    void hidePanel();

    void onActivityResume();

    void onActivityFinish();

    void setManager(PanelManager manager);
}
