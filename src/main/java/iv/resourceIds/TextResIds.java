/*
 * One fixed int id held in a public, reassignable static field.
 */
package iv.resourceIds;

public final class TextResIds {
    public static int text = 2131300367;
}
