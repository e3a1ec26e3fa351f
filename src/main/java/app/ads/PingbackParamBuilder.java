/*
 * Builds the flat string map of vv pingback parameters from a player extra-info map keyed by
 * integers. buildVvParams copies many keys straight across and passes the same output map to
 * private helpers that split compound values: a comma and colon segment string, a comma-separated
 * recommend pair, a client-type check and two JSON objects whose fields are copied under fixed
 * names. Each call returns a new map, and the debug log prints the raw input entries rather than
 * the built ones.
 */
package app.ads;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.log4.PlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

import passport.PlayerUtils;

public class PingbackParamBuilder {

    /**
     * vv参数统一管理
     **/
    public static ConcurrentHashMap<String, String> buildVvParams(String stage, ConcurrentHashMap<Integer, String> playerExtraInfo) {
        String playTimeStr;
        // The initial capacity of 100 only sizes the table; the map still grows if more keys are
        // put.
        ConcurrentHashMap<String, String> vvParamsLists = new ConcurrentHashMap<>(100);
        // ConcurrentHashMap refuses null values, so every key copied directly here must be present
        // in playerExtraInfo when this is called.
        vvParamsLists.put("c1", playerExtraInfo.get(17));
        vvParamsLists.put("r", playerExtraInfo.get(14));
        vvParamsLists.put("de", playerExtraInfo.get(63));
        playTimeStr = playerExtraInfo.get(25);
        // An empty or missing value becomes "0"; otherwise the text goes through Long.parseLong
        // and back, so "0042" is stored as "42".
        vvParamsLists.put("pt", String.valueOf(TextUtils.isEmpty(playTimeStr) ? 0 : Long.parseLong(playTimeStr)));

        String hu = PlayerUtils.getHu();
        // An empty result from PlayerUtils.getHu is sent as "-1".
        vvParamsLists.put("hu", TextUtils.isEmpty(hu)? "-1": hu);

        vvParamsLists.put("isdm", playerExtraInfo.get(57));
        // Each helper writes straight into vvParamsLists and adds no key another step here writes.
        addCltInfo(vvParamsLists, playerExtraInfo);
        addSegmentInfo(vvParamsLists, playerExtraInfo);
        addExtraFromJson(vvParamsLists, playerExtraInfo);

        vvParamsLists.put("tm", playerExtraInfo.get(43));
        vvParamsLists.put("ispre", playerExtraInfo.get(58));
        vvParamsLists.put("utype", playerExtraInfo.get(41));
        vvParamsLists.put("fan", playerExtraInfo.get(70));
        vvParamsLists.put("grayv", playerExtraInfo.get(62));
        vvParamsLists.put("play_t", playerExtraInfo.get(3));
        vvParamsLists.put("dolbyh", playerExtraInfo.get(59));
        addRecommendInfo(vvParamsLists, playerExtraInfo);
        vvParamsLists.put("fatherid", playerExtraInfo.get(33));
        vvParamsLists.put("stauto", playerExtraInfo.get(82));
        addZoomInfo(vvParamsLists, playerExtraInfo);
        vvParamsLists.put("adplt", playerExtraInfo.get(84));
        vvParamsLists.put("adplt", playerExtraInfo.get(84));
        vvParamsLists.put("isot", playerExtraInfo.get(78));
        vvParamsLists.put("upid", playerExtraInfo.get(71));
        // String concatenation turns the direct-host flag into its text form.
        vvParamsLists.put("isdcdu", NetworkStateHelper.getDirectHostFlag() + "");
        vvParamsLists.put("adcrid", playerExtraInfo.get(85));
        vvParamsLists.put("eptm", playerExtraInfo.get(73));
        vvParamsLists.put("vrtm", playerExtraInfo.get(76));
        // qyidv2 is always sent as an empty string.
        vvParamsLists.put("qyidv2", "");
        vvParamsLists.put("ntwk", playerExtraInfo.get(10));

        // Logging happens only in debug builds, and it prints the input map, not the parameters
        // built above.
        if (PlayerLog.isDebug()) {
            printVvParams(stage, playerExtraInfo);
        }
        // The caller owns the returned map; nothing here keeps a reference to it.
        return vvParamsLists;
    }

