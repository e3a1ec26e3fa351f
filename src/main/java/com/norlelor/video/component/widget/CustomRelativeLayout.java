/*
 * Same as a plain RelativeLayout except for focus movement: focusSearch hands the current view and
 * direction to FocusFinder's findNextFocus, scoped to this layout and using LEFT alignment, rather
 * than the RelativeLayout default.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout
{
  public CustomRelativeLayout(Context context)
  {
    super(context);
  }

  public CustomRelativeLayout(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public CustomRelativeLayout(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
  }

  @Override
  public View focusSearch(View view, int direction)
  {
    return 
FocusFinder.getInstance().findNextFocus(this, view, direction, FocusFinder.Align.LEFT);
  }
}
