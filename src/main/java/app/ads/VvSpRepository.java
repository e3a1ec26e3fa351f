/*
 * Persists pending VV records as one JSON array in shared preferences and replays them later. Each
 * record is a vvId with a vvInfo string. Every change loads the whole array into a map with
 * loadPauseVvMap, edits the map and writes the whole array back with savePauseVvMap. The public
 * mutators are synchronized on the class so that two read-modify-write cycles do not interleave.
 * uploadUnsavedVvs sends each stored record not held in VvMemoryRepository through
 * ImageLoaderDispatcher, picking the send method by vvId prefix, and then deletes the handled ids.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.log4.PlayerLog;

/**
 * 这个类用来把PauseVV持久化到SP中，并上报SP中保存的VV.
 */
public class VvSpRepository {
    public static synchronized void deletePauseVv(String vvId) {
        // An empty vvId or an empty store means nothing is written. Otherwise the array is
        // rewritten, even when vvId was not in it.
        if(TextUtils.isEmpty(vvId)) {
            return;
        }
        Map<String, String> vvMap = loadPauseVvMap();
        if(vvMap.isEmpty()) {
            return;
        }
        vvMap.remove(vvId);
        boolean success = savePauseVvMap(vvMap);
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; delete PauseVV=", vvId, ", success=", success);
    }

    /**
     * Batch form used after an upload: the stored array is loaded and written once for the whole
     * list instead of once per id.
     */
    private static synchronized void deletePauseVvs(List<String> vvIds) {
        if(vvIds == null || vvIds.isEmpty()) {
            return;
        }
        Map<String, String> vvMap = loadPauseVvMap();
        if(vvMap.isEmpty()) {
            return;
        }
        for(int i = 0, size = vvIds.size();i < size; i++) {
            vvMap.remove(vvIds.get(i));
        }
        boolean success = savePauseVvMap(vvMap);
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; delete PauseVVs, vvIds=", vvIds, ", success=", success);
    }

    /**
     * build json object.
     */
    private static JSONObject buildVvJson(String vvId, String vvInfo) {
        // The two field names are the same ones that loadPauseVvMap reads back. A JSONException is
        // only printed, and the object is returned as built so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vvId", vvId);
            jsonObject.put("vvInfo", vvInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 查询sp中所有的PauseVv.
     */
    private static Map<String, String> loadPauseVvMap() {
        // Never returns null: missing, empty or unparsable data gives an empty map, so callers
        // test isEmpty instead of checking for null.
        Map<String, String> vvMap = new HashMap<>();
        String pauseVvsJson = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "qy_media_player_pause_vv", "", "qy_media_player_sp");
        if(TextUtils.isEmpty(pauseVvsJson)) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; pauseVVsMap is empty in SP.");
            return vvMap;
        }
        JSONArray pauseVvsJsonArray = null;
        try {
            pauseVvsJsonArray = new JSONArray(pauseVvsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(pauseVvsJsonArray == null) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; parse pauseVVsJson occur exception. pauseVVsJson = ", pauseVvsJson);
            return vvMap;
        }
        List<String> pauseVvIds = new ArrayList<>();
        for(int i = 0, length = pauseVvsJsonArray.length(); i < length; i++) {
            // Array elements that are not JSON objects are skipped. If a vvId appears twice, the
            // later element's vvInfo wins because put overwrites.
            JSONObject pauseVvJsonObj = pauseVvsJsonArray.optJSONObject(i);
            if(pauseVvJsonObj != null) {
                String vvId = pauseVvJsonObj.optString("vvId");
                vvMap.put(vvId, pauseVvJsonObj.optString("vvInfo"));
                pauseVvIds.add(vvId);
            }
        }
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; sp has pause VV=", pauseVvIds);
        return vvMap;
    }

    /**
     * 保存PauseVV到sp中，已存在的vvId只更新vvInfo.
     */
    public static synchronized boolean savePauseVv(String vvId, String vvInfo) {
        // Both strings must be non-empty. After that the method always returns true, whatever
        // savePauseVvMap returns.
        if(TextUtils.isEmpty(vvId) || TextUtils.isEmpty(vvInfo)) {
            PlayerLog.warnArgs("PLAY_SDK_VV", "VVSPRepository", "; doesn't save pause vv to sp, because vvId or vvInfo is empty.");
            return false;
        }
        Map<String, String> vvMap = loadPauseVvMap();
        if(PlayerLog.isLogSuppressed()) {
            String action = vvMap.containsKey(vvId) ? "just update vvInfo." : "add vvId and vvInfo.";
            PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; save PauseVV to SP, ", action);
        }
        // Saving the same vvId again overwrites its vvInfo, so the store keeps at most one record
        // per id.
        vvMap.put(vvId, vvInfo);
        savePauseVvMap(vvMap);
        return true;
    }

    /**
     * 保存vvMap到SP中.
     */
    private static boolean savePauseVvMap(Map<String, String> vvMap) {
        if(vvMap == null) {
            return false;
        }
        // Entries come from a HashMap, so the written array does not keep insertion order.
        JSONArray vvJsonArray = new JSONArray();
        for (Map.Entry<String, String> entry : vvMap.entrySet()) {
            vvJsonArray.put(buildVvJson(entry.getKey(), entry.getValue()));
        }
        SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "qy_media_player_pause_vv", vvJsonArray.toString(), "qy_media_player_sp", true);
        return true;
    }

