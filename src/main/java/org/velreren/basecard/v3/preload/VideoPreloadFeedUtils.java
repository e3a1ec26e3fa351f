/*
 * Gates and reports video preloading on the feed page. canPreloadFeedData throttles calls, keeps
 * only a new feed page, records the show, and checks switches and card rules. doPreloadFeedData
 * then runs the first feed policy and stores pass or fail under the page hash saved in
 * sLastFeedPageHashCode. onClickVideoPreloadBlock reports one click per page, reading back the
 * outcome, strategy and source stored under that same hash, so it relies on the other two having
 * run for the page.
 */
package org.velreren.basecard.v3.preload;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.PreloadType;
import org.velreren.basecard.v3.preload.model.QosParamModel;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.policy.IVideoPreloadPolicy;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.preload.utils.VideoPreloadQosHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.logging.Logger2;

/**
 * feed流页专用
 */
public class VideoPreloadFeedUtils extends BaseVideoPreloadUtils {

    public static final String TAG = "VideoPreloadFeedUtils";
    /**
     * Time in ms of the last call that got past the throttle; starting at 0 lets the first call
     * through.
     */
    private static long sLastFeedPreloadTime;
    /**
     * Hash of the last feed page accepted by canPreloadFeedData; doPreloadFeedData stores the
     * policy outcome under this value as a string.
     */
    private static int sLastFeedPageHashCode;

    /**
     * Page hashes already handled by onClickVideoPreloadBlock; nothing here removes entries, so
     * each page hash reports at most one click.
     */
    private static HashSet<Integer> sFeedClickPageSet = new HashSet<>();

    public static boolean canPreloadFeedData(List<AbsRowModel> ms) {
        if (CollectionUtils.isCollectionEmpty(ms)) {
            return false;
        }

        // Rejected calls do not move sLastFeedPreloadTime. After a pass at 1000 ms, calls at 1150
        // and 1190 fail (150 and 190 are below 200), and a call at 1250 passes.
        long preloadTime = System.currentTimeMillis();
        //200ms内避免短时间触发多次
        if (preloadTime - sLastFeedPreloadTime < 200) {
            return false;
        }

        sLastFeedPreloadTime = preloadTime;
        Logger2.info(TAG, "-> preLoadFeedData begin");

        // Only the first row's card decides for the whole list.
        AbsRowModel absRowModel = ms.get(0);
        CardModelHolder cardHolder = absRowModel.getCardHolder();
        if (cardHolder == null) {
            return false;
        }

        Card card = cardHolder.getCard();
        if (card == null || card.page == null) {
            return false;
        }

        String frSrc = AnalysePreloadUtils.getFrSrcFromCard(card);
        if (!TextUtils.equals(frSrc, "feed")) {
            return false;
        }

        // A page matching the last accepted one stops here, before the show count below, so
        // repeated calls for one page in a row count it once.
        if (card.page.hashCode() == sLastFeedPageHashCode) {
            return false;
        }
        sLastFeedPageHashCode = card.page.hashCode();

        // The show is recorded before the switch and card checks, so it is counted even when
        // preloading turns out to be off.
        BaseVideoPreloadUtils.onShowNeedPolicyCard(card.id, card.name, frSrc);

        if (!VideoPreloadManager.getInstance().isSwitchOn(frSrc)) {
            return false;
        }

        if (!VideoPreloadManager.getInstance().isNeedPolicyCard(card)) {
            return false;
        }

        Logger2.debug(TAG, "-> canPreloadFeedData : can");

        return true;
    }

