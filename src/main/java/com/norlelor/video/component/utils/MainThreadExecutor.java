/*
 * Runs Runnables on the main looper through one static Handler. execute runs the action inline
 * when already on the main thread and posts it otherwise, while post always queues.
 */
package com.norlelor.video.component.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor
{
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static void execute(Runnable action)
  {
    if (isOnMainThread()) {
      action.run();
      return;
    }
    handler.post(action);
  }

  public static boolean isOnMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void post(Runnable action) {
    handler.post(action);
  }

  public static void postImmediately(Runnable action) {
    // An uptime of 0 is already in the past, so this action is ordered ahead of queued messages
    // that have later times.
    handler.postAtTime(action, 0L);
  }
}
