package verify;

/**
 * What the passport server sends when a login needs a second check by auth token: the kind of
 * check, the token to check with, the request type it belongs to and the tip to show. Made by
 * VerifyManager from the reply and handed to the auth-token login.
 */
public class VerifyInfo {

    /** The kind of check (the reply's authType). */
    public final int verifyType;
    /** The token the check is made with. */
    public final String authToken;
    public final int requestType;
    /** The tip shown to the user, null when the reply has none. */
    public final String tips;

    public VerifyInfo(int verifyType, String authToken, int requestType, String tips) {
        this.verifyType = verifyType;
        this.authToken = authToken;
        this.requestType = requestType;
        this.tips = tips;
    }

    /**
     * The outcome of an auth-token login made for the check.
     */
    public interface VerifyCallback {

        /** Logged in; authCookie is the new cookie. */
        void onSuccess(String authCookie);

        /** The server wants one more step, identified by the token. */
        void onVerifyToken(String token);

        void onFail(String code, String msg);
    }

    /**
     * The same outcome as VerifyCallback, for the third-party logins: onNeedLogin is the case
     * where the server wants a fresh login with the token.
     */
    public interface Callback {

        void onSuccess(String token);

        void onNeedLogin(String token);

        void onFail(String code, String msg);
    }
}
