package app.passport3;

import java.util.Map;

/**
 * Read-only accessors for account identity and session values.
 */
public interface UserProfileInfo {
    String getUid();
    String getAgentType();

    String getNickname();

    String getAuthCookie();
    String getPtid();

    String getDeviceId();
    String getPhone();
    String getSessionKey();

    String getDfp();

    Map<String, String> getExtraParams();

    /**
     * The client type the passport requests send (its "agenttype"); by default the agent type.
     */
    default String getClientType() {
        return getAgentType();
    }
}
