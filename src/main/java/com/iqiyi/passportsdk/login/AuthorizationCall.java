package com.iqiyi.passportsdk.login;

import java.io.Serializable;

/**
 * What the authorization page is opened for; it travels as the INTENT_LOGINCALL extra. action is
 * the kind of authorization asked for (7: authorize another client of the signed-in user),
 * agentType the agent type of the client asking ("" when it gave none).
 */
public class AuthorizationCall implements Serializable {

    private static final long serialVersionUID = 1L;

    public int action;
    public String agentType;
}
