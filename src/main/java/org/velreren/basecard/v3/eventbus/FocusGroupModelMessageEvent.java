/*
 * A mutable event object whose setters each return this, so one expression can set the action and
 * the payload. It carries a flag string, a page identity and a page id, plus switches for
 * scrolling, pingback sending and forcing. A new event can scroll, has pingback and force off,
 * page id 0 and null strings. The two constants are action names that callers can pass to
 * setAction.
 */
package org.velreren.basecard.v3.eventbus;

/**
 * The self-typed BaseMessageEvent parameter lets setAction return this subclass, so chained calls
 * keep access to the setters below.
 */
public class FocusGroupModelMessageEvent extends BaseMessageEvent<FocusGroupModelMessageEvent> {

    public static final String FOCUS_CARD_SCROLL_CONTROL = "FOCUS_CARD_SCROLL_CONTROL";
    public static final String FOCUS_GROUP_SEEND_PINGBACK = "FOCUS_GROUP_SEEND_PINGBACK";

    String flag;
    String pageIdentity;
    boolean sendPingbackFlag = false;
    int pageId = 0;
    boolean isScroll = true;// 默认为可滚动
    private boolean isForce = false;

    @Override
    public FocusGroupModelMessageEvent setAction(String action) {
        // action is inherited from BaseMessageEvent; the value is stored as given, with no check
        // against the constants above.
        this.action = action;
        return this;
    }

    public String getFlag() {
        return flag;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageIdentity() {
        return pageIdentity;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isScroll() {
        return isScroll;
    }

    public boolean isSendPingbackFlag() {
        return sendPingbackFlag;
    }

    public FocusGroupModelMessageEvent setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public FocusGroupModelMessageEvent setForce(boolean force) {
        isForce = force;
        return this;
    }

    public FocusGroupModelMessageEvent setPageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    public FocusGroupModelMessageEvent setPageIdentity(String pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public FocusGroupModelMessageEvent setScroll(boolean scroll) {
        isScroll = scroll;
        return this;
    }

    public FocusGroupModelMessageEvent setSendPingbackFlag(boolean sendPingbackFlag) {
        this.sendPingbackFlag = sendPingbackFlag;
        return this;
    }
}
