package com.iqiyi.videoview.player;

/**
 * What a mask layer drawn over the player reports to the page that hosts the video view, and the
 * few questions it asks about the current video.
 */
public interface IMaskLayerComponentListener {

    /**
     * A control on a mask layer was used: the layer or component id and the event code, e.g. 1 to
     * close the player and 19 to open the member page.
     */
    void onComponentClickEvent(int type, int key);

    void onMaskLayerShowing(int type);

    void onShowRightPanel(int type);

    void exitCastVideo();

    boolean isCustomVideo();

    boolean isInteractMainVideo();

    boolean isDlanMode();

    /**
     * -1 when the video is not interactive.
     */
    int getInteractType();

    void clickInteractReplay();

    void showStoryLine();
}
