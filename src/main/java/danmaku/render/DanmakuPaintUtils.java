/*
 * Prepares a paint for one danmaku from its text style. When the style has a gradient, the paint
 * gets a clamped linear gradient over the danmaku's box; otherwise the paint gets a plain colour
 * and no shader.
 */
package danmaku.render;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuPaintUtils {

	public static void applyTextStyle(BaseDanmaku danmaku, Paint paint, float left, float top) {
		TextStyle style = danmaku.getTextStyle();
		if (style.hasGradient()){
			Shader shader = null;
			// The end point starts at the danmaku's width and height. VERTICAL pulls endX back to
			// left, HORIZONTAL pulls endY back to top, and any other orientation keeps both
			// values.
			float endX = danmaku.width;
			float endY = danmaku.height;
			if (style.getOrientation() == TextStyle.GradientOrientation.VERTICAL) {//横向渐变，竖直走向
				endX = left;
			} else if (style.getOrientation() == TextStyle.GradientOrientation.HORIZONTAL) {//竖向渐变，水平走向
				endY = top;
			}
			//直线渐变  梯度平滑过度
			shader = new LinearGradient(left, top, endX, endY, style.getGradientColors(), null, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}else{
			paint.setShader(null);
			paint.setColor(style.getTextColor() & 0x00FFFFFF);
		}
	}
}
