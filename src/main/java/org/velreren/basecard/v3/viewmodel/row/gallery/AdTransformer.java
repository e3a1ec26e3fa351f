/*
 * Slides pages left of center by a fixed space and covers pages to the right with a black mask
 * that darkens as they move away. The constructor derives that space from the style. transformPage
 * picks a mask scale for each position, and setBlackLayer turns that scale into the mask's alpha,
 * click listener and position tag.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.qyui.style.StyleSet;

import org.velreren.basecard.common.statics.CardContext;

import ids.ViewIds;

public class AdTransformer extends ScaleTransformer {
  
  private static String TAG = "AdTransformer";

  private int space;
  private View.OnClickListener mMaskClickListener;

  /**
   * When the style's left margin is larger than the given space, space becomes their difference: a
   * margin of 30 with a space of 10 gives 20. Otherwise the given space is kept.
   */
  public AdTransformer(StyleSet set, int space) {
    this.space = space;
    if (set != null && set.getMargin() != null) {
      final int paddingLeft = set.getMargin().getLeft();
      if (paddingLeft > space) {
        this.space = paddingLeft - space;
      }
    }
  }

  /* 更多卡片的遮罩层效果 */
  protected void setBlackLayer(View view, float scale, float position) {
    if (view instanceof RelativeLayout) {
      int mRlMaskId = CardContext.getResourcesTool().getViewId("mask");
      View maskView = view.findViewById(mRlMaskId);
      if (maskView != null) {
        maskView.setVisibility(View.VISIBLE);
        maskView.setOnClickListener(mMaskClickListener);
        // The tag holds the position truncated toward zero, so -0.7 is stored as 0.
        maskView.setTag(ViewIds.maskPositionTag, (int) position);
        // Alpha falls linearly from 0.35 at scale 0 to 0 at scale 1. Scale 0.6 gives 0.14, which
        // is drawn as argb(35, 0, 0, 0).
        float alpha = (float) 0.35 - (scale * (float) 0.35);
        // A fully clear mask is hidden and its listener removed, so it cannot catch clicks.
        if (alpha == 0.f) {
          maskView.setOnClickListener(null);
          maskView.setVisibility(View.INVISIBLE);
        } else {
          maskView.setBackgroundColor(Color.argb((int) (alpha * 255.0F), 0, 0, 0));
        }
      }
    }
  }

  public void setMaskClickListener(View.OnClickListener listener ) {
    this.mMaskClickListener = listener;
  }

  @Override
  public void transformPage(View view, final float position) {
    float translationX = 0;

    if (Float.compare(position, 0) < 0) { // (-Infinity, 0)
      translationX = space * position;
      setBlackLayer(view, 1, position);

    } else if (Float.compare(position , 0) != 0) { // (0, +Infinity]
      if (Float.compare(position , 1.1f) > 0) {
        if (Float.compare(position , 1.1f) > 0) {   // (1.1, Infinity]
          translationX = 0;
          setBlackLayer(view, 0, position);
        }
      } else {
        // Positions in (0, 1.1] get scale 1 - min(position, 1), so position 0.4 gives scale 0.6.
        // Positions beyond 1 get scale 0, the darkest mask.
        float scale = (float) 1 - (position > 1 ? 1 : position);
        translationX = 0;
        setBlackLayer(view, scale, position);
      }
    } else {
      setBlackLayer(view, 1, position);
    }
    view.setTranslationX(translationX);
  }
}
