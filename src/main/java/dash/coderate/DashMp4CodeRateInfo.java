/*
 * Reads the same response envelope as its parent, but only the program's video list, choosing a
 * video id and then that video's mp4 url. It needs two calls: parseMp4Response with ts 0 sets
 * videoId, and a later call with ts 1 looks up the mp4Url and size for that videoId. Return codes
 * match the parent: 0 after the video list is read, 1 without program, and 2 for empty, malformed
 * or unsuccessful responses.
 */
package dash.coderate;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.logging.Logger2;

public class DashMp4CodeRateInfo extends DashCodeRateInfo {
    private static final String TAG = "d";
    public String mp4Url;

    /**
     * Passes an empty programId and a non-trial flag, and keeps the parent's default drmType.
     */
    public DashMp4CodeRateInfo(String albumId, String tvid, int resType) {
        super(albumId, tvid, "", resType, false);
    }

    // ts == 0 picks the video id, ts == 1 picks the mp4 url of that video
    private void selectMp4Track(JSONArray videoArray, int ts) {
        if(videoArray != null) {
            String tempVid = "";
            // Starting at 100 means the fallback only takes bids above 100.
            int tempBid = 100;
            String videoLink = "";
            int vSize = 0;

            for(int i = 0; i < videoArray.length(); ++i) {
                JSONObject videoObj = videoArray.optJSONObject(i);
                if(videoObj != null) {
                    String videoId = this.optString(videoObj, "vid", "");
                    int bid = this.optInt(videoObj, "bid", 0);
                    int videoSize = this.optInt(videoObj, "vsize", 0);
                    if(ts == 0) {
                        // An exact bid match wins, the last one if several match; otherwise the
                        // fallback keeps the highest bid in 101..600 with a non-empty vid. For
                        // resType 16 (bid 500) and entries with bids 200 and 300, videoId becomes
                        // the vid of the 300 entry.
                        if(resTypeToBid(this.resType) == bid) {
                            this.videoId = videoId;
                        } else if(!org.velreren.basecard.common.utils.StringUtils2.isEmpty(videoId) && bid >= 100 && bid <= 600 && bid > tempBid) {
                            tempVid = videoId;
                            tempBid = bid;
                        }
                    } else if(ts == 1) {
                        String data = this.optString(videoObj, "mp4Url", "");
                        // Matches on the id chosen by the ts 0 pass. If none matches, the last
                        // entry with a non-empty url and a bid in 100..600 is used instead, not
                        // the highest.
                        if(TextUtils.equals(this.videoId, videoId)) {
                            this.mp4Url = data;
                            this.videoSize = (long) videoSize;
                        } else if(!org.velreren.basecard.common.utils.StringUtils2.isEmpty(data) && bid >= 100 && bid <= 600) {
                            videoLink = data;
                            vSize = videoSize;
                        }
                    }
                }
            }

            // Fallbacks apply only when the exact pass left the field empty.
            if(ts == 0 && org.velreren.basecard.common.utils.StringUtils2.isEmpty(this.videoId)) {
                this.videoId = tempVid;
            } else if(ts == 1 && org.velreren.basecard.common.utils.StringUtils2.isEmpty(this.mp4Url)) {
                this.mp4Url = videoLink;
                this.videoSize = (long) vSize;
            }

        }
    }

    public int parseMp4Response(String result, int ts) {
        if(org.velreren.basecard.common.utils.StringUtils2.isEmpty(result)) {
            return 2;
        } else {
            try {
                Logger2.v(TAG, new Object[]{"dashcoderate result:", result});
                JSONObject json = new JSONObject(result);
                this.code = this.optString(json, "code", "");
                if(this.code.equals("A00020")) {
                    this.serverTime = this.optLong(json, "tm", 0L);
                    return 2;
                } else if(!this.code.equals("A00000")) {
                    return 2;
                } else {
                    JSONObject dataObj = json.optJSONObject("data");
                    if(dataObj == null) {
                        return 2;
                    } else {
                        // Unlike parseResponse, this path reads neither content nor p and does not
                        // keep the raw response.
                        this.status = dataObj.optInt("st");
                        JSONObject programObject = dataObj.optJSONObject("program");
                        if(programObject == null) {
                            Logger2.w(TAG, new Object[]{"programObj == null"});
                            return 1;
                        } else {
                            this.selectMp4Track(programObject.optJSONArray("video"), ts);
                            Logger2.v(TAG, new Object[]{"dashcoderate response:", this.toString()});
                            return 0;
                        }
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.logException(e);
                return 2;
            }
        }
    }
}
