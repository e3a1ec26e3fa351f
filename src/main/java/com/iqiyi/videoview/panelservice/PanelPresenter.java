package com.iqiyi.videoview.panelservice;

/**
 * The presenter side of one right-side panel of the player (settings, subtitles): what its
 * PanelView is handed through setPresenter. Each panel's own contract extends it with the calls
 * that panel needs.
 */
public interface PanelPresenter {
}
