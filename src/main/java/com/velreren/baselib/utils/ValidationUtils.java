package com.velreren.baselib.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks contact details typed by the user: a mobile number (11 digits starting with 1) or an
 * email address.
 */
public final class ValidationUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private ValidationUtils() {
    }

    /**
     * True for a mobile number or an email address; surrounding blanks are ignored, and null or
     * empty text is not valid.
     */
    public static boolean isValid(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return false;
        }
        String value = contact.trim();
        return isMobile(value) || isEmail(value);
    }

    public static boolean isMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }

    public static boolean isEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
