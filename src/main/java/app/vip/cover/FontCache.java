/*
 * Loads a Typeface from assets at "fonts/<name>.ttf" and keeps it in a static map created on first
 * success, so later calls with that name reuse it; a null context or a RuntimeException gives
 * null.
 */
package app.vip.cover;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontCache {
	private static HashMap<String, Typeface> fontMap;

	public static Typeface loadFont(Context context, String font) {
		Typeface tf = null;
		try{
			if(context != null){
				tf = (fontMap != null) ? fontMap.get(font): null;
				if (tf == null){
					tf = Typeface.createFromAsset(context.getAssets(),
							"fonts" + File.separator + font + ".ttf");
					if (null != tf) {
						if (fontMap == null) {
							fontMap = new HashMap<String, Typeface>();
						}
						fontMap.put(font, tf);
					}
				}
			}

			return tf;
		}catch (RuntimeException e){
			return null;
		}

	}
}
