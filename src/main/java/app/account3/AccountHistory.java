/*
 * Keeps the recently used accounts by delegating storage to the switch-login helper. Reading drops
 * entries whose user token is blank and caps the result at three. Removal ignores an empty
 * authcookie.
 */
package app.account3;

import app.account.PassportUtils;
import app.account.PsdkSwitchLoginHelper;
import app.login.LoginInfo;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Iterator;
import java.util.List;

/**
 * 保存最近登录过的账号
 */
public class AccountHistory {
    public static void saveAccount(LoginInfo loginInfo, boolean ifNeedEncrypt) {
        PsdkSwitchLoginHelper.Companion.saveAccount(loginInfo, ifNeedEncrypt);
    }

    /**
     * Blank-token entries are removed in place from the list the helper returns, so that list must
     * support Iterator.remove.
     */
    public static List<LoginInfo> getRecentAccounts() {
        List<LoginInfo> loginUserInfos = PsdkSwitchLoginHelper.Companion.getAccounts();
        for (Iterator<LoginInfo> iterator = loginUserInfos.iterator(); iterator.hasNext(); ) {
            LoginInfo loginInfo = iterator.next();
            if (StringUtils2.isBlank(loginInfo.getUserToken())) {
                iterator.remove();
            }
        }

        // For example, five saved accounts with one blank token leave four after filtering, and
        // the first three are returned as a subList view of the filtered list.
        if (!CollectionUtils.isEmpty(loginUserInfos) && loginUserInfos.size() > 3) {
            loginUserInfos = loginUserInfos.subList(0, 3);
        }

        return loginUserInfos;
    }

    public static void removeAccount(String authcookie) {
        if (PassportUtils.isEmpty(authcookie)) {
            return;
        }
        PsdkSwitchLoginHelper.Companion.removeAccount(authcookie);
    }

}
