/*
 * Translates a code into a result code. CodeMapper's mapping is tried first and wins whenever it
 * is positive. Otherwise a switch maps each known code, with codes 6 and 9 refined by
 * FingerLoginManager's login type and verify result. Any unknown code gives 3.
 */
package passport.login;

import loginsdk.FingerLoginManager;

public class ResultCodeMapper extends CodeMapper {
    public static int toResultCode(int code) {
        int baseCode = CodeMapper.mapBaseCode(code);
        // CodeMapper returns 0 for codes it does not handle, so only those reach the switch; for
        // example, 4 gives 22 here, while 3 goes on to the switch and gives 18.
        if (baseCode > 0) {
            return baseCode;
        } else {
            switch (code) {
                case 1:
                    return 22;
                case 3:
                    return 18;
                case 130:
                case 132:
                    return 32;
                case 14:
                case 141:
                    return 33;
                case 6:
                    // Code 6 gives 25 when the login type is the string "1", and 24 otherwise,
                    // including when the type is null.
                    if ("1".equals(FingerLoginManager.getInstance().getLoginType())) {
                        return 25;
                    } else {
                        return 24;
                    }
                case 7:
                    return 4;
                case 8:
                    return 2;
                case 9:
                    // Code 9 depends on the verify result: 2 gives 28, 3 gives 29, 1 or 5 give 24,
                    // 4 gives 30, and anything else gives 26.
                    if (FingerLoginManager.getInstance().getVerifyResult() == 2) {
                        return 28;
                    } else if (FingerLoginManager.getInstance().getVerifyResult() == 3) {
                        return 29;
                    } else if (FingerLoginManager.getInstance().getVerifyResult() == 1 || FingerLoginManager.getInstance().getVerifyResult() == 5) {
                        return 24;
                    } else if (FingerLoginManager.getInstance().getVerifyResult() == 4) {
                        return 30;
                    } else {
                        return 26;
                    }
                case 10:
                    return 22;
                case 11:
                    return 6;
                case 12:
                    return 5;
                case 13:
                    return 32;
                case 15:
                    return 34;
                case 16:
                    return 35;
                case 17:
                    return 36;
                case 18:
                case 19:
                    return 50;
                case 20:
                case 21:
                    return 51;
                default:
                    int resultCode = 3;
                    return resultCode;
            }
        }
    }
}
