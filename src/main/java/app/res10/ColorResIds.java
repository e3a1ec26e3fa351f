/*
 * Exposes the progress-text color resource id as a static field.
 */
package app.res10;

/**
 * 编译期生成Id.
 */
public final class ColorResIds {
    public static int resId = R.color.color_progress_text;
}
