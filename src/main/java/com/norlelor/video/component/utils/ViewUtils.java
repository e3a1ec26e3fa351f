/*
 * Hands out ids from a fixed integer range without locks, and reads the click listener stored on a
 * view through reflection. getOnClickListener first fetches View's private mListenerInfo object,
 * then the mOnClickListener field inside it. Each step yields null if the field is missing or
 * cannot be read, printing the stack trace, and the second step also yields null when the holder
 * is null.
 */
package com.norlelor.video.component.utils;

import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils
{
  private static final int MAX_VALUE = 1073741823;
  private static final int MIN_VALUE = 33554432;
  /**
   * Holds the next id to hand out, starting at the low end of the range.
   */
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(33554432);

  public static int generateViewId()
  {
    while (true)
    {
      int i = sNextGeneratedId.get();
      int j = 1 + i;
      // wrap around to the start of the id range
      if (j > 1073741823)
        j = 33554432;
      // If another thread changed the counter since the read, the swap fails and the loop retries;
      // at 1073741823 the caller gets that id and the counter resets to 33554432.
      if (sNextGeneratedId.compareAndSet(i, j))
        return i;
    }
  }

  private static Object getListenerInfo(View view)
  {
    try
    {
      Field field = View.class.getDeclaredField("mListenerInfo");
      field.setAccessible(true);
      Object listenerInfo = field.get(view);
      return listenerInfo;
    }
    catch (NoSuchFieldException noSuchFieldException)
    {
      noSuchFieldException.printStackTrace();
      return null;
    }
    catch (IllegalAccessException illegalAccessException)
    {
      illegalAccessException.printStackTrace();
    }
    return null;
  }

  public static View.OnClickListener getOnClickListener(View view)
  {
    return (View.OnClickListener)getViewListener(getListenerInfo(view), "mOnClickListener");
  }

  private static Object getViewListener(Object listenerInfo, String fieldName)
  {
    // the view has no listener info yet
    if (listenerInfo == null)
      return null;
    try
    {
      // Only fields declared on the runtime class itself are found, not inherited ones.
      Field field = listenerInfo.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
      Object listener = field.get(listenerInfo);
      return listener;
    }
    catch (NoSuchFieldException noSuchFieldException)
    {
      noSuchFieldException.printStackTrace();
      return null;
    }
    catch (IllegalAccessException illegalAccessException)
    {
      illegalAccessException.printStackTrace();
    }
    return null;
  }
}
