/*
 * Builds a sport merge bean from a JSON response and stores it in UserDataManager. The
 * user-entered phone number is kept only when it passes a validation chosen by agent type.
 */
package app.account3;

import com.iqiyi.passportsdk.bean.SportMergeBean;

import org.json.JSONObject;

import app.account.PassportUtils;
import app.account.PhoneNumberUtils;
import app.user.UserDataManager;

import passport.sdk.PassportSdk;

public class SportMergeHelper {

    /**
     * Masked numbers pass when only digits remain after stripping every '*'; for example,
     * "138****1234" becomes "1381234", which is digits only. Unmasked numbers are checked against
     * the area code, with "86" used when none is given.
     */
    private static boolean isValidPhoneNumber(String areacode, String phoneNumber) {
        if (PassportUtils.isEmpty(phoneNumber)) {
            return false;
        }

        if (phoneNumber.contains("*")) {
            phoneNumber = phoneNumber.replaceAll("[*]", "");

            return PassportUtils.isDigitsOnly(phoneNumber);
        }

        if (PassportUtils.isEmpty(areacode)) {
            areacode = "86";
        }

        return PassportUtils.isValidPhoneNumber(areacode, phoneNumber);
    }

    /**
     * Matches only when the configured agent type is exactly "528".
     */
    public static boolean isAgent528() {
        boolean isAgent = false;
        if ("528".equals(PassportSdk.getConfigApi().getAgentType())) {
            isAgent = true;
        }
        return isAgent;
    }

    public static void buildMergeBean(JSONObject responseObj, String phoneNumber, String areaCode) {
        SportMergeBean mergeBean = new SportMergeBean();

        mergeBean.requestType = JsonUtil.getInt(responseObj, "requestType");
        mergeBean.mergeConfirmType = JsonUtil.getInt(responseObj, "merge_confirm_type");
        mergeBean.mergeConfirmToken = JsonUtil.getString(responseObj, "merge_confirm_token");
        mergeBean.needAuthCode = JsonUtil.getInt(responseObj, "need_auth_code");

        mergeBean.cellPhoneNum = JsonUtil.getString(responseObj, "cellphoneNumber");
        mergeBean.areaCode = JsonUtil.getString(responseObj, "area_code");
        // Agent "528" uses the validation above, which accepts masked numbers; other agents use
        // PhoneNumberUtils. When validation fails, userEnterPhoneNum is left unset, but the area
        // code is always stored as passed.
        if (isAgent528()) {
            if (isValidPhoneNumber(areaCode, phoneNumber)) {
                mergeBean.userEnterPhoneNum = phoneNumber;
            }
        } else {
            if (!PhoneNumberUtils.isInvalidPhone(phoneNumber)) {
                mergeBean.userEnterPhoneNum = phoneNumber;
            }
        }

        mergeBean.userEnterAreaCode = areaCode;

        UserDataManager.getInstance().setMergeBean(mergeBean);
    }

}