    public static boolean doPreloadFeedData() {
        Logger2.info(TAG, "-> doPreloadFeedData");

        // A null model from unparsable config makes getPolicyList return an empty list, so this
        // method returns false. Otherwise the manager caches the list per source after its first
        // build.
        PolicyModel policyModel = VideoPreloadManager.getInstance().getPolicyModel("feed");
        List<IVideoPreloadPolicy> policys = VideoPreloadManager.getInstance().getPolicyList(policyModel, "feed");

        if (CollectionUtils.isCollectionEmpty(policys)) {
            return false;
        }

        VideoDataModel videoDataModel = VideoDataModel.getBuilder().withFrSrc("feed").build();

        //此处只执行一条策略
        IVideoPreloadPolicy iVideoPreloadPolicy = policys.get(0);
        if (iVideoPreloadPolicy == null) {
            return false;
        }


        // On failure the outcome is stored under the page hash, and a QoS entry with blank card
        // fields and the policy id is sent. The success block below mirrors this with
        // POLICY_SUC_PRELOAD.
        if (VideoPreloadManager.getInstance().checkPolicy(iVideoPreloadPolicy, videoDataModel) != PolicyResult.PASS) {
            String pageHashCode = "" + sLastFeedPageHashCode;
            PreloadType preloadVideoType = PreloadType.POLICY_FAIL_PRELOAD;
            AnalysePreloadUtils.savePreloadVideoType(pageHashCode, preloadVideoType, iVideoPreloadPolicy.getId(), "feed");
            HashMap<String, Object> videoPreloadQosInfo = QosParamModel.getBuilder()
                    .withSubBizId(preloadVideoType.getName())
                    .withCardId("")
                    .withTvId("")
                    .withTitle("")
                    .withStrategy(iVideoPreloadPolicy.getId())
                    .withFrsrc("feed")
                    .buildHashMap();
            VideoPreloadQosHelper.collectVideoPreloadLog(videoPreloadQosInfo);
            Logger2.debug(TAG, "-> doPreloadFeedData : 策略校验不通过 !! " + sLastFeedPageHashCode);
            return false;
        }

        {
            String pageHashCode = "" + sLastFeedPageHashCode;
            PreloadType preloadVideoType = PreloadType.POLICY_SUC_PRELOAD;
            AnalysePreloadUtils.savePreloadVideoType(pageHashCode, preloadVideoType, iVideoPreloadPolicy.getId(), "feed");
            HashMap<String, Object> videoPreloadQosInfo = QosParamModel.getBuilder()
                    .withSubBizId(preloadVideoType.getName())
                    .withCardId("")
                    .withTvId("")
                    .withTitle("")
                    .withStrategy(iVideoPreloadPolicy.getId())
                    .withFrsrc("feed")
                    .buildHashMap();
            VideoPreloadQosHelper.collectVideoPreloadLog(videoPreloadQosInfo);
        }
        Logger2.debug(TAG, "-> doPreloadFeedData : 策略校验通过 ~~ " + sLastFeedPageHashCode);

        return true;
    }


    /**
     * 点击事件
     */
    public static void onClickVideoPreloadBlock(EventData data) {

        if (data == null || data.getModel() == null) {
            return;
        }

        if (!(data.getModel() instanceof AbsBlockModel)) {
            return;
        }

        AbsBlockModel mode = (AbsBlockModel) data.getModel();
        if (mode == null || mode.getBlock() == null || mode.getBlock().card == null || mode.getBlock().card.page == null) {
            return;
        }

        Block block = mode.getBlock();
        Card card = block.card;

        // The clicked card's page hash is the same key canPreloadFeedData saved, which lets the
        // lookups below find the stored outcome.
        int pageHashCode = card.page.hashCode();

        //每个页面仅上报一次点击
        if (sFeedClickPageSet.contains(pageHashCode)) {
            return;
        }

        // Marked before the switch and card checks, so a page clicked while preloading is off
        // still uses up its one report.
        sFeedClickPageSet.add(pageHashCode);

        if (!VideoPreloadManager.getInstance().isSwitchOn("feed")) {

            return;
        }

        if (!VideoPreloadManager.getInstance().isNeedPolicyCard(card)) {
            return;
        }


        // The source for saveRecentClickData comes from the block, while the QoS source below is
        // read back from what was stored for this page hash.
        String frSrc = AnalysePreloadUtils.getFrSrcFromBlock(block);

        AnalysePreloadUtils.saveRecentClickData(true, frSrc);
        HashMap<String, Object> videoPreloadQosInfo = QosParamModel.getBuilder()
                .withSubBizId("click")
                .withCardId("")
                .withTvId("")
                .withTitle("")
                .withPreloadType(AnalysePreloadUtils.getPreloadVideoType("" + pageHashCode))
                .withStrategy(AnalysePreloadUtils.getPreloadStrategy("" + pageHashCode))
                .withFrsrc(AnalysePreloadUtils.getFrSrc("" + pageHashCode))
                .buildHashMap();
        VideoPreloadQosHelper.collectVideoPreloadLog(videoPreloadQosInfo);

    }

}
