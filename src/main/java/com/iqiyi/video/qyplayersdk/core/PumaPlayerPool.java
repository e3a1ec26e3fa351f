/*
 * Keeps a bounded, thread-safe pool of PumaPlayerDecorator instances, built once by fillPool. Each
 * pooled player is pre-initialized with its own BigCoreCallback, platform JSON and decoder
 * settings. PumaPlayerDecorator.obtain takes players out through acquire, and its Release puts
 * them back through recycle; both keep the player's inPool flag in step. Until fillPool runs,
 * acquire returns null and recycle returns false, as if the pool were empty.
 */
package com.iqiyi.video.qyplayersdk.core;

import androidx.core.util.Pools;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;

import app.log4.PlayerLog;
import app.player.model.PlayOptions;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import player.params.PlayParamsFactory;

public class PumaPlayerPool {

    /**
     * Only written, by fillPool, which replaces this default with its own argument.
     */
    private static int poolSize = 2;
    private static Pools.SynchronizedPool<PumaPlayerDecorator> pool;

    /**
     * Creates the pool once and pre-initializes players into it.
     *
     * @param poolSize   counts to be pooled
     * @param callNumber number of players to create and initialize up front
     */
    public static void fillPool(int poolSize, int callNumber) {
        // Only the first call takes effect; later calls keep the first capacity and contents.
        if (pool != null) {
            return;
        }
        PumaPlayerPool.poolSize = poolSize;
        pool = new Pools.SynchronizedPool<>(poolSize);

        // If callNumber exceeds poolSize, release refuses the extra players once the pool is full,
        // and those players are not kept.
        for (int i = 0; i < callNumber; i++) {
            try {
                PumaPlayerDecorator pumaPlayer = new PumaPlayerDecorator();
                MctoPlayerAppInfo appInfo = new MctoPlayerAppInfo();
                // Each player gets its own callback, named from its index, for example "0poll" for
                // the first.
                BigCoreCallback myPlayerBigCoreCallback = new BigCoreCallback(null,
                        null, i + "poll");
                appInfo.handler = myPlayerBigCoreCallback;
                appInfo.data_listener = myPlayerBigCoreCallback;
                appInfo.extend_info = buildPlatformJson(PlayParamsFactory.getPlatformCode());
                appInfo.data_listener = myPlayerBigCoreCallback;
                PlayOptions.Builder builder = new PlayOptions.Builder(-1);

                builder.setFilterSwitch(getFilterSwitch());

                PlayOptions option = builder.build();
                appInfo.settings = PlayParamsFactory.buildDecoderConfig(option);

                pumaPlayer.initializeWithHandler(
                    myPlayerBigCoreCallback,
                    appInfo, QyContext.getAppContext()
                );
                PlayerLog.debugArgs("PLAY_SDK_CORE_API","PumaPlayerSynchronizedPool ", "pumaPlayer.Initialize() ");

                pumaPlayer.inPool = true;
                pool.release(pumaPlayer);
            } catch (CreatePumaPlayerException e) {
                if (PlayerLog.isLogSuppressed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String buildPlatformJson(String code) {
        try {
            JSONObject result = new JSONObject();
            // Example: code "abc" gives {"platform_code":"abc"}; a JSONException gives an empty
            // string instead.
            result.put("platform_code", code);
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean recycle(PumaPlayerDecorator player) {
        if (pool != null) {
            // inPool records whether the pool accepted the player. A full pool gives false, and
            // Release then frees the native player.
            return player.inPool = pool.release(player);
        }
        return false;
    }

    public static PumaPlayerDecorator acquire() {
        if (pool != null) {
            PumaPlayerDecorator pumaPlayer = pool.acquire();
            if (pumaPlayer != null) {
                pumaPlayer.inPool = false;
            }

            return pumaPlayer;
        }

        return null;
    }

    private static final String KEY_FILTER_SWITCH = "KEY_FILTER_SWITCH";

    /**
     * get filter switch
     */
    private static int getFilterSwitch() {

        // Defaults to 0 when nothing is stored, which makes this method return 0.
        int filterSwitch = SharedPreferencesFactory
            .get(PlayerGlobalStatus.playerGlobalContext, KEY_FILTER_SWITCH, 0);
        // Bits 10 and up act as an on flag, and the low two bits select the mode. Example: stored
        // 1025 has flag 1025>>10 = 1, so the mode 1025&3 = 1 is returned; stored 3 has flag 0 and
        // gives 0.
        if (extractFilterFlag(filterSwitch) == 0) {
            return 0;
        }
        return extractFilterMode(filterSwitch);
    }

    private static int extractFilterMode(int filterSwitch) {
        return filterSwitch & 0x3;
    }

    private static int extractFilterFlag(int filterSwitch) {
        return filterSwitch >> 10;
    }
}
