/*
 * Paints a TextView's text with a horizontal two-color linear gradient across the view's width and
 * rebuilds it on every layout change. The effect is kept in the view's tag under
 * IdRes.gradientTag, which prevents duplicates and lets removeGradient find the listener to
 * unregister.
 */
package app.widgets;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import com.galrivan.iv.ivbase.IdRes;

public class GradientTextEffect implements View.OnLayoutChangeListener {

  public GradientTextEffect(TextView tv) {
    tv.addOnLayoutChangeListener(this);
  }

  public static void applyGradient(TextView tv) {
    if (tv.getTag(IdRes.gradientTag) instanceof GradientTextEffect) return;
    final var effect = new GradientTextEffect(tv);
    tv.setTag(IdRes.gradientTag, effect);
    // Before the first layout the bounds are all 0, giving a zero-width gradient until
    // onLayoutChange supplies real bounds.
    effect.updateGradient(tv.getLeft(), tv.getTop(), tv.getRight(), tv.getBottom(), tv);
  }

  public static void removeGradient(TextView tv) {
    final var target = tv.getTag(IdRes.gradientTag);
    if (target instanceof GradientTextEffect) {
      tv.removeOnLayoutChangeListener((View.OnLayoutChangeListener) target);
      // Clearing the shader returns the text to its normal paint color.
      tv.getPaint().setShader(null);
      tv.setTag(IdRes.gradientTag, null);
    }
  }

  private void updateGradient(int left, int top, int right, int bottom, TextView tv) {
    // Both points share the middle y, so the gradient runs only horizontally, from x 0 to the
    // view's width in local coordinates; CLAMP repeats the end colors beyond them.
    float y = (bottom - top) / 2f;
    LinearGradient gradient = new LinearGradient(0, y, right - left, y,
        0xffffebc7,
        0xffb36f6f,
        Shader.TileMode.CLAMP);
    Paint paint = tv.getPaint();
    paint.setShader(gradient);
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
      int oldBottom) {
    updateGradient(left, top, right, bottom, (TextView) v);
  }
}
