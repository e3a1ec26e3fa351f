/*
 * Immutable snapshot of player state; the defaults describe a stopped player at 0 with no item and
 * no neighbours.
 */
package com.velreren.video.iv.home.audio

import audio.AudioItemInfo

data class PlayerUiState(
    val isPlaying: Boolean = false,
    val itemInfo: AudioItemInfo = AudioItemInfo(),
    val position: Long = 0,
    val duration: Long = 0,
    val coverUrl: String = "",
    val hasNext: Boolean = false,
    val hasPrev: Boolean = false
)
