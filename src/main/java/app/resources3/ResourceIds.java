/*
 * styleId starts at zero, and styleIds holds a single style value.
 */
package app.resources3;

public final class ResourceIds {

    public static int styleId;

    public static int[] styleIds = { 2130970200 };
}
