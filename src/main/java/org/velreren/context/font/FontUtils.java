package org.velreren.context.font;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import app.error.ErrorReporter;

public class FontUtils
{
  private static volatile FontSizeProvider provider;
  
  public static String getUiMode()
  {
    int i = 0;
    try
    {
      // The low four bits are the UI mode type (UI_MODE_TYPE_MASK). Failure returns "-1".
      int j = Resources.getSystem().getConfiguration().uiMode & 0xF;
      i = j;
    }
    catch (Throwable localThrowable)
    {
      ErrorReporter.report(localThrowable);
      i = -1;
    }
    return String.valueOf(i);
  }
  
  public static float getFontSizeByKey(String paramString)
  {
    return getProvider().getFontSizeByKey(paramString);
  }
  
  @Deprecated
  public static float selectByFontSizeLegacy(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    // Super large reuses the extra-large value.
    return selectByFontSize(paramFloat1, paramFloat2, paramFloat3, paramFloat3);
  }
  
  public static float selectByFontSize(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    // STANDARD and ELDER both take the first value.
    switch (getFontSizeType())
    {
    case LARGE: 
      return paramFloat2;
    case EXTRALARGE: 
      return paramFloat3;
    case SUPERLARGE: 
      return paramFloat4;
    default: 
      return paramFloat1;
    }
  }
  
  /**
   * -1 means the context was null or the configuration could not be read.
   */
  public static float getFontScale(Context paramContext)
  {
    if (paramContext == null) {
      return -1.0F;
    }
    float f;
    try
    {
      f = paramContext.getResources().getConfiguration().fontScale;
    }
    catch (Exception localException)
    {
      ErrorReporter.printStackTrace(localException);
      f = -1.0F;
    }
    return f;
  }
  
  public static FontSizeType getFontSizeType()
  {
    return getProvider().getFontSizeType();
  }
  
  /**
   * Double-checked lazy init. The volatile field lets other threads see a fully built instance.
   */
  private static FontSizeProvider getProvider()
  {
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
  
  public static float getScaledFontSizeByKey(String paramString)
  {
    return getProvider().getScaledFontSizeByKey(paramString);
  }
  
  /**
   * Settings.System.getString returns null when the setting is absent; an exception gives "-1".
   */
  public static String getSystemFontScale(Context paramContext)
  {
    try
    {
      return Settings.System.getString(paramContext.getContentResolver(), "font_scale");
    }
    catch (Exception localException)
    {
      ErrorReporter.printStackTrace(localException);
    }
    return "-1";
  }
  
  public static String getSystemFontScaleBig(Context paramContext)
  {
    try
    {
      return Settings.System.getString(paramContext.getContentResolver(), "font_scale_big");
    }
    catch (Exception localException)
    {
      ErrorReporter.printStackTrace(localException);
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
