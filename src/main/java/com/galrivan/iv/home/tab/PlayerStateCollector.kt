/*
 * Applies each player UI state to the audio tab fragment, tracking which album and episode is
 * playing and whether it plays. A pause reported for the same item while pendingPlayerSave and
 * isPlaying are set is treated as still playing. For an unchanged item, only a change of playing
 * state updates its animation. For a new item, the ids and flag are replaced, the old and new
 * items are refreshed, and the animation starts if playing.
 */
package com.galrivan.iv.home.tab

import com.velreren.video.iv.home.audio.PlayerUiState
import app.logging.Logger2
class PlayerStateCollector(
    private val fragment: AiAudioModeDetailTabFragment
) {
    suspend operator fun invoke(uiState: PlayerUiState) {
        val albumId = uiState.itemInfo.albumId
        val tvId = uiState.itemInfo.tvId
        var isPlaying = uiState.isPlaying

        if (fragment.pendingPlayerSave && fragment.isPlaying && !isPlaying
            && fragment.currentPlayingTvId == tvId
            && fragment.currentPlayingAlbumId == albumId
        ) {
            Logger2.log("AiAudioModeDetailTabFragment", "collectLatest: ignore transient pause while launching PlayerActivity")
            isPlaying = true
        }

        if (fragment.currentPlayingTvId == tvId && fragment.currentPlayingAlbumId == albumId) {
            if (fragment.isPlaying != isPlaying) {
                fragment.isPlaying = isPlaying
                fragment.updateCurrentPlayingItemAnimation(fragment.isPlaying)
            }
        } else {
            val oldPlayingTvId = fragment.currentPlayingTvId
            val oldPlayingAlbumId = fragment.currentPlayingAlbumId
            fragment.currentPlayingTvId = tvId
            fragment.currentPlayingAlbumId = albumId
            fragment.isPlaying = isPlaying
            fragment.refreshPlayingItems(oldPlayingTvId, tvId, oldPlayingAlbumId, albumId)
            if (isPlaying) {
                fragment.updateCurrentPlayingItemAnimation(true)
            }
        }
    }
}
