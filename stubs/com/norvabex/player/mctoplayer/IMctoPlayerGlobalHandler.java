/*
 * Stand-in for the native player core's (Mcto/Puma) process-wide handler, set once for all
 * players. The core is not rebuilt, so nothing calls it.
 */
package com.norvabex.player.mctoplayer;

public interface IMctoPlayerGlobalHandler {
}
