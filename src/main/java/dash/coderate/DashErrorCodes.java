/*
 * Classifies integer error codes against a fixed list and builds their string form.
 */
package dash.coderate;

public class DashErrorCodes
{
    /**
     * True only for the listed codes, for example 503; any other value, such as 404 or 0, gives
     * false.
     */
    public static boolean isKnownError(int errorCode)
    {
        switch(errorCode) {
            case 401:
            case 405:
            case 406:
            case 408:
            case 409:
            case 411:
            case 412:
            case 413:
            case 414:
            case 421:
            case 422:
            case 423:
            case 424:
            case 430:
            case 491:
            case 492:
            case 493:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511:
            case 725:
                return true;
            default:
                return false;
        }
    }

    /**
     * Prefixes the number without checking it, so 501 becomes DA00000-501.
     */
    public static String formatErrorCode(int errorCode)
    {
        return "DA00000-" + errorCode;
    }
}
