package date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a date written in one of several patterns.
 */
public class DateParser {

    private DateParser() {
    }

    /**
     * The date of text in the first of the patterns that reads the whole text.
     *
     * @throws ParseException when text is null or no pattern reads it
     */
    public static Date parse(String text, String[] patterns) throws ParseException {
        if (text == null || patterns == null) {
            throw new ParseException("Unable to parse the date: " + text, -1);
        }
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new ParseException("Unable to parse the date: " + text, -1);
    }
}
