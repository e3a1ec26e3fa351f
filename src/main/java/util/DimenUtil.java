package util;

import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Ordering of native library sources: by version number, lowest first, then by priority, so that
 * the newest (and, among equals, the preferred) source sorts last.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    /**
     * Negative when a sorts before b. Versions compare segment by segment as numbers ("1.10" is
     * above "1.9"); a version that cannot be read counts as equal and leaves it to the priority.
     */
    public static int compareSource(SoSource a, SoSource b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        int byVersion = compareVersion(a.version, b.version);
        if (byVersion != 0) {
            return byVersion;
        }
        return Integer.compare(a.priority, b.priority);
    }

    /**
     * 1 when v1 is higher, -1 when lower, 0 when equal or unreadable; an empty version is the
     * lowest.
     */
    public static int compareVersion(String v1, String v2) {
        try {
            return Integer.signum(StringUtils2.compareVersion(v1, v2));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
