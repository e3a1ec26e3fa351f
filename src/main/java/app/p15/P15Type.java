/*
 * Lists three P15 types, each holding a string code that getID returns as its channel adapter id.
 */
package app.p15;

import channel.ChannelAdapter;

public enum P15Type implements ChannelAdapter {
    P15_NORMAL("4", "chn"),
    P15_INTL("5", "intl"),
    P15_MARKER_LACK("0");



    public String code;
    P15Type(String code) {
        this.code = code;
    }

    P15Type(String code, String channel) {
        this.code = code;
    }

    /**
     * The code is the type's id.
     */
    @Override
    public String getID() {
        return code;
    }
}
