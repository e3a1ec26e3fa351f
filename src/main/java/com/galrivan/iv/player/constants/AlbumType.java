/*
 * Names two album kinds, SHOW and TV; their ordinals follow this declaration order.
 */
package com.galrivan.iv.player.constants;

public enum AlbumType {
    SHOW,
    TV
}
