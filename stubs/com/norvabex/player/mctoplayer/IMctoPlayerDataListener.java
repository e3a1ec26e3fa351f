/*
 * Stand-in for the native player core's (Mcto/Puma) data listener: user data from the stream,
 * decoded pictures and audio. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public interface IMctoPlayerDataListener {
    void OnGotCommonUserData(int type, byte[] data, int size, String userdata);

    void OnGotVideoPicture(MctoPlayerVideoPicture picture);

    void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta);
}
