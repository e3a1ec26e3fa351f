/*
 * Creates a default DanmakuButtonConfig with createDefault on the first call and returns that same
 * cached object on later calls.
 */
package app.module.holder;

import barrage.DanmakuButtonConfig;

public class NvInstanceProvider {

    private static DanmakuButtonConfig cachedInstance;

    public static DanmakuButtonConfig getInstance() {
        if (cachedInstance == null) {
            cachedInstance = DanmakuButtonConfig.createDefault();
        }
        return cachedInstance;
    }
}
