package com.norlelor.sdk.player;

import com.norlelor.sdk.player.data.DataManager;

/**
 * The player SDK's entry: gives its data manager, which sends the player API requests.
 */
public class PlayerSdk {
    private static volatile PlayerSdk sInstance;
    private final DataManager mDataManager = new DataManager();

    private PlayerSdk() {
    }

    public static PlayerSdk getInstance() {
        if (sInstance == null) {
            synchronized (PlayerSdk.class) {
                if (sInstance == null) {
                    sInstance = new PlayerSdk();
                }
            }
        }
        return sInstance;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }
}
