/*
 * A single fixed int id, kept in a reassignable static field.
 */
package iv.resourceIds;

public final class ImageResIds {
    public static int image = 2131493838;
}
