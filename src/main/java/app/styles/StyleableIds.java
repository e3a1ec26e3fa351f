/*
 * Holds attribute-id arrays and small int indices naming positions in them; every field is public,
 * static and non-final, so any code can reassign it and change what later readers see.
 */
package app.styles;

// 样式属性数组及其下标
public final class StyleableIds {
    public static int borderStyle;
    public static int shapeMode = 1;
    public static int sizeMode = 2;
    public static int typeMode = 3;
    public static int flagNone;
    public static int gravityMode = 1;
    public static int alignMode = 3;
    public static int scaleMode = 3;
    public static int[] styleAttrs = {2130970369, 2130970370, 2130970371, 2130970372};
    public static int[] sizeAttrs = {2130968703, 2130970087, 2130970088, 2130970089, 2130970091};
    public static int[] colorAttrs = {2130968703, 2130970087, 2130970089, 2130970090};
}
