/*
 * Chooses a display name for the logged-in user from the passport uid, treated as a phone number.
 * Depending on DeviceFeatures, it shows either the part after the seventh character or a masked
 * form. When that yields nothing, it falls back to a localized label picked by user type.
 */
package app.pay.util;

import android.content.Context;

import appmeta.StyleIds;

import org.velreren.basecard.common.utils.StringUtils2;

import app.passport2.PassportHelper;
import app.error.ErrorReporter;
import app.startup.DeviceFeatures;

public class UserDisplayName {

    /**
     * 获取用户显示的名称
     */
    public static String getDisplayName(Context context) {
        // Remains "" when the user is logged out, the context is null, the type is outside 1 to
        // 11, or a lookup throws.
        String displayName = "";
        try {
            if (PassportHelper.isLoggedIn() && context != null) {
                if (DeviceFeatures.isFullPhoneAllowed()) {
                    // For "13812345678" this returns "5678". A result of exactly seven characters
                    // gives "" and falls through to the type labels.
                    String phoneNum = getPhone().substring(7);  // 手机号码第七位之后的部分
                    if (!StringUtils2.isEmpty(phoneNum)) {
                        return phoneNum;
                    }
                } else {
                    String maskedPhone = getMaskedPhone();
                    if (!StringUtils2.isEmpty(maskedPhone)) {
                        return maskedPhone;  // 打码后的手机号码
                    }
                }

                // Types 1 to 11 each map to their own string resource. Any other type leaves the
                // name "".
                int type = PassportHelper.getUserType();
                if (type == 1) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel1);
                } else if (type == 2) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel2);
                } else if (type == 3) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel3);
                } else if (type == 4) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel4);
                } else if (type == 5) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel5);
                } else if (type == 6) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel6);
                } else if (type == 7) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel7);
                } else if (type == 8) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel8);
                } else if (type == 9) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel9);
                } else if (type == 10) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel10);
                } else if (type == 11) {
                    displayName = context.getResources().getString(StyleIds.userTypeLabel11);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return displayName;
    }

    /**
     * 获取打码的手机号码
     */
    public static String getMaskedPhone() {
        String phone = getPhone();
        // Only 10- or 11-character values are masked. Anything else, including an empty value,
        // gives "".
        if (StringUtils2.isEmpty(phone) || !(phone.length() == 11 || phone.length() == 10)) {
            return "";
        } else {
            String head = phone.substring(0, 3);
            String tail = phone.substring(7);
            // "13812345678" becomes "138****5678". "1381234567" becomes "138****567", because the
            // tail always starts at index 7.
            phone = head + "****" + tail;  // 将手机号码中间四位显示为*号
            return phone;
        }
    }

    /**
     * 获取用户的手机号码
     */
    public static String getPhone() {
        // The phone number is whatever PassportHelper reports as the user uid, with no format
        // check here.
        return PassportHelper.getUserUid();
    }

}
