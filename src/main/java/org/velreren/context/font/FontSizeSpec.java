package org.velreren.context.font;

public class FontSizeSpec
{
  private float baseSize;
  private float elderSize;
  private float extraLargeSize;
  private float largeSize;
  private float standardSize;
  private float superLargeSize;
  
  /**
   * The five-argument form reuses the extra-large size as the elder size.
   */
  FontSizeSpec(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5)
  {
    this(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat4, paramFloat5);
  }
  
  /**
   * Argument order is base, standard, large, extraLarge, elder, superLarge; the field assignments
   * are not in that order.
   */
  FontSizeSpec(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6)
  {
    this.extraLargeSize = paramFloat4;
    this.largeSize = paramFloat3;
    this.superLargeSize = paramFloat6;
    this.standardSize = paramFloat2;
    this.baseSize = paramFloat1;
    this.elderSize = paramFloat5;
  }
  
  public float getElderSize()
  {
    return this.elderSize;
  }
  
  public float getExtraLargeSize()
  {
    return this.extraLargeSize;
  }
  
  public float getLargeSize()
  {
    return this.largeSize;
  }
  
  public float getStandardSize()
  {
    return this.standardSize;
  }
  
  public float getSuperLargeSize()
  {
    return this.superLargeSize;
  }
}
