package model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One third-party account kind (snsType) and whether the user has bound it, with its nickname.
 * The class also keeps, for the process, the tokens the passport hands out when a bind or unbind
 * needs a further check (bindToken, unbindToken) and which kinds the user has verified.
 */
public class SnsBindInfo {

    /** Set when a bind answered "needs verification" (P00704); used by the check that follows. */
    public static volatile String bindToken;
    /** Set when an unbind answered "needs verification" (P00703). */
    public static volatile String unbindToken;

    private static final Map<Integer, Boolean> VERIFIED = new ConcurrentHashMap<>();

    public int type;
    public boolean isBind;
    public String nickname;

    /** Records whether the user verified the account kind (after verifyAndBind). */
    public static void setVerified(int snsType, boolean verified) {
        VERIFIED.put(snsType, verified);
    }

    public static boolean isVerified(int snsType) {
        Boolean verified = VERIFIED.get(snsType);
        return verified != null && verified;
    }
}
