package app.login;

/**
 * The second check a login reply asks for (code P00223): the security level, the token the check
 * is made with and the kind of check. Kept by UserDataManager until the check is done.
 */
public class AuthTokenInfo {

    private int level;
    private String token;
    private int authType;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }
}
