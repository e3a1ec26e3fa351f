/*
 * Produces random numbers with a set digit count from a SecureRandom, and compares timestamps by
 * local calendar day.
 */
package app.device3;

import java.security.SecureRandom;
import java.util.TimeZone;

public final class TimeUtil {
    public static final TimeUtil INSTANCE = new TimeUtil();
    private static final SecureRandom random = new SecureRandom();

    private TimeUtil() {
    }

    public final long generateRandomDigits(int length) {
        // The first digit is 1 to 9, so length 3 gives 100 to 999. A length of 1 or less gives a
        // single digit.
        long result = random.nextInt(9) + 1;
        for (int i = 0; i < length - 1; i++) {
            result = (result * 10) + random.nextInt(10);
        }
        return result;
    }

    public final long getLocalDayIndex(long timeMillis) {
        long offsetMs = TimeZone.getDefault().getOffset(timeMillis);
        // Shifting by the zone offset before dividing makes the index count local days rather than
        // UTC days.
        return (timeMillis + offsetMs) / 86400000L;
    }

    public final boolean isSameDay(long a, long b) {
        boolean sameDay = getLocalDayIndex(a) == getLocalDayIndex(b);
        if (Math.abs(a - b) >= 86400000L) {
            sameDay = false;
        }
        return sameDay;
    }
}
