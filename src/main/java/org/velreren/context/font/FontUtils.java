/*
 * A static entry point for font sizes. It lazily creates one shared FontSizeManager and forwards
 * level and key lookups to it. It also has helpers that read the UI mode type and the system font
 * scale, and these return -1 when the read fails.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import app.error.ErrorReporter;

public class FontUtils
{
  /**
   * Volatile so the double-checked locking in getProvider publishes a fully built manager to other
   * threads.
   */
  private static volatile FontSizeProvider provider;
  
  public static String getUiMode()
  {
    int i = 0;
    try
    {
      // Keeps only the UI mode type bits; a failure yields "-1".
      i = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
    }
    catch (Throwable throwable)
    {
      ErrorReporter.report(throwable);
      i = -1;
    }
    return String.valueOf(i);
  }
  
  public static float getFontSizeByKey(String key)
  {
    return getProvider().getFontSizeByKey(key);
  }
  
  @Deprecated
  public static float selectByFontSizeLegacy(float standard, float large, float extraLarge)
  {
    // Passes extraLarge for super large as well, so SUPERLARGE gets the extra large value.
    return selectByFontSize(standard, large, extraLarge, extraLarge);
  }
  
  public static float selectByFontSize(float standard, float large, float extraLarge, float superLarge)
  {
    // ELDER has no case here and falls to the default branch, so it gets the standard value.
    switch (getFontSizeType())
    {
    case LARGE: 
      return large;
    case EXTRALARGE: 
      return extraLarge;
    case SUPERLARGE: 
      return superLarge;
    default: 
      return standard;
    }
  }
  
  public static float getFontScale(Context context)
  {
    if (context == null) {
      // A null context or a failed read yields -1, which is not a valid font scale.
      return -1.0F;
    }
    float f;
    try
    {
      f = context.getResources().getConfiguration().fontScale;
    }
    catch (Exception e)
    {
      ErrorReporter.printStackTrace(e);
      f = -1.0F;
    }
    return f;
  }
  
  public static FontSizeType getFontSizeType()
  {
    return getProvider().getFontSizeType();
  }
  
  private static FontSizeProvider getProvider()
  {
    // The second check inside the lock stops two threads that both saw null from each creating a
    // manager.
    if (provider == null) {
      synchronized (FontUtils.class)
      {
        if (provider == null) {
          provider = new FontSizeManager();
        }
      }
    }
    return provider;
  }
  
  public static float getScaledFontSizeByKey(String key)
  {
    return getProvider().getScaledFontSizeByKey(key);
  }
  
  public static String getSystemFontScale(Context context)
  {
    try
    {
      // Returns the stored string, which is null when the setting is absent; "-1" is returned only
      // when the read throws.
      return Settings.System.getString(context.getContentResolver(), Settings.System.FONT_SCALE);
    }
    catch (Exception e)
    {
      ErrorReporter.printStackTrace(e);
    }
    return "-1";
  }
  
  public static String getSystemFontScaleBig(Context context)
  {
    try
    {
      // Reads a non-standard "font_scale_big" key the same way; it is null when absent and "-1"
      // when the read throws.
      return Settings.System.getString(context.getContentResolver(), "font_scale_big");
    }
    catch (Exception e)
    {
      ErrorReporter.printStackTrace(e);
    }
    return "-1";
  }
  
  /**
   * True for any font size above the standard one (large, extra large, elder or super large).
   */
  public static boolean isLargeFont()
  {
    return getFontSizeType() != FontSizeType.STANDARD;
  }
  
  public static boolean isSuperLarge()
  {
    // True only for SUPERLARGE; ELDER and the other large levels give false.
    return getFontSizeType() == FontSizeType.SUPERLARGE;
  }
  
  public static enum FontSizeType
  {
    STANDARD,
    LARGE,
    EXTRALARGE,
    ELDER,
    SUPERLARGE
  }
}
