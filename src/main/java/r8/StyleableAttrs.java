/*
 * Holds styleable attribute arrays from the app's R together with index fields into them. Each
 * index is valid only against the array listed just before it in its group: relativeShapeType and
 * relativeCornerRadius index ThemeRelativeStyleable, lineLevel indexes lineStyleable, and so on.
 */
package r8;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class StyleableAttrs {
    /**
     * These fields hold the same array objects as R rather than copies, so changing an element
     * here changes it for every reader of R.
     */
    public static int[] ThemeRelativeStyleable = com.velreren.video.iv.R.styleable.ThemeRelativeStyleable;
    public static int relativeShapeType = com.velreren.video.iv.R.styleable.ThemeRelativeStyleable_relativeShapeType;
    public static int relativeCornerRadius = com.velreren.video.iv.R.styleable.ThemeRelativeStyleable_relativeCornerRadius;
    public static int[] lineStyleable = com.velreren.video.iv.R.styleable.lineStyleable;
    public static int lineLevel = com.velreren.video.iv.R.styleable.lineStyleable_lineLevel;
    public static int[] textStyleable = com.velreren.video.iv.R.styleable.textStyleable;
    public static int textLevel = com.velreren.video.iv.R.styleable.textStyleable_textLevel;
    public static int[] ThemeLinearStyleable = com.velreren.video.iv.R.styleable.ThemeLinearStyleable;
    public static int linearShapeType = com.velreren.video.iv.R.styleable.ThemeLinearStyleable_linearShapeType;
    public static int linearCornerRadius = com.velreren.video.iv.R.styleable.ThemeLinearStyleable_linearCornerRadius;
    public static int[] editStyleable = com.velreren.video.iv.R.styleable.editStyleable;
    public static int baseFontSizeEnabled = com.velreren.video.iv.R.styleable.editStyleable_baseFontSizeEnabled;
}
