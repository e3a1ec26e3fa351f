/*
 * Holds one shared InitLoginResponse; AppLaunchPingback2 reads vConfigTime from it.
 */
package app.launch;

public class ConfigHolder {
    public static InitLoginResponse config = new InitLoginResponse();
}
