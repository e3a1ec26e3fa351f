/*
 * A static logging facade that gives each level method a priority from 0 to 4 and routes it
 * through log. That sends to a native recorder once setLoadSoSuccess(true) has been called, and
 * otherwise to the framework LogUtils. The one-argument variants pass an empty tag.
 */
package com.norlelor.sdk.player.utils;

public class LogUtils
{
  private static final int PRIORITY_DEBUG = 1;
  private static final int PRIORITY_ERROR = 4;
  private static final int PRIORITY_INFO = 2;
  private static final int PRIORITY_VERBOSE = 0;
  private static final int PRIORITY_WARN = 3;
  /**
   * Starts false, so every message goes to the fallback until the native library load is reported.
   * Calling the native method before the library loads would throw UnsatisfiedLinkError.
   */
  private static boolean mLoadSoSuccess;

  public static void d(String msg)
  {
    log(1, "", msg);
  }

  public static void e(String msg)
  {
    log(4, "", msg);
  }

  public static void i(String msg)
  {
    log(2, "", msg);
  }

  private static native void native_logRecord(int priority, String tag, String msg);

  public static void setLoadSoSuccess(boolean loadSoSuccess)
  {
    mLoadSoSuccess = loadSoSuccess;
  }

  public static void v(String msg)
  {
    log(0, "", msg);
  }

  public static void w(String msg)
  {
    log(3, "", msg);
  }

  public static void d(String tag, String msg)
  {
    log(1, tag, msg);
  }

  public static void e(String tag, String msg)
  {
    log(4, tag, msg);
  }

  public static void i(String tag, String msg)
  {
    log(2, tag, msg);
  }

  // use the native logger once the library is loaded, else fall back to the framework logger
  private static void log(int priority, String tag, String msg)
  {
    if (mLoadSoSuccess)
    {
      native_logRecord(priority, tag, msg);
      return;
    }
    // The fallback does not use priority: verbose, warn and error messages all go out through its
    // d method.
    org.velreren.video.module.utils.LogUtils.d(tag, msg);
  }

  public static void v(String tag, String msg)
  {
    log(0, tag, msg);
  }

  public static void w(String tag, String msg)
  {
    log(3, tag, msg);
  }
}
