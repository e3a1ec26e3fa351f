package org.velreren.context.font;

/**
 * The contract FontUtils uses to get the current font size level and key-based text sizes.
 */
public interface FontSizeProvider
{
  public abstract FontUtils.FontSizeType getFontSizeType();
  
  public abstract float getFontSizeByKey(String key);
  
  public abstract float getScaledFontSizeByKey(String key);
}