    /**
     * 检测Sp中是否有vv漏发，从SP读取vvArray, 发送VVPingback后在删除掉.
     */
    public static void uploadUnsavedVvs() {
        Map<String, String> pauseVvMap = loadPauseVvMap();
        if(pauseVvMap.isEmpty()) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", "VVSPRepository", "; doesn't need upload, because retrieve empty from sp.");
            return;
        }
        Context context = PlayerGlobalStatus.playerGlobalContext;
        List<String> vvIds = new ArrayList<>();
        for (Map.Entry<String, String> entry : pauseVvMap.entrySet()) {
            String vvId = entry.getKey();
            String vvInfo = entry.getValue();
            // Ids still in VvMemoryRepository's set are neither sent nor added to vvIds, so they
            // stay stored for a later call.
            if(VvMemoryRepository.containsVvId(vvId)) {
                continue;
            }
            // Prefixes are tested in the order v2, qos, audio; for example, "qos-7" goes to
            // sendQosPingback. An id that matches none is sent nowhere but is still added to
            // vvIds, so it gets deleted.
            if(vvId.startsWith("v2")) {
                PlayerLog.debugArgs("PLAY_SDK_VV", "uploadMemoryUnsaveVVIfNeeded begin to post saved vv2 request, vvString=", vvInfo);
                ImageLoaderDispatcher.getInstance(context).sendVv2Pingback(context, vvInfo);
            }
            else if(vvId.startsWith("qos")) {
                PlayerLog.debugArgs("PLAY_SDK_VV", "uploadMemoryUnsaveVVIfNeeded begin to post saved qos vv request, vvString=", vvInfo);
                ImageLoaderDispatcher.getInstance(context).sendQosPingback(context, vvInfo);
            }
            else if(vvId.startsWith("audio")) {
                PlayerLog.debugArgs("PLAY_SDK_VV", "uploadMemoryUnsaveVVIfNeeded begin to post saved audio vv request, vvString=", vvInfo);
                ImageLoaderDispatcher.getInstance(context).sendAudioPingback(context, vvInfo);
            }
            vvIds.add(vvId);
        }
        // Deletion runs once, after the loop has finished all sends, through the synchronized
        // deletePauseVvs.
        deletePauseVvs(vvIds);
    }

    /** Same as savePauseVv. */
    public static boolean save(String vvId, String vvInfo) {
        return savePauseVv(vvId, vvInfo);
    }

    /** Same as deletePauseVv. */
    public static void remove(String vvId) {
        deletePauseVv(vvId);
    }

    /** Same as uploadUnsavedVvs: sends the VVs left in SP by an earlier play. */
    public static void flushSaved() {
        uploadUnsavedVvs();
    }
}
