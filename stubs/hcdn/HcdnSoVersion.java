// Stand-in for the version query of the HCDN library (the native CDN/P2P download core of the
// player), which no registry serves. The library is not part of this build, so it has no version.
package hcdn;

/**
 * The version of the HCDN native library.
 */
public final class HcdnSoVersion {

    private HcdnSoVersion() {
    }

    /** The library's version string; "" as the library is not present. */
    public static String get() {
        return "";
    }
}
