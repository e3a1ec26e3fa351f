/*
 * Static int holders: two fixed literal values, plus two copied from the generated R.layout
 * fields.
 */
package app.resources2;

public final class LayoutIds {
	public static int layoutIdA = 2131492895;
	public static int layoutIdB = 2131493716;

    public static int debugActivity = com.velreren.video.iv.R.layout.debugActivity;
    public static int optionItem = com.velreren.video.iv.R.layout.optionItem;
}
