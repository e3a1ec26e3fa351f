package com.norvabex.player.playabilitychecker;

import android.media.MediaCodecInfo;

/** Factory for creating PerformancePoint. */
public final class PerformancePointFactory {
  /**
   * Creates a PerformancePoint for the given size and frame rate.
   *
   * @param width The width in pixels.
   * @param height The height in pixels.
   * @param frameRate The frame rate.
   * @return The PerformancePoint for these values.
   */
  public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
    // The PerformancePoint constructor exists only from API 29, so call this only on Android Q or
    // later.
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
  }
}
