package playback;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.f_2;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayerDecodeUtils {

    // 是否启用用户设置的解码方式
    public static boolean isUserDecodeEnabled() {
        boolean userDecode = false;
        if (f_2.x().X()) {
            // A missing value reads as -1 and counts as enabled; only a stored 0 disables.
            userDecode = (SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", -1) != 0);
        }
        return userDecode;
    }

    public static boolean isOnline() {
        boolean flag = false;
        if(!f_2.x().o()){
            flag = true;
        }
        return flag;
    }

    public static void setUserDecodeEnabled(boolean flag) {
        if (f_2.x().X()) {
            // Stores 1 for true and 0 for false, and only when f_2.x().X() holds.
            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", flag ? 1 : 0);
        }
    }

}
