package com.norvabex.player.playabilitychecker;

/**
 * Hook called before a PerformancePoint is created; does nothing.
 */
public final class PerformancePointPreparer {
  /**
   * Empty body: calling it before each PerformancePoint is built has no effect.
   */
  public static void prepare() {
}
}
