/*
 * Holds a single literal ID that stays fixed when resources are renumbered.
 */
package resids2;

public final class StringIds {
    public static int textA = 2131820848;
}
