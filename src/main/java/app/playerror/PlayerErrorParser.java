/*
 * Reads the configured message for an error code as an int; for example, "" or "abc" is logged and
 * gives 0.
 */
package app.playerror;

import app.logging.Logger2;

public class PlayerErrorParser {

    public static int parseErrorCode(String errorCode) {
        String message = PlayerErrorCodes.getInstance().getErrorMessage(errorCode);
        int length = 0;
        try {
            length = Integer.valueOf(message);
        } catch (NumberFormatException e) {
            Logger2.logException("SVPlayErrorJumpUtils", e);
        }
        return length;
    }

}
