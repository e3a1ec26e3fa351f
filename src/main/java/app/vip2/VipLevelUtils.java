/*
 * Reads the logged-in user's VIP fields from the passport module and maps status, autoPay and
 * level to one code. The code is -1 when there is no user, response or VIP data, or when no rule
 * matches; otherwise it is 0, 2, 3 or 4. getMode passes through AppModeUtils.
 */
package app.vip2;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.icommunication.ModuleManager;

import app.logging.Logger2;

/**
 *
 * 工具类
 */
@Deprecated
public class VipLevelUtils {
    private static final String TAG = "a";

    public static String getMode() {
        return AppModeUtils.getMode();
    }

    public static int getVipLevel() {
        int value = -1;
        UserInfo userinfoResult = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (userinfoResult == null || userinfoResult.getLoginResponse() == null || userinfoResult.getLoginResponse().vip == null) {
            return value;
        }
        int vStatus = 0;
        int vAutoPay = 0;
        int vLevel = 0;
        // Null or empty strings count as 0. A NumberFormatException is logged and leaves every
        // field not yet parsed at 0.
        try {
            vStatus = userinfoResult.getLoginResponse().vip.status == null || StringUtils2.isEmpty(userinfoResult.getLoginResponse().vip.status) ? 0 : Integer.parseInt(userinfoResult.getLoginResponse().vip.status);
            vAutoPay = userinfoResult.getLoginResponse().vip.autoPay == null || StringUtils2.isEmpty(userinfoResult.getLoginResponse().vip.autoPay) ? 0 : Integer.parseInt(userinfoResult.getLoginResponse().vip.autoPay);
            vLevel = userinfoResult.getLoginResponse().vip.level == null || StringUtils2.isEmpty(userinfoResult.getLoginResponse().vip.level) ? 0 : Integer.parseInt(userinfoResult.getLoginResponse().vip.level);
        } catch (NumberFormatException e) {
            Logger2.log(TAG, e.toString());
        }
        // The first rule wins: status 1, autoPay 1 and level 0 give 0, not 3. With level 1 and
        // autoPay of 0 or more, status 1 gives 3, status 3 gives 2 and status 4 gives 4. A
        // negative autoPay or any other status gives -1.
        if (vStatus > 0 && vAutoPay > 0 && (vLevel == 2 || vLevel == 0)) {
            value = 0;
        } else if ((vStatus == 1 && vAutoPay > 0 && vLevel == 1) || (vStatus == 1 && vLevel == 1 && vAutoPay == 0)) {
            value = 3;
        } else if ((vStatus == 3 && vAutoPay > 0 && vLevel == 1) || (vStatus == 3 && vLevel == 1 && vAutoPay == 0)) {
            value = 2;
        } else if ((vStatus == 4 && vAutoPay > 0 && vLevel == 1) || (vStatus == 4 && vLevel == 1 && vAutoPay == 0)) {
            value = 4;
        }
        return value;
    }

}
