/*
 * Turns the last login way inherited from LoginWayStore into an integer type code, or into a
 * yes/no check against four fixed codes. A result of -1 or false means there is no usable stored
 * value.
 */
package app.account3;

import app.account.LoginWayStore;
import app.account.PassportUtils;

public class AccountUtil extends LoginWayStore {
    public AccountUtil() {
    }

    public static int getUserType() {
        boolean isSupport = isLastLoginSupported();
        int loginType = -1;
        if (isSupport) {
            String loginTypePre = getLastLoginWay();
            if (PassportUtils.isEmpty(loginTypePre)) {
                return -1;
            } else {
                loginType = PassportUtils.getIntOrDefault(loginTypePre, -1);
                return loginType;
            }
        } else {
            return -1;
        }
    }

    public static boolean isVipAccount() {
        String lastWay = getLastLoginWay();
        if (PassportUtils.isEmpty(lastWay)) {
            return false;
        } else {
            int type = PassportUtils.parseIntSafe(lastWay);
            // Unlike getUserType, this ignores isLastLoginSupported, and it parses with
            // parseIntSafe instead of a -1 default.
            return 1 == type || 4 == type || 2 == type || 29 == type;
        }
    }
}
