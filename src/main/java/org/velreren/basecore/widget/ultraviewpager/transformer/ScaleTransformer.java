/*
 * Scales each ViewPager page from minScale, when it is a full page or more away from the centre,
 * up to full size at the centre. It then shifts each scaled page sideways by half the width it
 * lost, so the gap between neighbouring pages stays small.
 */
package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer
  implements ViewPager.PageTransformer
{
  private static final float MIN_SCALE = 0.942F;
  private float minScale = MIN_SCALE;
  
  public ScaleTransformer() {}
  
  public ScaleTransformer(float minScale)
  {
    this.minScale = minScale;
  }
  
  public void setMinScale(float minScale)
  {
    this.minScale = minScale;
  }
  
  @Override
  public void transformPage(View page, float position)
  {
    float scale;
    if ((Float.compare(position, -1.0F) > 0) && (Float.compare(position, 1.0F) < 0))
    {
      if (Float.compare(position, 0.0F) == 0) {
        scale = 1.0F;
      } else {
        // This is a linear blend: with minScale 0.942 and position -0.5, scale = 0.942 + 0.5 *
        // 0.058 = 0.971.
        scale = this.minScale + (1.0F - Math.abs(position)) * (1.0F - this.minScale);
      }
    }
    else {
      scale = this.minScale;
    }
    page.setScaleX(scale);
    page.setScaleY(scale);
    if (Float.compare(scale, 1.0F) != 0)
    {
      // shift the scaled page so it stays next to its neighbours
      float width = page.getWidth();
      // For example, a 1000px page at scale 0.942 loses 58px and shifts 29px. Pages with a
      // positive position move left and the others move right, each toward the centre.
      int shift = (int)((width - scale * width) / 2.0F);
      if (position > 0.0F) {
        shift = -shift;
      }
      page.setTranslationX(shift);
    }
    else
    {
      page.setTranslationX(0.0F);
    }
  }
}
