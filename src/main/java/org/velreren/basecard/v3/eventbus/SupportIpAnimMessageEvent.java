package org.velreren.basecard.v3.eventbus;

/**
 * Tells the IP animation rows that what covered the page is gone, so a waiting animation may
 * start: "ACTION_NOTIFY_SPLASH_GONE", "ACTION_NOTIFY_HUGE_IVISIBLE" (the huge-screen ad) and
 * "ACTION_NOTIFY_DIALOG_DISMISS".
 */
public class SupportIpAnimMessageEvent extends BaseMessageEvent<SupportIpAnimMessageEvent> {

    public static final String ACTION_NOTIFY_SPLASH_GONE = "ACTION_NOTIFY_SPLASH_GONE";
    public static final String ACTION_NOTIFY_HUGE_IVISIBLE = "ACTION_NOTIFY_HUGE_IVISIBLE";
    public static final String ACTION_NOTIFY_DIALOG_DISMISS = "ACTION_NOTIFY_DIALOG_DISMISS";
}
