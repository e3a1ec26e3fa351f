/*
 * Marker type that joins the player, play-info fetch and picture capture listeners into one type,
 * with no members of its own.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;

public interface OverlayHint extends IPlayerListener, IFetchPlayInfoCallback, ICapturePictureListener {
}