    /**
     * Reads the JSON object under key 61. optString gives "" for a missing field, so each of the
     * 14 output keys is set once the JSON parses. Parsing happens before any put, so malformed
     * JSON only prints a stack trace and adds none of these keys. Two names change on the way:
     * rtype is stored as "stype", and iscache is stored as "iscahe".
     */
    private static void addExtraFromJson(ConcurrentHashMap<String, String> vvParamsLists, ConcurrentHashMap<Integer, String> playerExtraInfo) {
        String videoInfo = playerExtraInfo.get(61);
        if (!TextUtils.isEmpty(videoInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(videoInfo);
                String isshortv = jsonObject.optString("isshortv");
                String preview = jsonObject.optString("preview");
                String iscache = jsonObject.optString("iscache");
                String ps2 = jsonObject.optString("ps2");
                String ps3 = jsonObject.optString("ps3");
                String rtype = jsonObject.optString("rtype");
                String u2 = jsonObject.optString("u2");
                String pu2 = jsonObject.optString("pu2");
                String smu = jsonObject.optString("smu");
                String iqid2 = jsonObject.optString("iqid2");
                String biqid2 = jsonObject.optString("biqid2");
                String unionid2 = jsonObject.optString("unionid2");
                String replay = jsonObject.optString("replay");
                String endtp = jsonObject.optString("endtp");
                vvParamsLists.put("isshortv", isshortv);
                vvParamsLists.put("preview", preview);
                vvParamsLists.put("iscahe", iscache);
                vvParamsLists.put("ps2", ps2);
                vvParamsLists.put("ps3", ps3);
                vvParamsLists.put("stype", rtype);
                vvParamsLists.put("u2", u2);
                vvParamsLists.put("pu2", pu2);
                vvParamsLists.put("smu", smu);
                vvParamsLists.put("iqid2", iqid2);
                vvParamsLists.put("biqid2", biqid2);
                vvParamsLists.put("unionid2", unionid2);
                vvParamsLists.put("replay", replay);
                vvParamsLists.put("endtp", endtp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits key 53 on commas: the first part becomes s2, and the second part is split at its last
     * colon into s3 and a position that is stored as both spos and pspos. For "a,b:12" that gives
     * s2=a, s3=b and spos=pspos=12; for "a,b" there is no colon, so s3=b and neither position key
     * is set.
     */
    private static void addSegmentInfo(ConcurrentHashMap<String, String> vvParamsLists, ConcurrentHashMap<Integer, String> playerExtraInfo) {
        //格式: s2,s3:spos
        String segmentInfo = playerExtraInfo.get(53);
        if (!TextUtils.isEmpty(segmentInfo)) {
            String[] segmentArrays = segmentInfo.split(",");
            if (segmentArrays.length > 0 && !TextUtils.isEmpty(segmentArrays[0])) {
                vvParamsLists.put("s2", segmentArrays[0]);
            }
            if (segmentArrays.length >= 2 && !TextUtils.isEmpty(segmentArrays[1])) {
                int index = segmentArrays[1].lastIndexOf(":");
                // lastIndexOf splits at the final colon, so "b:c:9" yields the block "b:c" and the
                // position "9"; ":9" yields an empty block, which is skipped, while the position
                // is still stored.
                String block = index < 0 ? segmentArrays[1] : segmentArrays[1].substring(0, index);
                if (!TextUtils.isEmpty(block)) {
                    vvParamsLists.put("s3", block);
                }
                String position = index < 0 ? "" : segmentArrays[1].substring(index + 1);
                if (!TextUtils.isEmpty(position)) {
                    vvParamsLists.put("spos", position);
                    vvParamsLists.put("pspos", position);
                }
            }
        }
    }

    /**
     * clt takes the value of key 16 only when key 15 equals "27"; otherwise it is sent as an empty
     * string. Key 15 must be present, since equals is called on it.
     */
    private static void addCltInfo(ConcurrentHashMap<String, String> vvParamsLists, ConcurrentHashMap<Integer, String> playerExtraInfo) {
        String clt = "";
        String ctype = playerExtraInfo.get(15);
        if (ctype.equals("27")) {
            clt = playerExtraInfo.get(16);
        }
        vvParamsLists.put("clt", clt);
    }


    /**
     * Reads the JSON object under key 83 and copies its fields under new names: iszoomai becomes
     * zoomai and isswin becomes wint. svit defaults to "0" when absent, and every other field
     * defaults to "". As with addExtraFromJson, a parse failure adds none of these keys.
     */
    private static void addZoomInfo(ConcurrentHashMap<String, String> vvParamsLists, ConcurrentHashMap<Integer, String> playerExtraInfo) {
        String zoomInfo = playerExtraInfo.get(83);
        if (!TextUtils.isEmpty(zoomInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(zoomInfo);
                String isZoomAi = jsonObject.optString("iszoomai");
                String isSwin = jsonObject.optString("isswin");
                String thmid = jsonObject.optString("thmid");
                String abtest = jsonObject.optString("abtest");
                String grpid = jsonObject.optString("grpid");
                String prtype = jsonObject.optString("prtype");
                String citime = jsonObject.optString("citime");
                String svit = jsonObject.optString("svit", "0");
                vvParamsLists.put("zoomai", isZoomAi);
                vvParamsLists.put("wint", isSwin);
                vvParamsLists.put("thmid", thmid);
                vvParamsLists.put("abtest", abtest);
                vvParamsLists.put("grpid", grpid);
                vvParamsLists.put("prtype", prtype);
                vvParamsLists.put("citime", citime);
                vvParamsLists.put("svit", svit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins every input entry as "key: value; " after a header naming the stage, then logs the
     * result at verbose level under the PLAY_SDK_VV tag.
     */
    private static void printVvParams(String type, ConcurrentHashMap<Integer, String> datas) {
        StringBuilder builder = new StringBuilder();
        builder.append("print VV param, source= ");
        builder.append(type);
        builder.append(". ");
        Set<Map.Entry<Integer, String>> entrySet = datas.entrySet();
        for (Map.Entry<Integer, String> entry: entrySet) {
            builder.append(entry.getKey());
            builder.append(": ");
            builder.append(entry.getValue());
            builder.append("; ");
        }
        PlayerLog.verboseArgs("PLAY_SDK_VV", "LazyCatVideoVvUtils", builder.toString());

    }

    /**
     * Key 8 holds "re,vre". When it is empty, both keys are sent as empty strings; otherwise a
     * part that is the literal text "null" is skipped, so "x,null" sets only re=x.
     */
    private static void addRecommendInfo(ConcurrentHashMap<String, String> vvParamsLists, ConcurrentHashMap<Integer, String> playerExtraInfo) {
        String recommendInfo = playerExtraInfo.get(8);
        if (TextUtils.isEmpty(recommendInfo)) {
            vvParamsLists.put("vre", "");
            vvParamsLists.put("re", "");
            return;
        }
        // String.split drops trailing empty parts, so "x," gives one element and vre stays unset,
        // while ",y" gives re="" and vre=y.
        String[] recommendInfos = recommendInfo.split(",");
        if (recommendInfos.length > 0 && !recommendInfos[0].equals("null")) {
            vvParamsLists.put("re", recommendInfos[0]);
        }
        if (recommendInfos.length > 1 && !recommendInfos[1].equals("null")) {
            vvParamsLists.put("vre", recommendInfos[1]);
        }
    }
}
