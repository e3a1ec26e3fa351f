/*
 * Stand-in for the native player core's (Mcto/Puma) error struct. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerError {
    public int business;
    public int type;
    public String details = "";
    public String extend_info = "";
}
