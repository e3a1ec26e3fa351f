/*
 * Plain holder of colour strings and a corner radius with two presets; createDefault leaves
 * subtitleColor null, while createAlternate sets it and uses radius 1 instead of 8.
 */
package app.download.bridge;

public class ThemeStyle {
	public String backgroundColor;
	public String accentColor;
	public String titleColor;
	public String buttonTextColor;
	public String subtitleColor;
	public int cornerRadius;

	public static ThemeStyle createDefault() {
		ThemeStyle style = new ThemeStyle();
		style.backgroundColor = "#f5f5f5";
		style.accentColor = "#23D41E";
		style.titleColor = "#333333";
		style.buttonTextColor = "#FFFFFF";
		style.cornerRadius = 8;
		return style;
	}

	public static ThemeStyle createAlternate() {
		ThemeStyle style = new ThemeStyle();
		style.backgroundColor = "#F5F7FA";
		style.accentColor = "#23DE68";
		style.titleColor = "#FFFFFF";
		style.buttonTextColor = "#FFFFFF";
		style.subtitleColor = "#222222";
		style.cornerRadius = 1;
		return style;
	}
}
