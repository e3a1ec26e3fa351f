package com.iqiyi.videoview.panelservice;

/**
 * The view of one right-side panel of the player. Its panel (a BasePanel) calls these as the
 * panel is set up, refreshed, hidden, and as the activity resumes and finishes.
 */
public interface PanelView<T> {

    void setPresenter(T presenter);

    void initView();

    void updateView();

    void hideView();

    void onActivityResume();

    void onActivityFinish();
}
