/*
 * Builds the PlayData that starts a feed video. create copies fields from PlayExtraData into an
 * AlbumExtInfo and fills its s2, s3 and spos either by parsing a card-info string with
 * parseCardInfo or straight from the extra data. It then serializes that info to JSON inside
 * PlayerStatistics. The assembled PlayData is passed through a DownloadPlayAdapter before being
 * returned.
 */
package app.feed;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.videoview.PlayExtraData;
import com.galrivan.iv.home.page.suike.model.FeedVideo;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.vertical.player.model.AlbumExtInfo;
import com.velreren.vertical.player.preload.PreloadHelper;

import java.util.HashMap;

import app.logging.Logger2;
import app.playback.DownloadPlayAdapter;
import app.pingback.PingbackDefaults;
import app.util.GsonHelper;
import app.util.ValidStringUtils;
import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayDataCreator {
    /**
     * One adapter per creator; every PlayData from create is returned through its resolvePlayData.
     */
    private DownloadPlayAdapter helper = new DownloadPlayAdapter();

    /**
     * Splits on commas: the first part becomes s2, and the second is cut at its last colon into s3
     * and spos. For "home,hot:3,,," String.split drops the trailing empties, giving s2 "home", s3
     * "hot", spos "3"; a part "a:b:3" gives s3 "a:b". Empty parts leave their fields untouched.
     */
    private void parseCardInfo(String cardInfo, AlbumExtInfo extInfo) {
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] cardInfoArray = cardInfo.split(",");
            if (cardInfoArray.length > 0 && !TextUtils.isEmpty(cardInfoArray[0])) {
                extInfo.s2 = cardInfoArray[0];
            }
            if (cardInfoArray.length >= 2 && !TextUtils.isEmpty(cardInfoArray[1])) {
                int lastColonIndex = cardInfoArray[1].lastIndexOf(":");
                String s3 = lastColonIndex < 0 ? cardInfoArray[1] : cardInfoArray[1].substring(0, lastColonIndex);
                if (!TextUtils.isEmpty(s3)) {
                    extInfo.s3 = s3;
                }
                String spos = lastColonIndex < 0 ? "" : cardInfoArray[1].substring(lastColonIndex + 1);
                if (!TextUtils.isEmpty(spos)) {
                    extInfo.spos = spos;
                }
            }
        }
    }

    public PlayData create(FeedVideo video, PlayExtraData extraData, HashMap<String, String> bizExternInfo) {
        String houyiAb;
        String cardInfo;
        String cardInfo2;
        String albumId;
        AlbumExtInfo ext = new AlbumExtInfo();
        ext.playerType = extraData.player_type;
        ext.plftype = String.valueOf(extraData.plf_type);
        ext.plfstype = String.valueOf(extraData.plf_subtype);
        ext.isshortv = extraData.isshortv;
        ext.vvauto = extraData.vvauto;
        ext.preview = "3";
        // A negative sptno leaves the AlbumExtInfo default in place.
        int sptno = extraData.sptno;
        if (sptno > -1) {
            ext.sptno = sptno;
        }
        ext.ps2 = extraData.ps2;
        ext.ps3 = extraData.ps3;
        ext.ps4 = extraData.ps4;
        ext.pspos = extraData.pspos;
        // Play mode 2 marks a replay.
        if (extraData.playMode == 2) {
            ext.replay = "1";
        } else {
            ext.replay = "0";
        }
        // A feed id that is empty or "0" falls back to the video's tv id.
        ext.feedid = !TextUtils.isEmpty(extraData.feed_id) && !"0".equals(extraData.feed_id) ? extraData.feed_id : video.getTId();
        if (!TextUtils.isEmpty(extraData.houyi_ab)) {
            houyiAb = extraData.houyi_ab;
            ext.houyi_ab = houyiAb;
        } else {
            // Without an A/B value in the extra data, it is read from shared preferences; an empty
            // result leaves houyi_ab unset.
            houyiAb = SharedPreferencesFactory.get(QyContext.getAppContext(), "recommend_bi_abtest", "");
            if (!TextUtils.isEmpty(houyiAb)) {
                ext.houyi_ab = houyiAb;
            }
        }
        // On first entry a supplied card_info wins and is parsed; otherwise a string in the same
        // format is built from rpage, block and r_rank, so both routes end in parseCardInfo. Later
        // entries set the fields directly.
        if (extraData.isFirstEnter) {
            String cardInfo3 = extraData.card_info;
            if (TextUtils.isEmpty(cardInfo3)) {
                cardInfo = extraData.rpage + "," + extraData.block + ":" + extraData.r_rank + ",,,";
            } else {
                cardInfo = cardInfo3;
            }
            parseCardInfo(cardInfo, ext);
            ext.s4 = extraData.rseat;
        } else {
            cardInfo = extraData.rpage + "," + extraData.block + ":" + extraData.r_rank + ",,,";
            ext.s2 = extraData.rpage;
            ext.s3 = extraData.block;
            ext.s4 = extraData.rseat;
            ext.spos = String.valueOf(extraData.r_rank);
        }
        if (TextUtils.isEmpty(cardInfo)) {
            cardInfo2 = ",,,,";
        } else {
            cardInfo2 = cardInfo;
        }
        // iscache records whether PreloadHelper already holds this tv id.
        if (PreloadHelper.isCached(video.getTId())) {
            ext.iscache = "1";
        } else {
            ext.iscache = "0";
        }
        // Only a map that StringUtils2 reports as empty is replaced by one built from ext; a
        // caller's non-empty map is used as is and receives the wint entry below, so the caller
        // sees that change.
        if (StringUtils2.isEmptyMap(bizExternInfo)) {
            HashMap<String, String> bizExternInfo2 = new HashMap<>();
            bizExternInfo2.put("s2", ext.s2);
            bizExternInfo2.put("s3", StringUtils2.isEmptyText(ext.s3) ? "" : ext.s3);
            bizExternInfo2.put("s4", ext.s4);
            bizExternInfo2.put("ps2", StringUtils2.isEmptyText(ext.ps2) ? "" : ext.ps2);
            bizExternInfo2.put("ps3", StringUtils2.isEmptyText(ext.ps3) ? "" : ext.ps3);
            bizExternInfo2.put("ps4", StringUtils2.isEmptyText(ext.ps4) ? "" : ext.ps4);
            bizExternInfo2.put("vre", video.getScreenSize());
            PingbackDefaults.addDefaultParams(bizExternInfo2);
            bizExternInfo = bizExternInfo2;
        }
        bizExternInfo.put("wint", "4");
        // ext is turned into JSON here, so only fields set above this line become part of the
        // statistics.
        PlayerStatistics statistics = new PlayerStatistics.Builder().categoryId(34).fromSubType(extraData.from_subtype).fromType(extraData.from_type).cardInfo(cardInfo2).albumExtInfo(GsonHelper.getInstance().toJson(ext)).fromCategoryId(extraData.fromCategoryId).isFun("0").uploadUserId("").ys("").vv2Map(bizExternInfo).vv2BizNewMap(bizExternInfo).fv("").bstp("").leafCategoryId("").build();
        Logger2.log("PlayDataCreator", "fromType : " + statistics.getFromType() + ", fromSubType : " + statistics.getFromSubType() + ", playerType : " + ext.playerType + ", plftype : " + ext.plftype + ", plfstype : " + ext.plfstype);
        boolean isAuto = true;
        // Auto play means first entry or play mode 5; playType then becomes 0 for auto and 1
        // otherwise.
        if (!extraData.isFirstEnter && extraData.playMode != 5) {
            isAuto = false;
        }
        String tvId = video.getTId();
        String albumId2 = video.getAId();
        if (ValidStringUtils.isUsable(albumId2)) {
            ext.fatherid = albumId2;
        }
        // The album id falls back to the tv id when the video has no usable one.
        if (ValidStringUtils.isNotEmptyValue(albumId2)) {
            albumId = albumId2;
        } else {
            albumId = tvId;
        }
        PlayData playData = new PlayData.Builder(albumId, tvId).ctype(0).isSaveRC(extraData.isSaveRC).playAddressType(1).playTime(extraData.startTime).rcCheckPolicy(extraData.rcCheckPolicy).bitRate(16).title(video.getFeedTitle()).extend_info(String.format("{\"need_cache\":2, \"player_type\":\"%s\"}", extraData.player_type)).playerStatistics(statistics).playSource(extraData.playSource).playType(isAuto ^ true ? 1 : 0).build();
        return this.helper.resolvePlayData(playData);
    }
}
