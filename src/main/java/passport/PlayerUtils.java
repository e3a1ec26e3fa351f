package passport;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import passport.sdk.UserInfoHelper;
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
}
