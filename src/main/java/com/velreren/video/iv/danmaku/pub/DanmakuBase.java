/*
 * Holds the lifecycle state and visibility flag shared by danmaku implementations, and turns each
 * public transition into a guarded state change followed by a protected hook. The final methods
 * check the current State, move it, then call onCreate, onStart, onResume, onPause or onRelease,
 * so subclasses override only the hooks. Visibility is tracked apart from the lifecycle, and
 * onVisibilityChanged fires only when show or hide actually flips it.
 */
package com.velreren.video.iv.danmaku.pub;

import android.util.Log;

import video.player.Player;

@SuppressWarnings("WeakerAccess")
public class DanmakuBase implements IDanmaku {
  private boolean hidden;
  /**
   * Starts at INITIALIZED. Once release moves it to DESTROYED, init and start no longer match
   * their exact-state checks.
   */
  private State state = State.INITIALIZED;
  private Player host;

  public DanmakuBase(Player host) {
    this.host = host;
  }

  @Override
  public final void seekTo2(Long positionMs) {
    // only while resumed are seek errors propagated; otherwise they are just logged
    if (state.isAtLeast(State.RESUME)) {
      doSeekTo(positionMs);
    } else {
      try {
        doSeekTo(positionMs);
      } catch (Exception e) {
        Log.e("DanmakuBase", "seekTo: ", e);
      }
    }
  }

  @Override
  public void clear() {
    if (state.isAtLeast(State.RESUME)) {
      // Has the same effect as pause, but is not final, so subclasses may change it.
      state = State.STARTED;
      onPause();
    }
  }

  protected void doSeekTo(Long positionMs) {

  }

  @Override
  public State getState() {
    return state;
  }

  protected void onCreate() {

  }

  protected void onPause() {

  }

  protected void onRelease() {

  }

  protected void onResume() {

  }

  protected void onStart() {

  }

  protected void onVisibilityChanged(boolean show) {
  }

  /**
   * {@inheritDoc}
   *
   * @see #onVisibilityChanged
   */
  @Override
  public final void hide() {
    boolean changed = !hidden;
    hidden = true;
    if (changed) {
      onVisibilityChanged(false);
    }
  }

  /***
   * 初始化
   */
  @Override
  public final void init() {
    if (state == State.INITIALIZED) {
      state = State.CREATED;
      onCreate();
    }
  }

  @Override
  public final boolean isPaused() {
    // Only STARTED counts as paused; RESUME, CREATED, INITIALIZED and DESTROYED all report false.
    return state == State.STARTED;
  }

  @Override
  public final boolean isShowing() {
    return !hidden;
  }

  @Override
  public final Player getHost() {
    return host;
  }

  @Override
  public void changeSpeedType2(int speedType) {

  }

  @Override
  public void onProgressChanged(long progress) {

  }

  @Override
  public void onVideoSizeChanged(int width, int height) {

  }

  /**
   * 暂停弹幕播放
   */
  @Override
  public final void pause() {
    if (state.isAtLeast(State.RESUME)) {
      state = State.STARTED;
      onPause();
    }
  }

  /**
   * 释放弹幕
   */
  @Override
  public final void release() {
    if (state.isAtLeast(State.INITIALIZED)) {
      state = State.DESTROYED;
      // After release, getHost returns null.
      host = null;
      onRelease();
    }
  }

  /**
   * 恢复弹幕播放
   */
  @Override
  public final void resume() {
    // Passes from STARTED or RESUME, so calling resume while already resumed runs onResume again.
    if (state.isAtLeast(State.STARTED)) {
      state = State.RESUME;
      onResume();
    }
  }

  /**
   * 显示弹幕
   */
  @Override
  public final void show() {
    boolean changed = hidden;
    hidden = false;
    if (changed) {
      onVisibilityChanged(true);
    }
  }

  @Override
  public final void start() {
    if (state == State.CREATED) {
      state = State.STARTED;
      onStart();
    }
  }

  @Override
  public void stop() {
    if (state.isAtLeast(State.STARTED)) {
      // Returns to CREATED without running any hook, so a following start runs onStart again.
      state = State.CREATED;
    }
  }
}
