package com.iqiyi.video.qyplayersdk.model;

/**
 * The interaction resource of an episode from the vPlay answer: its address and MD5.
 */
public class Interact {
    private String mInteractRes;
    private String mInteractResMd5;

    public String getInteractRes() {
        return mInteractRes;
    }

    public void setInteractRes(String interactRes) {
        this.mInteractRes = interactRes;
    }

    public String getInteractResMd5() {
        return mInteractResMd5;
    }

    public void setInteractResMd5(String interactResMd5) {
        this.mInteractResMd5 = interactResMd5;
    }
}
