package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What a click on each area of an ad does, as the ad engine configures it: whether a click on the
 * ad, its button or its title starts the app download or opens the web page, and whether the
 * cloud-game button may be clicked. A parser fills it; the views read the fields.
 */
public class CupidClickAreaEvent {

    public boolean clickDownload;
    public boolean buttonDownload;
    public boolean titleDownload;
    public boolean clickWebview;
    public boolean buttonWebview;
    public boolean titleWebview;
    /** The cloud-game button may be clicked. */
    public boolean cloudGameClickable;
    /** Same as cloudGameClickable, under the name the first roll view reads. */
    public boolean cloudGameEnabled;

    /** Sets both cloud-game flags. */
    public void setCloudGameClickable(boolean clickable) {
        cloudGameClickable = clickable;
        cloudGameEnabled = clickable;
    }

    public void setClickDownload(boolean clickDownload) {
        this.clickDownload = clickDownload;
    }

    public void setButtonDownload(boolean buttonDownload) {
        this.buttonDownload = buttonDownload;
    }

    public void setTitleDownload(boolean titleDownload) {
        this.titleDownload = titleDownload;
    }

    public void setClickWebview(boolean clickWebview) {
        this.clickWebview = clickWebview;
    }

    public void setButtonWebview(boolean buttonWebview) {
        this.buttonWebview = buttonWebview;
    }

    public void setTitleWebview(boolean titleWebview) {
        this.titleWebview = titleWebview;
    }
}
