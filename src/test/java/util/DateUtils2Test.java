package util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "shown today already" rule of the focus and gallery rows: days in the device's own zone.
 */
public class DateUtils2Test {

    private TimeZone saved;

    @Before
    public void zone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void daysAreCountedInTheLocalZone() {
        long day = 20000L * 86400000L;              // a UTC midnight
        long hour = 3600000L;
        // 15:00 and 17:00 UTC are 23:00 and 01:00 the next day at UTC+8
        assertFalse(DateUtils2.isSameDay(day + 17 * hour, day + 15 * hour));
        // 01:00 and 15:00 UTC are 09:00 and 23:00 of one day at UTC+8
        assertTrue(DateUtils2.isSameDay(day + hour, day + 15 * hour));
        assertFalse(DateUtils2.isSameDay(day + 24 * hour, day));
    }
}
