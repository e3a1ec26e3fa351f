/*
 * Reads the JSON text of a dash response in two ways. parseBossResponse turns the result code and
 * the boss_ts block into a PlayerErrorV2. getM3u8Url pulls the address of the selected video
 * stream and returns null whenever the response is not a playable success. Each parses
 * response.toString() on its own, so they can be called in either order, and getBossCode is the
 * shared helper that accepts only five listed boss_ts codes.
 */
package app.dash;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import error.PlayerErrorV2;
import passport.PlayerUtils;
import app.log4.PlayerLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashResponseParser {

        /**
         * Returns null only for a null response; an unrestricted success and unparsable JSON both
         * return the empty PlayerErrorV2 created below, so a non-null result is not by itself a
         * failure.
         */
        public static PlayerErrorV2 parseBossResponse(Object response) {
            if (response == null) {
                return null;
            }

            PlayerErrorV2 playerError = new PlayerErrorV2();
            try {
                JSONObject dashRoot = new JSONObject(response.toString());
                //boss 结果码
                String bossCode = dashRoot.optString("code");
                if (StringUtils2.isEqual(bossCode, "A00000")) {

                    //boss data数据
                    JSONObject rootData = dashRoot.optJSONObject("data");
                    if (rootData != null) {

                        //boss data st
                        int st = rootData.optInt("st", 0);

                        // 是否包含boss_ts节点
                        boolean hasBossTs = rootData.has("boss_ts");
                        // Only st 101 with a boss_ts block is checked for a restriction; any other
                        // st under code A00000 falls through to the empty error.
                        if (st == 101 && hasBossTs) {
                            // 读取boss_ts.data中的prv
                            JSONObject jsonObBoss = rootData.optJSONObject("boss_ts");
                            if (jsonObBoss != null) {
                                JSONObject jsonObBossData = jsonObBoss.optJSONObject("data");
                                if (jsonObBossData != null) {
                                    // optInt yields 0 when prv is absent, so only an explicit prv
                                    // of 1 produces the category 3, type 3 error, whose code
                                    // depends on login state.
                                    if (jsonObBossData.optInt("prv") == 1) {
                                        playerError.setCategory(3);
                                        playerError.setType(3);
                                        playerError.setErrorCode(PlayerUtils.isLogin()
                                                ? "Q00503" : "Q00505");
                                        return playerError;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //是否含有boss鉴权码
                    boolean hasBossCode = !TextUtils.isEmpty(getBossCode(dashRoot));
                    // getBossCode returns null unless data.boss_ts.code is one of five listed
                    // values, so an empty or unlisted code takes the default branch.
                    if (hasBossCode) {
                        //鉴权失败，包含boss码
                        playerError.setCategory(3);
                        playerError.setType(3);
                        playerError.setErrorCode(getBossCode(dashRoot));
                        return playerError;
                    } else {
                        //默认鉴权失败
                        playerError = PlayerErrorV2.createDefault();
                        playerError.setType(10);

                        // Example: code A00001 with data.st 102 gives error code A00001-102;
                        // without a data object the bare code is used, and a missing code is an
                        // empty string from optString.
                        JSONObject rootData = dashRoot.optJSONObject("data");
                        if (rootData != null) {
                            int st = rootData.optInt("st", 0);
                            playerError.setErrorCode(bossCode + "-" + st);
                        } else {
                            playerError.setErrorCode(bossCode);
                        }
                        return playerError;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return playerError;
        }

        /**
         * Returns null for a null response, a code other than A00000, st other than 101, a nonzero
         * boss_ts prv, a missing program, or a selected stream the system core cannot play.
         * Returns an empty string when data is absent, no stream is marked selected, or the JSON
         * fails to parse.
         */
        public static String getM3u8Url(Object response) {
            if (response == null) {
                return null;
            }

            String m3u8Url = "";
            try {
                JSONObject dashRoot = new JSONObject(response.toString());

                //boss 结果码
                String bossCode = dashRoot.optString("code");
                if (!StringUtils2.isEqual(bossCode, "A00000")) {
                    PlayerLog.errorArgs("{SysCoreDashResponseUtils}", "getM3u8Url null because code == ", bossCode);
                    return null;
                }

                //boss data数据
                JSONObject rootData = dashRoot.optJSONObject("data");
                if (rootData != null) {
                    //boss data st
                    int st = rootData.optInt("st", 0);
                    if (st != 101){
                        PlayerLog.debugArgs("{SysCoreDashResponseUtils}", "getM3u8Url null because st == ", st);
                        return null;
                    }

                    if (rootData.has("boss_ts")) {
                        //读取boss_ts.data中的prv
                        JSONObject jsonObBoss = rootData.optJSONObject("boss_ts");
                        if (jsonObBoss != null) {
                            JSONObject jsonObBossData = jsonObBoss.optJSONObject("data");
                            // Stricter than parseBossResponse, which flags only prv 1: any nonzero
                            // prv blocks the address here.
                            if (jsonObBossData != null && jsonObBossData.optInt("prv") != 0) {
                                PlayerLog.debugArgs("{SysCoreDashResponseUtils}", "getM3u8Url null because  boss_ts == ", rootData.optJSONObject("boss_ts").toString());
                                return null;
                            }
                        }
                    }

                    JSONObject program = rootData.optJSONObject("program");
                    if (program == null) {
                        PlayerLog.error("{SysCoreDashResponseUtils}", "getM3u8Url program is null");
                        return null;
                    }

                    JSONArray videoBids = program.optJSONArray("video");
                    if (videoBids != null && videoBids.length() > 0) {
                        for (int i = 0; i < videoBids.length(); i++) {
                            if (videoBids.get(i) == null || !(videoBids.get(i) instanceof JSONObject)) continue;
                            JSONObject videoBid = videoBids.getJSONObject(i);
                            //_selected字段表明回参是否为当前选择码流
                            if ("true".equals(videoBid.optString("_selected", "false"))) {
                                //选中码流是否可由系统内核播放
                                int bitRate = videoBid.optInt("bid", 0);
                                if (!PlayerRateUtils.bidCanPlayOnSysCore(bitRate)) {
                                    PlayerLog.errorArgs("{SysCoreDashResponseUtils}", "getM3u8Url null because selected bid == ",  bitRate, "");
                                    m3u8Url = null;
                                    // The loop keeps going after a playable selected stream, so
                                    // the last selected one wins, but a later unplayable selected
                                    // stream discards an earlier address and stops. Example:
                                    // selected bid A playable, then selected bid B not playable,
                                    // gives null.
                                    break;
                                } else {
                                    m3u8Url = videoBid.optString("url");
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return m3u8Url;
        }

        private static String getBossCode(JSONObject jsonOb) {
            if (jsonOb == null) {
                return null;
            }
            //boss data数据
            JSONObject rootData = jsonOb.optJSONObject("data");
            //是否包含boss_ts节点
            boolean hasBossB = rootData != null && rootData.has("boss_ts");

            if(hasBossB){
                JSONObject jsonObBoss = rootData.optJSONObject("boss_ts");
                if (jsonObBoss != null) {
                    // optString gives an empty string rather than null for a missing code, so the
                    // equals calls below never see null; any unlisted code falls through to null.
                    String code = jsonObBoss.optString("code");

                    if( code.equals("Q00501") ||
                        code.equals("Q00503") ||
                        code.equals("Q00504") ||
                        code.equals("Q00505") ||
                        code.equals("Q00506")){
                        return code;
                    }
                }
            }

            return null;
        }

}
