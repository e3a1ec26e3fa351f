/*
 * Stand-in for the native player core's (Mcto/Puma) audio track struct: language, stream type,
 * channel type and the core's extend info. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerAudioTrackLanguage {
    public int lang;
    public int type;
    public int channel_type;
    public String extend_info = "";

    public MctoPlayerAudioTrackLanguage() {
    }

    public MctoPlayerAudioTrackLanguage(int lang, int type, int channelType, String extendInfo) {
        this.lang = lang;
        this.type = type;
        this.channel_type = channelType;
        this.extend_info = extendInfo;
    }
}
