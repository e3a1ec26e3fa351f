package device;

/**
 * Which package variant this build is. The pad variant gets its own web nav bar; this build is
 * the car package, so it is never the pad one.
 */
public class PadUtils {

    private static final boolean PAD_PACKAGE = false;

    public static boolean isPadPackage() {
        return PAD_PACKAGE;
    }
}
