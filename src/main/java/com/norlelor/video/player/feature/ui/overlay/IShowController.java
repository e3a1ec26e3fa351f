package com.norlelor.video.player.feature.ui.overlay;

import java.util.HashSet;

/**
 * An overlay view as PlayerViewController sees it. Each overlay has types (the kinds of content it
 * shows); for a type it names the screen regions it covers (91..99, a 3x3 grid from the top left,
 * see PlayerViewController.getRegions) and its priority, and it shows or hides itself when the
 * controller says so.
 */
public interface IShowController {

    /**
     * Hide reason passed by PlayerViewController.init (the views are re-registered after it).
     */
    int HIDE_TYPE_INIT = 1;
    /**
     * Hide reason passed by PlayerViewController.clear.
     */
    int HIDE_TYPE_CLEAR = 2;
    /**
     * Hide reason passed by PlayerViewController.onDestroy.
     */
    int HIDE_TYPE_DESTROY = 3;

    /**
     * Whether the view still wants to be shown with the type, e.g. when a waiting entry's regions
     * free up.
     */
    boolean isNeedShow(int type);

    /**
     * The screen regions the view covers when shown with the type.
     */
    HashSet<Integer> getRegion(int type);

    /**
     * Higher priorities push lower ones off the regions they share.
     */
    int getPriority(int type);

    /**
     * Called when the controller has decided to show the view, before any show delay.
     */
    void onShowReady(int type);

    void show(int type);

    /**
     * Hides the view; the argument is the shown type or one of the HIDE_TYPE_ reasons.
     */
    void hide(int type);

    /**
     * How long (ms) the view takes to hide; the next waiting view is checked after it.
     */
    int getHideDelayTime();

    ViewStatus getCurrentState();

    enum ViewStatus {
        STATUS_INVALID,
        STATUS_HIDE,
        STATUS_SHOW
    }
}
