package passport;

import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import passport.sdk.UserInfoHelper;
import org.teldetix.video.mode.util.HighFrameRateUtils;
import player.adapter.PlayerPassportAdapter;

/**
 * The sign-in answers the player and its requests need: whether someone is signed in, the user
 * id, the auth cookie, the member types, and the passport adapter that player requests carry.
 */
public final class PlayerUtils {

    private static volatile IPassportAdapter sPassportAdapter;

    private PlayerUtils() {
    }

    public static boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    public static boolean isLoggedIn() {
        return UserInfoHelper.isLogin();
    }

    public static String getUserId() {
        return UserInfoHelper.getUserId();
    }

    /**
     * The auth cookie while signed in, else "".
     */
    public static String getAuthCookie() {
        return UserInfoHelper.getAuthCookie();
    }

    public static String getCookie() {
        return UserInfoHelper.getAuthCookie();
    }

    /**
     * The active member types joined with commas, "" when none.
     */
    public static String getVipTypes() {
        return UserInfoHelper.getVipTypes();
    }

    public static String getUserTypes() {
        return UserInfoHelper.getVipTypes();
    }

    public static boolean isVipUser() {
        return UserInfoHelper.isVipValid();
    }

    /**
     * Whether the invitation to become a member is left out of the buy layers: true for a user
     * whose membership is valid, who has nothing to join.
     */
    public static boolean shouldHideVipTip() {
        return isVipUser();
    }

    /**
     * The agent type the passport reports for this app, as text.
     */
    public static String getAgentType() {
        return getPassportAdapter().getAgentType();
    }

    /**
     * The adapter through which the player reads the signed-in user; one per process.
     */
    public static IPassportAdapter getPassportAdapter() {
        IPassportAdapter adapter = sPassportAdapter;
        if (adapter == null) {
            synchronized (PlayerUtils.class) {
                if (sPassportAdapter == null) {
                    sPassportAdapter = new PlayerPassportAdapter();
                }
                adapter = sPassportAdapter;
            }
        }
        return adapter;
    }

    /**
     * Replaces the adapter player requests carry; null goes back to the default one.
     */
    public static void setPassport(IPassportAdapter adapter) {
        sPassportAdapter = adapter;
    }

    /**
     * The "hu" pingback value: the active member types, "" when none.
     */
    public static String getHu() {
        return getVipTypes();
    }

    /**
     * Whether the player's aspect-ratio button is left out. No device of this build leaves it out.
     */
    public static boolean shouldHideAspectRatio() {
        return false;
    }

    /**
     * The auth cookie sent as the "ck" parameter of the ticket cloud requests; same as
     * getAuthCookie.
     */
    public static String getCk() {
        return getAuthCookie();
    }

    /** The member types sent as "ut"; same as getUserTypes. */
    public static String getUt() {
        return getUserTypes();
    }

    /**
     * The passport adapter play-info requests carry as their extra parameter; same as
     * getPassportAdapter.
     */
    public static IPassportAdapter getVPlayExtraParam() {
        return getPassportAdapter();
    }

    /** Whether the signed-in user's membership renews by itself. */
    public static boolean isSubscriber() {
        return UserInfoHelper.isValidVipAutoRenew();
    }

    /** Whether the member line of type "56" is active. */
    public static boolean isTvUser() {
        return UserInfoHelper.isVipValidByType("56");
    }

    /** Whether the member line of type "58" is active. */
    public static boolean isPremium() {
        return UserInfoHelper.isVipValidByType("58");
    }

    /** Whether this device model was found to play high frame rates (the stored flag). */
    public static boolean isHighFrameRateSupported() {
        return HighFrameRateUtils.isCurrentModelSupportHighFrameRate();
    }

    /** Whether the loaded codec capability allows HDR. */
    public static boolean isHdrSupported() {
        return DashParamHelper.isHdrSupported();
    }
}
