/*
 * Formats a Date as text with a given SimpleDateFormat pattern, creating a new formatter each call
 * and returning null for a null date.
 */
package com.iqiyi.video.download.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd-HH:mm:ss:");
    }

    public static String formatDate(Date date, String pattern) {
        DateFormat sdf = new SimpleDateFormat(pattern);
        String dateStr = null;
        if (date != null) {
            dateStr = sdf.format(date);
        }
        return dateStr;
    }
}
