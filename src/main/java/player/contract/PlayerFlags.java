/*
 * Holds one global, mutable switch for player behavior; it is off by default.
 */
package player.contract;

/**
 * 全局性的播放器行为开关
 */
public class PlayerFlags {
    public static boolean enabled = false;
}
