package com.iqiyi.video.qyplayersdk.model;

/**
 * The interactive-video data of an episode from the vPlay answer: its picture, the script
 * address, the interaction type (-1 when absent) and whether interaction is on.
 */
public class InteractVideoInfo {
    private String mInterImg;
    private String mInteractionScriptUrl;
    private int mInteractionType = -1;
    private boolean mIsEnabledInteraction;

    public String getInterImg() {
        return mInterImg;
    }

    public void setInterImg(String interImg) {
        this.mInterImg = interImg;
    }

    public String getInteraction_script_url() {
        return mInteractionScriptUrl;
    }

    public void setInteraction_script_url(String url) {
        this.mInteractionScriptUrl = url;
    }

    public int getInteraction_type() {
        return mInteractionType;
    }

    public void setInteraction_type(int type) {
        this.mInteractionType = type;
    }

    public boolean isIs_enabled_interaction() {
        return mIsEnabledInteraction;
    }

    public void setIs_enabled_interaction(boolean enabled) {
        this.mIsEnabledInteraction = enabled;
    }
}
