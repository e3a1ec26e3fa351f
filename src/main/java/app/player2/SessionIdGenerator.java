/*
 * Builds a session id of the form platformCode_qyid_MMddHHmmssSSS from the client code, the device
 * id from QyContext and the current local time. getPlatformCode maps three pairs of client codes
 * to "10", "5" and "11", and falls back to "10" for anything else. The year is not part of the
 * time string.
 */
package app.player2;

import java.util.Calendar;

import app.log4.PlayerLog;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class SessionIdGenerator {
    private static String getPlatformCode() {
        String clientCode = PlatformUtil.getClientCode(PlayerGlobalStatus.playerGlobalContext);
        if (("02022001010000000000".equals(clientCode) || "02022001010010000000".equals(clientCode))) {
            return "10";
        }
        else if (("02022001020000000000".equals(clientCode) || "02022001020010000000".equals(clientCode))) {
            return "5";
        }
        else if (("03022001010010000000".equals(clientCode) || "03022001010000000000".equals(clientCode))) {
            return "11";
        }
        else {
            return "10";
        }
    }

    public static String generateSessionId() {
        String platformCode = getPlatformCode();
        String qyid = QyContext.getQiyiIdV2(PlayerGlobalStatus.playerGlobalContext);
        // Calendar.getInstance uses the default time zone; fields 2, 5, 11, 12, 13 and 14 are
        // MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        Calendar instance = Calendar.getInstance();
        String mm;
        // MONTH is zero-based, hence the +1 below and the >8 test: index 8 still gets a leading
        // zero and becomes "09", while index 9 becomes "10".
        if (instance.get(2) > 8) {
            mm = "";
        } else {
            mm = "0";
        }
        mm +=  (instance.get(2) + 1);

        String dd;
        if (instance.get(5) > 9) {
            dd = "";
        } else {
            dd = "0";
        }
        dd +=  instance.get(5);

        String hh;
        if (instance.get(11) > 9) {
            hh = "";
        } else {
            hh = "0";
        }
        hh +=  instance.get(11);

        String minute;
        if (instance.get(12) > 9) {
            minute = "";
        } else {
            minute = "0";
        }
        minute +=  instance.get(12);

        String second;
        if (instance.get(13) > 9) {
            second = "";
        } else {
            second = "0";
        }
        second +=  instance.get(13);

        String milliSecond;
        // Milliseconds are padded to three digits: 5 becomes "005", 45 becomes "045", and 450
        // stays "450".
        if (instance.get(14) < 10) {
            milliSecond = "00" + instance.get(14);
        } else if (instance.get(14) >= 100) {
            milliSecond = "" + instance.get(14);
        } else {
            milliSecond = "0" + instance.get(14);
        }
        // E.g. 5 March at 09:07:03.045 gives "0305090703045".
        String time = mm + dd + hh + minute + second + milliSecond;
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debug("PLAY_SDK", "init sgti----->：" + platformCode + "_" + qyid + "_" + time);
        }
        String sgti = platformCode + "_" + qyid + "_" + time;
        return sgti;
    }
}
