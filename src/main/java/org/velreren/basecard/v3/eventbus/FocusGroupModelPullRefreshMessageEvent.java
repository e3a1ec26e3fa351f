package org.velreren.basecard.v3.eventbus;

/**
 * Posted while the focus group (top banner) is pulled down to refresh: how far it is pulled
 * (height), how far it may go (maxHeight), whether the finger is still down and the refresh
 * status. Rows behind it stretch their backgrounds to follow.
 */
public class FocusGroupModelPullRefreshMessageEvent extends BaseMessageEvent<FocusGroupModelPullRefreshMessageEvent> {

    private int height;
    private int maxHeight;
    private boolean underTouch;
    private int status;

    @Override
    public FocusGroupModelPullRefreshMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public FocusGroupModelPullRefreshMessageEvent setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public FocusGroupModelPullRefreshMessageEvent setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public FocusGroupModelPullRefreshMessageEvent setUnderTouch(boolean underTouch) {
        this.underTouch = underTouch;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public FocusGroupModelPullRefreshMessageEvent setStatus(int status) {
        this.status = status;
        return this;
    }
}
