/*
 * Builds a CssLayout from a CssModel whose code is 0 and whose data map is present, and returns
 * null otherwise. It copies version and name, wraps the "layouts" map in a CssLayoutContext that
 * carries the class-wide local-manager flag, and attaches that context without building any
 * layouts yet.
 */
package org.velreren.basecard.v3.layout;

import com.velreren.qyui.style.theme.CssModel;

import app.theme.Theme2;

import java.util.Map;

public class CssLayoutParser {

	/**
	 * Copied into each context at parse time, so changing it later does not affect layouts already
	 * parsed.
	 */
	private static boolean isLocalCssLayoutManagerEnabled = false;

	public static CssLayout parser(Theme2 theme, CssModel cssModel) {
		if (cssModel == null || cssModel.getCode() != 0 || cssModel.getData() == null) {
			return null;
		}
		CssLayout cssLayout = new CssLayout();
		cssLayout.data = new CssLayout.CardLayoutData();
		Object obj = cssModel.getData().get("version");
		if (obj != null) {
			// Cast to String, so a non-string version or name throws ClassCastException.
			cssLayout.data.version = (String) obj;
		}

		obj = cssModel.getData().get("name");
		if (obj != null) {
			cssLayout.data.name = (String) obj;
		}
		Map<String, Object> layoutValueMap = (Map<String, Object>) cssModel.getData().get("layouts");
		CssLayoutContext cssLayoutContext = new CssLayoutContext(layoutValueMap, theme, cssLayout.data);
		cssLayoutContext.setLocalCssLayoutManagerEnabled(isLocalCssLayoutManagerEnabled);
		cssLayout.data.setCssLayoutContext(cssLayoutContext);
		return cssLayout;
	}

	public static void setLocalCssLayoutManagerEnabled(boolean enabled) {
		isLocalCssLayoutManagerEnabled = enabled;
	}

}
