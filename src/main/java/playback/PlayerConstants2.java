/*
 * Holds one public, mutable static string tag that starts empty.
 */
package playback;

public class PlayerConstants2 {
    public static String tag = "";
}
