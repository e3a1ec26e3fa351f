// Stand-in for the Java front of the Cube library (the native file download core that offline
// downloads use), which no registry serves. The library is not part of this build, so it has no
// version.
package cube;

/**
 * The Cube download library.
 */
public final class Cube {

    private Cube() {
    }

    /** The library's version string; "" as the library is not present. */
    public static String getVersion() {
        return "";
    }
}
