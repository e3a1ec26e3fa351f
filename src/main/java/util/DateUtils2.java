/*
 * Formats epoch-millisecond times with one shared yyyy-MM-dd HH:mm:ss formatter in the default
 * locale, and tests whether two such times fall on the same local calendar day.
 */
package util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils2 {

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String now() {
        return dateFormat.format(new Date());
    }

    public static boolean isSameDay(long curTime, long lastTime) {
        long diff = curTime - lastTime;
        // A gap of a day or more can never share a day.
        if (diff >= 86400000L || diff <= -86400000L) {
            return false;
        }
        return dayNumber(curTime) == dayNumber(lastTime);
    }

    public static String formatTime(long time) {
        return formatWith(time, dateFormat);
    }

    public static String formatWith(long time, DateFormat format) {
        Date date = new Date(time);
        return format.format(date);
    }

    public static long dayNumber(long time) {
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(time);
        // Local day index: at UTC+8, 16:00 UTC already falls in the next day.
        return (time + offset) / (24 * 60 * 60 * 1000);
    }
}
