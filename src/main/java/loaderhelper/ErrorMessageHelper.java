package loaderhelper;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the HTTP status out of a failed image load's error text, e.g. OkHttp's
 * "Unexpected HTTP code Response{protocol=h2, code=404, ...}" or "... status code 503".
 */
public final class ErrorMessageHelper {

    private static final Pattern CODE = Pattern.compile(
            "(?:code=|HTTP code |status code |statusCode=)(\\d{3})", Pattern.CASE_INSENSITIVE);

    private ErrorMessageHelper() {
    }

    /**
     * The status as text, or "" when the error names none.
     */
    public static String getErrorCode(String errorText) {
        if (TextUtils.isEmpty(errorText)) {
            return "";
        }
        Matcher matcher = CODE.matcher(errorText);
        return matcher.find() ? matcher.group(1) : "";
    }
}
