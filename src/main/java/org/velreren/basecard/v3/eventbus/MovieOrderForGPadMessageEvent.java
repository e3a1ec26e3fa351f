/*
 * An event that carries two display texts and reads a count out of each one when it is
 * constructed.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.common.utils.StringUtils2;

public class MovieOrderForGPadMessageEvent extends BaseMessageEvent<MovieOrderForGPadMessageEvent> {

    public String notOnlineText;
    public String onlineText;
    public int notOnlineNum;
    public int onlineNum;

    public MovieOrderForGPadMessageEvent(String onlineText, String notOnlineText) {
        this.onlineText = onlineText;
        this.notOnlineText = notOnlineText;

        onlineNum = getNumber(onlineText);
        notOnlineNum = getNumber(notOnlineText);
    }

    /**
     * Strips every non-digit, so "12 online" gives 12 and "3 of 5" gives 35; it returns -1 for
     * empty text or text without digits.
     */
    private int getNumber(String str) {
        if (StringUtils2.isEmpty(str)) {
            return -1;
        }
        String input = str.replaceAll("\\D", "");
        if (StringUtils2.isEmpty(input)) {
            return -1;
        }
        return Integer.parseInt(input);
    }
}
