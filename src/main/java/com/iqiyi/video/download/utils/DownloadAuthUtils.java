/*
 * Decides whether a download may use the "play-as-download" or "speed-download" benefit. It reads
 * a JSON string stored under "downloadAuth" in the object's kvMap and finds the first "rights"
 * entry whose "code" matches. It returns that entry's server-side "result" unless the local VIP
 * types differ from the server's "userVipTypes". In that case it re-checks the entry's
 * "rule.vipTypes" against the local types instead. With no object or empty auth info, the local
 * VIP flags decide.
 */
package com.iqiyi.video.download.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.storage3.VipStatusHelper;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import app.logging.Logger2;

/**
 * 下载权益校验
 */
public class DownloadAuthUtils {

    /**
     * 校验边下边播的权利
     *
     * @param downloadObject 影片信息
     * @return 有边下边播权益返回 true，否则返回 false
     */
    public static boolean isPlayAsDownloadAllowed(DownloadObject downloadObject) {
        if (downloadObject == null) {
            // With no object there is no server data to read, so only the local VIP flags decide.
            return checkLocalVip();
        }
        // A null kvMap yields an empty string, which makes checkBenefit fall back to
        // checkLocalVip.
        String authInfo = downloadObject.kvMap != null ? downloadObject.kvMap.get("downloadAuth") + "" : "";
        return checkBenefit(authInfo, "play-as-download");
    }
    /**
     * 校验加速下载的权利
     *
     * @param downloadObject 影片信息
     * @return 有加速下载权益返回 true，否则返回 false
     */
    public static boolean isSpeedDownloadAllowed(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return checkLocalVip();
        }
        String authInfo = downloadObject.kvMap != null ? downloadObject.kvMap.get("downloadAuth") + "" : "";
        return checkBenefit(authInfo, "speed-download");
    }

    /**
     * 校验用户权益
     *
     * @param authInfo 服务器返回的下载权益校验信息
     * @param code 权益项
     * @return true 有权限，false 无权限
     */
    private static boolean checkBenefit(String authInfo, String code) {
        // Empty auth info means the server gave no verdict, so the local VIP state is used instead
        // of returning false.
        if (StringUtils2.isEmpty(authInfo)) {
            Logger2.log("{DownloadAuthUtils}", " checkBenefit code:", code, " authInfo is empty. use local vip check.");
            return checkLocalVip();
        }
        Logger2.log("{DownloadAuthUtils}", " checkBenefit code:", code, " authInfo:", authInfo);
        try {
            JSONObject rootObj = new JSONObject(authInfo);
            JSONArray userVipTypes = rootObj.optJSONArray("userVipTypes");
            // Computed once before the loop because it depends only on the server array and local
            // state, not on the entry being checked.
            boolean userVipTypeChanged = isUserVipTypeChanged(userVipTypes);
            Logger2.log("{DownloadAuthUtils}", " checkBenefit code:", code, " userVipTypeChanged ? ", userVipTypeChanged);
            JSONArray benefitArray = rootObj.optJSONArray("rights");
            if (benefitArray != null && benefitArray.length() > 0) {
                for (int i = 0; i < benefitArray.length(); i++) {
                    JSONObject benefitObj = benefitArray.optJSONObject(i);
                    if (benefitObj != null && StringUtils2.isEqual(code, benefitObj.optString("code"))) {
                        // The first entry with a matching code decides the result; optBoolean
                        // yields false when "result" is absent.
                        if (!userVipTypeChanged) {
                            return benefitObj.optBoolean("result");
                        } else {
                            // 与服务器返回数据不一致，重新校验权益
                            JSONObject rule = benefitObj.optJSONObject("rule");
                            // If the types changed and this entry has no "rule", the loop keeps
                            // looking at later entries with the same code and returns false if
                            // none decides.
                            if (rule != null) {
                                JSONArray vipTypes = rule.optJSONArray("vipTypes");
                                return matchesLocalVipTypes(vipTypes);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty "rights" array, no matching code, or unparseable JSON all end here as
        // no permission.
        return false;
    }

    /**
     * Returns true if any local VIP type appears in the rule's list. An absent or empty list
     * places no restriction and returns true. Example: rule [1,4] with local "3,4" finds 4 and
     * returns true; empty local types return false. Local entries that fail to parse become -1.
     */
    private static boolean matchesLocalVipTypes(JSONArray vipTypes) {
        if (vipTypes != null && vipTypes.length() > 0) {
            List<Integer> vipTypeList = new ArrayList<>();
            for (int i = 0; i < vipTypes.length(); i++) {
                vipTypeList.add(vipTypes.optInt(i));
            }
            String localVipType = VipStatusHelper.getVipTypes();
            if (StringUtils2.isEmpty(localVipType)) {
                return false;
            }
            String[] vts = localVipType.split(",");
            for (int i = 0; i < vts.length; i++) {
                int vt = NumberUtils.toInt(vts[i], -1);
                if (vipTypeList.contains(vt)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 判断用户VIP类型是否发生变化
     * userVipTypes 和本地 VipStatusHelper#getVipTypes() 数量不一致或对应的值不一致
     *
     * @param vipTypes 服务器返回的用户VIP类型数组
     * @return true 用户VIP类型改变，否则返回false
     */
    public static boolean isUserVipTypeChanged(JSONArray vipTypes) {
        // Treats the two lists as changed when their lengths differ, or when some local value is
        // missing from the server list; order is ignored. Example: server [1,4] and local "4,1"
        // give false. Server [1,2] and local "1,1" also give false, since only local values are
        // looked up. Server [1,1] and local "1,2" give true.
        int count1 = 0;
        if (vipTypes != null) {
            count1 = vipTypes.length();
        }

        int count2 = 0;
        String localVipType = VipStatusHelper.getVipTypes();
        if (!StringUtils2.isEmpty(localVipType)) {
            String[] vts = localVipType.split(",");
            count2 = vts.length;
        }

        if (count1 != count2) {
            Logger2.log("{DownloadAuthUtils}", " userVipType Changed. count1:", count1, " count2:", count2,
                    " types1:", vipTypes, " types2:", localVipType);
            return true;
        }
        // Both sides empty counts as unchanged. This also covers a null server array, so vipTypes
        // is non-null below.
        if (count1 == 0) return false;
        List<Integer> vipTypeList = new ArrayList<>();
        for (int i = 0; i < vipTypes.length(); i++) {
            vipTypeList.add(vipTypes.optInt(i));
        }
        String[] vts = localVipType.split(",");
        for (String vt : vts) {
            // A local value that fails to parse becomes 0 and matches only if the server lists 0.
            int vtt = NumberUtils.toInt(vt, 0);
            if (!vipTypeList.contains(vtt)) {
                Logger2.log("{DownloadAuthUtils}", " vipTypes not matched. count1:", " types1:", vipTypes, " types2:",
                        localVipType);
                return true;
            }
        }

        return false;
    }

    public static boolean checkLocalVip() {
        // Either helper flag is enough to grant the benefit.
        return VipStatusHelper.isVipValid2() || VipStatusHelper.isFunVip2();
    }
}
