package org.velreren.basecard.v3.eventbus;

/**
 * Asks the row at a list position of one page (page_t and page_st) to change its background;
 * with action "ACTION_CHANGE_BG_ALPHA" the row's background color is drawn at the given alpha
 * (0 to 1).
 */
public class ChangeBgColorMessageEvent extends BaseMessageEvent<ChangeBgColorMessageEvent> {

    private float alpha;
    private int position;
    private String pageT;
    private String pageSt;

    @Override
    public ChangeBgColorMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public ChangeBgColorMessageEvent setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public ChangeBgColorMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getPageT() {
        return pageT;
    }

    public ChangeBgColorMessageEvent setPageT(String pageT) {
        this.pageT = pageT;
        return this;
    }

    public String getPageSt() {
        return pageSt;
    }

    public ChangeBgColorMessageEvent setPageSt(String pageSt) {
        this.pageSt = pageSt;
        return this;
    }
}
