/*
 * Holds one global flag, false until some code sets it.
 */
package com.iqiyi.videoview;

public class PlayerSettings {
    public static boolean enabled = false;
}
