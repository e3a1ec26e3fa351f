package org.velreren.context.constants.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Constants the player's request parameters use.
 */
public final class PlayerConstants {

    /**
     * The label of each subtitle language type the player core reports (Subtitle.getType()), as
     * the subtitle panel shows it. The core's type numbers are not part of this tree, so the table
     * below is our own; the player may put further types in at run time.
     */
    public static final Map<Integer, String> subtitleMap = new ConcurrentHashMap<>();

    static {
        subtitleMap.put(1, "简体中文");
        subtitleMap.put(2, "繁体中文");
        subtitleMap.put(3, "英文");
        subtitleMap.put(4, "韩文");
        subtitleMap.put(5, "日文");
        subtitleMap.put(6, "法文");
        subtitleMap.put(7, "俄文");
        subtitleMap.put(8, "中英双语");
    }

    private PlayerConstants() {
    }

    /**
     * Screen state sent as "scrn_sts" (its ordinal). This app reports only the default state.
     */
    public enum SCREEN_STATUS {
        SCREEN_DEFAULT
    }
}
