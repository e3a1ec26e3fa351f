package app.account;

import android.text.TextUtils;

/**
 * Checks of the phone numbers users type in.
 */
public class PhoneNumberUtils {
    private PhoneNumberUtils() {
    }

    /**
     * True unless the number, without spaces and dashes, is 11 digits starting with 1.
     */
    public static boolean isInvalidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return true;
        }
        String digits = phone.replace(" ", "").replace("-", "");
        return digits.length() != 11 || digits.charAt(0) != '1' || !TextUtils.isDigitsOnly(digits);
    }
}
