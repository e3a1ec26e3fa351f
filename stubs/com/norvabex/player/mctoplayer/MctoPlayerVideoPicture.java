/*
 * Stand-in for the native player core's (Mcto/Puma) decoded video picture. The core is not
 * rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerVideoPicture {
}
