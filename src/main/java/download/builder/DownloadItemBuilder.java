/*
 * Packs one video's download metadata into a single-element list of _SD records. Values from the
 * caller are copied field by field, while is3DSource, video_type, t_pano, t_3d, isDubi and
 * showDubi are fixed to false or zero.
 */
package download.builder;

import java.util.ArrayList;
import java.util.List;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.video.module.download.exbean._SD;

import app.storage2.GsonUtil;

public class DownloadItemBuilder {

    /**
     * Serializes the rates to JSON with GsonUtil; a null or empty list gives an empty string, not
     * "[]".
     */
    private static String joinRates(List<PlayerRate> rateList) {
        if (rateList == null || rateList.size() == 0) return "";
        return GsonUtil.toJson(rateList);
    }

    public static List<_SD> buildSdList(String aid, String tvid, String title, String imgurl,
                                        String clm, String year, int order, int resType,
                                        List<PlayerRate> rateList, String plistId) {
        // The returned list always holds exactly the one record built below.
        List<_SD> sdList = new ArrayList<>();
        _SD sd = new _SD();
        sd.aid = aid;
        sd.tvid = tvid;
        sd.is3DSource = false;
        sd.video_type = 0;
        sd.t_pano = 0;
        sd.t_3d = 0;
        sd.title = title;
        sd.res_type = resType;
        sd.imgurl = imgurl;
        sd.clm = clm;
        sd.year = year;
        sd.order = order;
        sd.isDubi = false;
        sd.showDubi = false;
        sd.plistId = plistId;
        sd.rates = joinRates(rateList);
        sdList.add(sd);
        return sdList;
    }
}
