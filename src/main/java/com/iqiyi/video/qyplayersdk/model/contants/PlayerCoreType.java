package com.iqiyi.video.qyplayersdk.model.contants;

/**
 * The player core types (1 the full core, 4 the system player, 5 the simplified core) and the
 * decode-type code the play statistics report for a core and codec: the core type followed by the
 * codec type as decimal digits, e.g. 46 for the system player with codec type 6.
 */
public final class PlayerCoreType {

    public static final int CORE_FULL = 1;
    public static final int CORE_SYSTEM = 4;
    public static final int CORE_SIMPLIFIED = 5;

    private PlayerCoreType() {
    }

    /**
     * The decode-type code of coreType and codecType. The third value the callers pass (the
     * kernel's own type, or the stack error code) does not enter the code; a negative type gives the
     * core type alone.
     */
    public static int getCoreCodecPlayerValue(int coreType, int codecType, int detail) {
        if (coreType < 0 || codecType < 0) {
            return coreType;
        }
        return Integer.parseInt(String.valueOf(coreType) + codecType);
    }
}
