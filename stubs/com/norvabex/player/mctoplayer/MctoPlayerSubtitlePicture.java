/*
 * Stand-in for the native player core's (Mcto/Puma) picture subtitle. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerSubtitlePicture {
}
