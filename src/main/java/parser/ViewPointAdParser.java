package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses the view-point ads (ads tied to points of the video) and groups them by their start
 * time in milliseconds, the key under which the view-point manager schedules them.
 */
public class ViewPointAdParser {

    private final AbsCupidAdParser<CupidAdVideoCreative> mAdParser = new AbsCupidAdParser<CupidAdVideoCreative>() {
        @Override
        protected CupidAdVideoCreative createCreative() {
            return new CupidAdVideoCreative();
        }
    };

    /**
     * @throws JSONException when the slot JSON does not parse
     */
    public HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> parseCupidAds(String json)
            throws JSONException {
        // Checked here so that bad JSON reaches the caller instead of an empty map.
        new JSONObject(json);
        HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> byStartTime = new HashMap<>();
        List<CupidAD<CupidAdVideoCreative>> ads = mAdParser.getCupidAds(json);
        for (CupidAD<CupidAdVideoCreative> ad : ads) {
            ArrayList<CupidAD<CupidAdVideoCreative>> list = byStartTime.get(ad.getStartTime());
            if (list == null) {
                list = new ArrayList<>();
                byStartTime.put(ad.getStartTime(), list);
            }
            list.add(ad);
        }
        return byStartTime;
    }
}
