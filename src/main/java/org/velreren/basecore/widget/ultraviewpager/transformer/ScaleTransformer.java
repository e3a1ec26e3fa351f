package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Scales pages down as they move off centre and shifts them sideways, so neighbouring pages stay
 * visible next to the centred one.
 */
public class ScaleTransformer
  implements ViewPager.PageTransformer
{
  private static final float MIN_SCALE = 0.942F;
  private float minScale = 0.942F;
  
  public ScaleTransformer() {}
  
  public ScaleTransformer(float paramFloat)
  {
    this.minScale = paramFloat;
  }
  
  public void setMinScale(float paramFloat)
  {
    this.minScale = paramFloat;
  }
  
  @Override
  public void transformPage(View paramView, float paramFloat)
  {
    float f;
    if ((Float.compare(paramFloat, -1.0F) > 0) && (Float.compare(paramFloat, 1.0F) < 0))
    {
      if (Float.compare(paramFloat, 0.0F) == 0) {
        f = 1.0F;
      } else {
        // Linear blend from full size at the centre down to minScale at one page away; position
        // 0.5 with minScale 0.942 gives 0.971.
        f = this.minScale + (1.0F - Math.abs(paramFloat)) * (1.0F - this.minScale);
      }
    }
    else {
      f = this.minScale;
    }
    paramView.setScaleX(f);
    paramView.setScaleY(f);
    if (Float.compare(f, 1.0F) != 0)
    {
      // shift the scaled page so it stays next to its neighbours
      float width = paramView.getWidth();
      // Half the width lost by scaling; a 1000 px page at 0.942 yields 29 px. Pages to the right
      // shift left, pages to the left shift right.
      int i = (int)((width - f * width) / 2.0F);
      if (paramFloat > 0.0F) {
        i = -i;
      }
      paramView.setTranslationX(i);
    }
    else
    {
      paramView.setTranslationX(0.0F);
    }
  }
}
