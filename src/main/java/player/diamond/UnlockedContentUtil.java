/*
 * Records, per user and album, that content was unlocked, storing the entries as a JSON array
 * under a preference key chosen by the caller. markUnlocked loads the existing entries, adds one
 * and writes the whole array back, so each call rewrites every stored entry for that key.
 */
package player.diamond;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.player2.PlayerPrefs;

import passport.PlayerUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class UnlockedContentUtil {
    public static void markUnlocked(PlayerInfo info, String itemKey) {
        // The key joins user id and album id with an underscore, so user "u1" and album "a9" give
        // "u1_a9"; marking the same pair twice leaves one entry.
        String unlockedKey = PlayerUtils.getUserId() + "_" + PlayerInfoUtils.getAlbumId(info);
        Map<String, Boolean> unlockedMap = loadUnlockedMap(itemKey);
        unlockedMap.put(unlockedKey, Boolean.TRUE);
        saveUnlockedMap(unlockedMap,itemKey);
    }

    /**
     * Returns false only for a null map. Each entry becomes an object with uid_aid and is_shown,
     * written to the same preferences file that loadUnlockedMap reads.
     */
    private static boolean saveUnlockedMap(Map<String, Boolean> map,String itemKey) {
        if (map == null){
            return false;
        } else {
            JSONArray array = new JSONArray();
            Set<Map.Entry<String,Boolean>> entrys = map.entrySet();
            for (Map.Entry<String,Boolean> entry : entrys){
                array.put(buildEntry(entry.getKey(),entry.getValue()));
            }
            PlayerPrefs.putStringWithFlag(PlayerGlobalStatus.playerGlobalContext,
                    itemKey, array.toString(), "qy_media_player_sp", true);
            return true;
        }
    }

    private static Map<String,Boolean> loadUnlockedMap(String itemKey){
        Map<String,Boolean> map = new HashMap<>();
        // A missing or empty stored value yields an empty map, as does unparseable JSON below, so
        // callers always get a map they can add to.
        String saved = PlayerPrefs.getStringFromSpName(QyContext.getAppContext(),itemKey, "", "qy_media_player_sp");
        if (TextUtils.isEmpty(saved)){
            return map;
        }

        JSONArray array = null;
        try{
            array = new JSONArray(saved);
        } catch (JSONException e){
            e.printStackTrace();
        }

        if (array == null){
            Logger2.log("PlayerUnlockedContentUtil","; parse unlockedJson occur exception. unlockedJson = ",saved);
            return map;
        } else {
            int length = array.length();
            for (int i = 0; i < length; i++){
                // Elements that are not objects are skipped, and a repeated uid_aid keeps the
                // value of the last one.
                JSONObject entry = array.optJSONObject(i);
                if (entry != null){
                    map.put(entry.optString("uid_aid"),entry.optBoolean("is_shown"));
                }
            }
            return map;
        }
    }

    // The stored flag is always true; the passed value is not used
    private static JSONObject buildEntry(String entryId, Boolean isShown) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid_aid", entryId);
            object.put("is_shown", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
