/*
 * Forwards every IDanmaku call to a replaceable delegate, logging most of them through
 * Logger2.debug. Subclasses read the delegate with getDelegate and swap it with setDelegate.
 * DanmakuManager uses this to move calls from its placeholder to the real danmaku without callers
 * noticing.
 */
package com.velreren.video.iv.danmaku.pub;

import app.logging.Logger2;
import video.player.Player;

/**
 * 将所有调用转发给委托弹幕的包装类。
 *
 * @see DanmakuManager
 */
public class DanmakuWrapper implements IDanmaku {

  /**
   * Volatile, so a delegate swapped on one thread is seen by calls from another. Each call reads
   * it once, so a swap affects only later calls.
   */
  private volatile IDanmaku delegate;

  public DanmakuWrapper(IDanmaku delegate) {
    this.delegate = delegate;
  }

  @Override
  public void seekTo2(Long positionMs) {
    Logger2.debug("DanmakuWrapper", "seekTo() called with: positionMs = [" + positionMs + "]");

    delegate.seekTo2(positionMs);
  }

  protected IDanmaku getDelegate() {
    return delegate;
  }

  public void setDelegate(IDanmaku danmaku) {
    // Every forwarded method dereferences the delegate, so it must be non-null before the next
    // call.
    delegate = danmaku;
  }

  @Override
  public void clear() {
    Logger2.debug("DanmakuWrapper", "clear() called");
    delegate.clear();
  }

  @Override
  public State getState() {
    // State, showing and paused queries report the delegate's values, not the wrapper's own.
    return delegate.getState();
  }

  @Override
  public void hide() {
    Logger2.debug("DanmakuWrapper", "hide() called");
    delegate.hide();
  }

  @Override
  public void init() {
    delegate.init();
  }


  @Override
  public boolean isPaused() {
    return delegate.isPaused();
  }

  @Override
  public boolean isShowing() {
    return delegate.isShowing();
  }


  @Override
  public Player getHost() {
    // DanmakuManager overrides this to return its own host instead.
    return delegate.getHost();
  }

  @Override
  public void changeSpeedType2(int speedType) {
    Logger2.debug("DanmakuWrapper", "changeSpeedType() called with: speedType = [" + speedType + "]");
    delegate.changeSpeedType2(speedType);
  }

  @Override
  public void onProgressChanged(long positionMs) {
    Logger2.debug("DanmakuWrapper", "onProgressChanged() called with: progress = [" + positionMs + "]");
    delegate.onProgressChanged(positionMs);
  }

  @Override
  public void onVideoSizeChanged(int width, int height) {
    delegate.onVideoSizeChanged(width, height);
  }

  @Override
  public void pause() {
    Logger2.debug("DanmakuWrapper", "pause() called");
    delegate.pause();
  }

  @Override
  public void release() {
    Logger2.debug("DanmakuWrapper", "release() called");
    delegate.release();
  }

  @Override
  public void resume() {
    Logger2.debug("DanmakuWrapper", "resume() called");
    delegate.resume();
  }

  @Override
  public void show() {
    Logger2.debug("DanmakuWrapper", "show() called");
    delegate.show();
  }

  @Override
  public void start() {
    Logger2.debug("DanmakuWrapper", "start() called");
    delegate.start();
  }

  @Override
  public void stop() {
    Logger2.debug("DanmakuWrapper", "stop() called");
    delegate.stop();
  }
}
