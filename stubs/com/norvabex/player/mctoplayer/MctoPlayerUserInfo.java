/*
 * Stand-in for the native player core's (Mcto/Puma) user info struct, handed to the core with
 * the passport cookie, id and user type. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerUserInfo {
    public String passport_cookie = "";
    public String passport_id = "";
    public String user_type = "";
}
