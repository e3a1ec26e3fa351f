/*
 * Stand-in for the native player core's (Mcto/Puma) movie setting struct: the bit stream and
 * audio track to open a movie with. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream bitstream = new MctoPlayerVideostream();
    public MctoPlayerAudioTrackLanguage audiotrack_lang = new MctoPlayerAudioTrackLanguage();

    public MctoPlayerMovieSetting() {
    }

    public MctoPlayerMovieSetting(MctoPlayerVideostream bitstream, MctoPlayerAudioTrackLanguage audiotrackLang) {
        this.bitstream = bitstream;
        this.audiotrack_lang = audiotrackLang;
    }
}
