/*
 * Holds one named text size at each font size level. FontSizeManager builds these and picks a
 * value by FontSizeType.
 */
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
   * The five-value form reuses the extra large size for elder. For example, (12, 12, 14, 14, 18)
   * gives elder 14 and super large 18.
   */
  FontSizeSpec(float baseSize, float standardSize, float largeSize, float extraLargeSize, float superLargeSize)
  {
    this(baseSize, standardSize, largeSize, extraLargeSize, extraLargeSize, superLargeSize);
  }
  
  /**
   * Arguments run base, standard, large, extra large, elder, super large. The table in
   * FontSizeManager depends on this order.
   */
  FontSizeSpec(float baseSize, float standardSize, float largeSize, float extraLargeSize, float elderSize, float superLargeSize)
  {
    this.extraLargeSize = extraLargeSize;
    this.largeSize = largeSize;
    this.superLargeSize = superLargeSize;
    this.standardSize = standardSize;
    this.baseSize = baseSize;
    this.elderSize = elderSize;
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
