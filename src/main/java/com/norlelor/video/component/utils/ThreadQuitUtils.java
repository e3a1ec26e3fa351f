/*
 * safeQuit takes a Thread, but its body is empty, so a call changes nothing.
 */
package com.norlelor.video.component.utils;

public class ThreadQuitUtils
{
  public static void safeQuit(Thread thread)
  {
  }
}
