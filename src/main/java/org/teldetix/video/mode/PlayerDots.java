package org.teldetix.video.mode;

import java.util.List;

/**
 * The highlight marks of a video (the play response's "dotting"): whether the highlight-cut
 * window is offered ("1" when it is) and the highlight segments.
 */
public class PlayerDots {

    private String isShowSplendidCutWindow;
    private List<PlayerSplendidSegmentItem> segmentItemList;

    public String getIsShowSplendidCutWindow() {
        return isShowSplendidCutWindow;
    }

    public void setIsShowSplendidCutWindow(String isShowSplendidCutWindow) {
        this.isShowSplendidCutWindow = isShowSplendidCutWindow;
    }

    public List<PlayerSplendidSegmentItem> getSegmentItemList() {
        return segmentItemList;
    }

    public void setSegmentItemList(List<PlayerSplendidSegmentItem> segmentItemList) {
        this.segmentItemList = segmentItemList;
    }
}
