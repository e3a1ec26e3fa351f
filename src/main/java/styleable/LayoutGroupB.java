/*
 * One literal ID, fixed in source, kept in a mutable static field.
 */
package styleable;

public final class LayoutGroupB {
    public static int layoutMain = 2131492905;
}
