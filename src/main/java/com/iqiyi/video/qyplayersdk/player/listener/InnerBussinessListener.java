package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * User data the core read from the stream, for the player's own business code: its type, bytes, size and JSON description.
 */
public interface InnerBussinessListener {

    void onGotCommonUserData(int type, byte[] data, int size, String descriptionJson);
}
