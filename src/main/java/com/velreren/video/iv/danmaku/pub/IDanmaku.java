/*
 * Declares the danmaku contract: lifecycle transitions, visibility, seeking, speed, progress and
 * size notifications, and the ordered State enum.
 */
package com.velreren.video.iv.danmaku.pub;

import video.player.Player;

public interface IDanmaku {
  void seekTo2(Long position);

  void clear();

  State getState();

  void hide();

  void init();

  boolean isPaused();

  boolean isShowing();

  Player getHost();

  void changeSpeedType2(int speedType);

  void onProgressChanged(long progress);

  void onVideoSizeChanged(int width, int height);

  void pause();

  void release();

  void resume();

  void show();

  void start();

  void stop();

  /**
   * 弹幕的生命周期状态，按声明顺序比较先后。
   */
  enum State {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUME;

    public boolean isAtLeast(State state) {
      // Compares by declaration order; for example, RESUME.isAtLeast(STARTED) is true, and
      // DESTROYED is at least only itself.
      return compareTo(state) >= 0;
    }
  }
}
