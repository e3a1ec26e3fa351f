/*
 * Reads the logged-in user's VIP type code from the passport module and maps it to a name: "gold",
 * "student", "platinum" or "diamond". Codes outside those groups are returned unchanged, and a
 * missing user, login response, vip record or empty code gives an empty string.
 */
package app.util5;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.video.module.icommunication.ModuleManager;

import app.passport2.PassportHelper;

public class VipInfoUtils extends PassportHelper {
    public VipInfoUtils() {
        super();
    }

    public static String getVipTypeName() {
        String result = "";
        // The module's result is cast to UserInfo. If there is no user, login response or vip
        // record, the method falls through to the empty-string return.
        UserInfo userInfo = ((UserInfo)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101)));
        if(userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
            String vipType = userInfo.getLoginResponse().vip.vipType;
            if(!StringUtils2.isEmpty(vipType)) {
                // Set before the switch, so an unlisted non-empty code such as "13" is returned as
                // is.
                result = vipType;
                switch(vipType) {
                    case "1": 
                    case "19": 
                    case "22": 
                    case "24": 
                    case "26": 
                    case "28": 
                    case "30": 
                    case "32": 
                    case "34": 
                    case "36": 
                    case "38": 
                    case "40": 
                    case "42": 
                    case "44": 
                    // Examples: "24" gives "gold", "16" gives "student", "58" gives "platinum",
                    // and "4" gives "diamond".
                    case "6": {
                        return "gold";
                    }
                    case "16": {
                        return "student";
                    }
                    case "58": {
                        return "platinum";
                    }
                    case "20": 
                    case "21": 
                    case "23": 
                    case "25": 
                    case "27": 
                    case "29": 
                    case "31": 
                    case "33": 
                    case "35": 
                    case "37": 
                    case "39": 
                    case "41": 
                    case "43": 
                    case "4": {
                        return "diamond";
                    }
                }
            }

            return result;
        }

        return "";
    }
}
