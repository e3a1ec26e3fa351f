/*
 * Holds one public mutable static resource id that other code can read or reassign.
 */
package router;

public final class ResourceIds {

    public static int resId = 2131299325;
}
