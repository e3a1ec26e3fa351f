/*
 * Triggers player-side video preloading for the blocks of exposed cards and records click data for
 * cards that go through preload policies. preLoadCardData walks the visible row models and stops
 * each row at its first block whose card is not eligible. It sends every eligible block through
 * preLoadBlockData, which finds the event named by the block's preload_key; tryDoPreload then
 * chooses between a policy-checked preload and a direct one. A reg key serialized from the event's
 * biz_data goes to the player either per block or as one batch, depending on a switch, and
 * deletePreLoadCardData walks rows the same way to batch-delete those keys. Static fields throttle
 * card passes to one per 200 ms and deduplicate blocks on search pages.
 */
package org.velreren.basecard.v3.preload;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.PreloadType;
import org.velreren.basecard.v3.preload.model.QosParamModel;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.policy.IVideoPreloadPolicy;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.preload.utils.VideoPreloadQosHelper;
import org.velreren.basecard.v3.utils.CardPlayDataHelper;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.v2.ModuleManager;

import app.switches.SwitchCenter;

import app.logging.Logger2;

public class VideoPreloadUtils extends BaseVideoPreloadUtils {
    /**
     * Hash code of the last search-result page seen by tryDoPreload; a different value marks a new
     * page, which resets sPreloadBlockIdSet.
     */
    private static int sLastCardPageHashCode = 0;

    // 两次上报时间小于200ms则不处理
    private static long sLastCardPreloadTime = 0;

    /**
     * Hash codes of blocks already handled on the current search page; cleared whenever
     * sLastCardPageHashCode changes.
     */
    private static HashSet<Integer> sPreloadBlockIdSet = new HashSet<>();

    /**
     * Bundle keys under which doRealPreload passes the event's open type and snippet time point to
     * the player module.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final String PLAY_TIME = "play_time";

    /**
     * 预加载数据
     */
    public static void preLoadBlockData(Block block) {
        // Single-block entry with no RecyclerView or row model for the policy checks; the block's
        // reg key is sent on its own.
        preLoadBlockData(block, null, null, true);
    }

    /**
     * 预加载数据
     */
    public static void preLoadBlockData(Block block, RecyclerView recyclerView, CommonRowModel rowModel, boolean isAddRegKey) {
        if (block == null) {
            return;
        }
        debug("preLoadBlockData", block);
        //来自缓存页 不执行后面的代码
        if (block.card != null && block.card.page != null) {
            if (block.card.page.isFromCache()) {
                Logger2.debug("MMM_VideoPreloadUtils", "   ===> page is from cache & return !");
                return;
            }
        } else {
            // A block with no card or page also stops here, which lets tryDoPreload and
            // doPolicyPreload dereference block.card and block.card.page without checks.
            return;
        }
        if (block.show_control == null
                || TextUtils.isEmpty(block.show_control.preload_key)) {
            return;
        }
        //查找事件
        Map<String, Event> events = block.actions;
        if (events == null) {
            return;
        }
        // preload_key selects which action's event describes the video; its data must carry a
        // non-empty tv_id before any preload is attempted.
        Event clickEvent = events.get(block.show_control.preload_key);
        if (clickEvent == null) {
            return;
        }
        if (clickEvent.data != null && !TextUtils.isEmpty(clickEvent.data.getTv_id())) {
            tryDoPreload(block, clickEvent, clickEvent.data, recyclerView, rowModel);
        } else {
            Logger2.debug("MMM_VideoPreloadUtils", "   ===> clickEvent.data is null or tv_id is empty !!!");
        }
        // Runs whether or not tryDoPreload was reached; preLoadCardData passes false when it
        // batches keys, so each key is not also sent alone.
        if (isAddRegKey) {
            if (clickEvent.biz_data != null) {
                IPlayerApi playerApi = ModuleManager.getModule("player", IPlayerApi.class);
                // Serialized the same way as in addPreLoadRegKeyList, so keys sent here match the
                // ones deletePreLoadCardData later asks to delete.
                String regKey = GsonParser.getInstance().toJson(clickEvent.biz_data);
                playerApi.preloadWithRegKey(regKey);
                Logger2.debug("MMM_VideoPreloadUtils", "   ===> has clickEvent.biz_data & preloadWithRegKey : " + regKey);
            }
        }
    }

    /**
     * A switch value of 1 makes preLoadCardData batch reg keys; any other value keeps per-block
     * sending.
     */
    private static boolean isPreLoadWithRegKeyList() {
        return SwitchCenter.reader().getInt("preload_video_with_reg_key_list") == 1;
    }

    /**
     * Repeats preLoadBlockData's cache, preload_key and event checks but only collects the key; it
     * checks neither tv_id nor biz_data.
     */
    private static void addPreLoadRegKeyList(List<String> regKeyList, Block block) {
        //来自缓存页 不执行后面的代码
        if (block.card == null || block.card.page == null) {
            return;
        }
        if (block.card.page.isFromCache()) {
            return;
        }
        //查找事件
        if (block.show_control == null
                || TextUtils.isEmpty(block.show_control.preload_key)) {
            return;
        }
        Map<String, Event> events = block.actions;
        if (events == null) {
            return;
        }
        Event clickEvent = events.get(block.show_control.preload_key);
        if (clickEvent == null) {
            return;
        }
        String regKey = GsonParser.getInstance().toJson(clickEvent.biz_data);
        regKeyList.add(regKey);
    }

    /**
     * 是否需要预加载live
     */
    public static boolean allowLivePreload() {
        // Live preload is allowed unless the switch string is exactly "1", so a missing value
        // allows it.
        return !TextUtils.equals("1", SwitchCenter.reader().getString("card_live_preload_v1410"));
    }

    /**
     * True only when eventData, its data, its event and the event's data are all non-null; both
     * click paths call it before reading getEvent().data.
     */
    public static boolean checkEventDataValid(EventData eventData) {
        if (eventData == null) {
            return false;
        }
        if (eventData.getData() == null) {
            return false;
        }
        if (eventData.getEvent() == null || eventData.getEvent().data == null) {
            return false;
        }
        return true;
    }


    /**
     * Adds the first meta's text and the block id to the log when the block has a non-null first
     * meta; otherwise logs only the message.
     */
    private static void debug(String msg, Block block) {
        if (block != null && !CollectionUtils.isCollectionEmpty(block.metaItemList)
                && block.metaItemList.get(0) != null) {
            Logger2.logConcat("MMM_VideoPreloadUtils", msg, " meta->", block.metaItemList.get(0).text, " blockId->", block.block_id);
        } else {
            Logger2.log("MMM_VideoPreloadUtils", msg);
        }
    }

    /**
     * Shares the class lock with preLoadCardData and selects blocks the same way, but has no
     * throttle; all collected keys go to the player in one delete call.
     */
    public static synchronized void deletePreLoadCardData(List<AbsRowModel> rowModelList) {
        if (CollectionUtils.isCollectionEmpty(rowModelList)) {
            return;
        }
        //判断预加载开关是否已经打开，未打开不需要触发预加载逻辑
        int openType = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "PRELOAD_PLAYER_DATA_SWITCH", 0);
        // Only a stored value of 1 turns preloading on; an unset preference reads as 0.
        if (openType != 1) {
            return;
        }
        List<String> regKeyList = new ArrayList<String>();
        for (AbsRowModel rowModel : rowModelList) {
            if (rowModel == null) {
                continue;
            }
            if (rowModel instanceof CommonRowModel) {
                CommonRowModel commonRowModel = (CommonRowModel) rowModel;
                List<Block> blockList = commonRowModel.getBlockList();
                if (CollectionUtils.isCollectionEmpty(blockList)) {
                    continue;
                }
                for (Block block : blockList) {
                    if (block == null) {
                        continue;
                    }
                    // A block is eligible when its card is flagged preload "1", its card type is
                    // not 6, and it is neither a focus nor a guess-you-following card. The first
                    // ineligible block, including one with no card, ends the scan of that row;
                    // later rows are still scanned.
                    if (block.card != null && block.card.show_control != null && "1".equals(block.card.show_control.preload)
                            && block.card.card_Type != 6
                            && !AnalysePreloadUtils.isFocusCard(block.card)
                            && !AnalysePreloadUtils.isGuessYouFollowingCard(block.card.id)) {
                        addPreLoadRegKeyList(regKeyList, block);
                    } else {
                        break;
                    }
                }
            }
        }
        if (!regKeyList.isEmpty()) {
            IPlayerApi playerApi = ModuleManager.getModule("player", IPlayerApi.class);
            playerApi.deletePreloadWithRegKeyList(regKeyList);
        }
    }

    /**
     * 执行策略校验后的预加载
     */
    private static void doPolicyPreload(Block block, Event clickEvent, Event.Data data, String title, int positon, String frSrc,
                                        RecyclerView rv, CommonRowModel cardModel) {
        // The first policy that returns PASS triggers doRealPreload. In every case the outcome
        // type is saved against the tv_id and a QoS log is sent, with an empty strategy id when no
        // policy model exists.
        Logger2.info("MMM_VideoPreloadUtils", "-> doPolicyPreload begin : [", title, "]");
        VideoDataModel videoDataModel = VideoDataModel.getBuilder()
                .withTvId(data.getTv_id())
                .withAlbumId(data.getAlbum_id())
                .withTitle(title)
                .withPosition(positon)
                .withFrSrc(frSrc)
                .build();
        PolicyModel policyModel = VideoPreloadManager.getInstance().getPolicyModel(frSrc);
        List<IVideoPreloadPolicy> policyList = VideoPreloadManager.getInstance().getPolicyList(policyModel, frSrc);
        IVideoPreloadPolicy passPolicy = null;
        if (!CollectionUtils.isCollectionEmpty(policyList)) {
            // Policies are tried in list order and null entries are skipped; for [A fails, B
            // passes, C], B becomes passPolicy and C is never checked.
            for (IVideoPreloadPolicy policy : policyList) {
                if (policy == null) {
                    continue;
                }
                PolicyResult result = VideoPreloadManager.getInstance().checkPolicy(policy, videoDataModel, rv, cardModel);
                if (result == PolicyResult.PASS) {
                    passPolicy = policy;
                    break;
                }
            }
        }
        String strategyId = "";
        if (policyModel != null) {
            strategyId = policyModel.getId();
        }
        PreloadType preloadType = null;
        // A null or empty policy list also lands here as POLICY_FAIL_PRELOAD, and no preload
        // request is sent.
        if (passPolicy == null) {
            Logger2.warn("MMM_VideoPreloadUtils", "   ===> \u7b56\u7565\u6821\u9a8c\u4e0d\u5339\u914d");
            preloadType = PreloadType.POLICY_FAIL_PRELOAD;
        } else {
            Logger2.warn("MMM_VideoPreloadUtils", "   ===> \u7b56\u7565\u6821\u9a8c\u5339\u914d\uff0ccall ACTION_PRELOAD  passPolicy:" + passPolicy.getName());
            doRealPreload(block, clickEvent, data);
            preloadType = PreloadType.POLICY_SUC_PRELOAD;
        }
        AnalysePreloadUtils.savePreloadVideoType(data.getTv_id(), preloadType, strategyId, frSrc);

        // block.card is non-null here because preLoadBlockData returns earlier for blocks without
        // a card.
        HashMap<String, Object> qosParamModel = QosParamModel.getBuilder()
                .withSubBizId(preloadType.getName())
                .withCardId(block.card.id)
                .withTvId(data.getTv_id())
                .withTitle(title)
                .withStrategy(strategyId)
                .withFrsrc(frSrc)
                .buildHashMap();
        VideoPreloadQosHelper.collectVideoPreloadLog(qosParamModel);
    }

    /**
     * 执行真正的预加载
     */
    public static void doRealPreload(Block block, Event clickEvent, Event.Data data) {
        // Public, so it checks its own arguments; tryDoPreload's callers have already ensured
        // non-null data with a tv_id.
        if (block == null || clickEvent == null || data == null) {
            Logger2.warn("MMM_VideoPreloadUtils", "   ===> doRealPreload : param error !!!");
            return;
        }
        // A ctype of 3 is preloaded only while allowLivePreload returns true.
        if (data.getCtype() == 3 && !allowLivePreload()) {
            Logger2.warn("MMM_VideoPreloadUtils", "   ===> doRealPreload : ignore !!!");
            return;
        }
        Logger2.info("MMM_VideoPreloadUtils", "   ===> doRealPreload [", getTitleFromBlock(block), "]");
        //进行预加载
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(224, CardContext.getContext());
        int play_time = data.getSnip_time_point();
        // r_tcid from the event statistics is converted to an int; 0 is used when the event has no
        // statistics.
        bean._cid = clickEvent.getStatistics() != null
                ? StringUtils2.toInt(clickEvent.getStatistics().getR_tcid()) : 0;
        Bundle bundle = new Bundle();
        bundle.putInt(OPEN_TYPE, data.getOpen_type());
        bundle.putInt(PLAY_TIME, play_time);
        bean.bundle = bundle;
        bean.aid = data.getAlbum_id();
        bean.tvid = data.getTv_id();
        // An empty string is used when the block has no other map; a map without the key yields
        // whatever get returns for it.
        bean.source_id = block.other != null ? block.other.get("source_id") : "";
        bean.ctype = String.valueOf(data.getCtype());
        // Reads clickEvent.data rather than the data parameter; on the preLoadBlockData path both
        // are the same object. The boolean argument is whether ctype equals 1.
        bean.mStatisticsStr = CardPlayDataHelper.getCardV3VideoStatistics(
                clickEvent, block, clickEvent.data.getCtype() == 1, 1, clickEvent.data.getFv());
        communication.getDataFromModule(bean);
    }

    /**
     * Uses the first meta's text, or the concatenated span contents when that text is empty (spans
     * "Ep" and " 3" give "Ep 3"), and "" when there are no metas; the first meta must be non-null.
     */
    private static String getTitleFromBlock(Block block) {
        //title
        StringBuffer tmpTitle = new StringBuffer("");

        if (CollectionUtils.isCollectionEmpty(block.metaItemList)) {
            return tmpTitle.toString();
        }

        Meta meta = block.metaItemList.get(0);
        if (!TextUtils.isEmpty(meta.text)) {
            tmpTitle.append(meta.text);
        } else {
            List<MetaSpan> metaSpanList = block.metaItemList.get(0).metaSpanList;
            if (!CollectionUtils.isCollectionEmpty(metaSpanList)) {
                for (MetaSpan metaSpan : metaSpanList) {
                    tmpTitle.append(metaSpan.content);
                }
            }
        }
        return tmpTitle.toString();
    }

    /**
     * -1 when the block has no statistics; -1 is also the fallback handed to the parser for rseat.
     */
    private static int getPositionFromBlock(Block block) {
        //position
        int position = -1;
        BlockStatistics blockStatistics = block.blockStatistics;
        if (blockStatistics != null) {
            position = NumberUtils.parseInt(
                    blockStatistics.getRseat(), -1);
        }
        return position;
    }

    /**
     * Gathers title, position and frSrc for the policy path, applies per-page deduplication on
     * search pages, then picks the policy or direct preload.
     */
    private static void tryDoPreload(Block block, Event clickEvent, Event.Data data, RecyclerView rv, CommonRowModel cardModel) {
        //title
        String title = getTitleFromBlock(block);
        //position
        int position = getPositionFromBlock(block);
        //frSrc
        String frSrc = AnalysePreloadUtils.getFrSrcFromBlock(block);
        // 搜索结果页
        if (TextUtils.equals(frSrc, "search")) {
            // On a new page, the first block's card is reported once through onShowNeedPolicyCard
            // and the seen set is cleared. For example, block B on page P1 is recorded, B again on
            // P1 returns early, and B on a new page P2 is allowed again.
            if (block.card.page.hashCode() != sLastCardPageHashCode) {
                sLastCardPageHashCode = block.card.page.hashCode();
                BaseVideoPreloadUtils.onShowNeedPolicyCard(block.card.id, block.card.name, frSrc);
                sPreloadBlockIdSet.clear();
            } else { // hashCode相同
                if (sPreloadBlockIdSet.contains(block.hashCode())) {
                    Logger2.warn("MMM_VideoPreloadUtils", "tryDoPreload ===> is same block !!!");
                    return;
                }
            }
            sPreloadBlockIdSet.add(block.hashCode());
        }

        //校验策略
        if (VideoPreloadManager.getInstance().isSwitchOn(frSrc) && VideoPreloadManager.getInstance().isNeedPolicyCard(block.card)) {
            doPolicyPreload(block, clickEvent, data, title, position, frSrc, rv, cardModel);
        } else {
            doRealPreload(block, clickEvent, data);
        }
    }



    /**
     * Records a click for policy cards: it saves recent-click data for the block's frSrc and the
     * click time, resets the stored preload counter and sends a click log. An empty tv_id only
     * logs and returns.
     */
    private static void onClickNeedPolicyBlock(Block block, EventData eventData) {
        if (!checkEventDataValid(eventData)) {
            return;
        }
        Event.Data data = eventData.getEvent().data;
        String tvId = data.getTv_id();
        if (TextUtils.isEmpty(tvId)) {
            Logger2.log("PageErrorQosHelper_MMM_VideoPreloadUtils", "onClickGuessYouFollowingBlock :  tv_id is empty !!!");
            return;
        }
        AnalysePreloadUtils.saveRecentClickData(true, AnalysePreloadUtils.getFrSrcFromBlock(block));
        //记录点击时间
        AnalysePreloadUtils.setLastClickTime(System.currentTimeMillis());
        // 清零连续预加载次数
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_VIDEO_PRELOAD_TIMES_TILL_CLICK", 0);
        VideoPreloadQosHelper.sendClickLog(block, eventData, tvId);
    }

    /**
     * Reaches onClickNeedPolicyBlock only when the card is flagged preload "1", the block has a
     * preload_key, the tv_id is non-empty and the card needs policy; card and block must be
     * non-null.
     */
    public static void onClickVideoPreloadBlock(Card card, Block block, EventData eventData) {
        if (!checkEventDataValid(eventData)) {
            return;
        }
        if (card.show_control == null
                || !"1".equals(card.show_control.preload)) {
            return;
        }
        if (block.show_control == null
                || TextUtils.isEmpty(block.show_control.preload_key)) {
            return;
        }
        Event.Data data = eventData.getEvent().data;
        String tvId = data.getTv_id();
        if (TextUtils.isEmpty(tvId)) {
            return;
        }
        if (!VideoPreloadManager.getInstance().isNeedPolicyCard(block.card)) {
            return;
        }
        onClickNeedPolicyBlock(block, eventData);
    }

    /**
     * 曝光卡片的视频预加载，两次调用间隔小于200ms则不处理
     *
     * @param rowModelList 卡片ViewModel集合
     */
    public static synchronized void preLoadCardData(List<AbsRowModel> rowModelList, RecyclerView recyclerView) {
        if (CollectionUtils.isCollectionEmpty(rowModelList)) {
            return;
        }
        //判断预加载开关是否已经打开，未打开不需要触发预加载逻辑
        int openType = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "PRELOAD_PLAYER_DATA_SWITCH", 0);
        if (openType != 1) {
            return;
        }
        // Throttles whole passes: this check runs after the switch check, and a pass that returns
        // here leaves sLastCardPreloadTime unchanged.
        long now = System.currentTimeMillis();
        if (now - sLastCardPreloadTime < 200) {
            return;
        }
        sLastCardPreloadTime = now;
        Logger2.debug("MMM_VideoPreloadUtils", "-> preLoadCardData begin . size->" + rowModelList.size());
        List<String> regKeyList = new ArrayList<String>();
        for (AbsRowModel rowModel : rowModelList) {
            if (rowModel == null) {
                continue;
            }
            if (rowModel instanceof CommonRowModel) {
                CommonRowModel commonRowModel = (CommonRowModel) rowModel;
                List<Block> blockList = commonRowModel.getBlockList();
                if (CollectionUtils.isCollectionEmpty(blockList)) {
                    continue;
                }
                // Read once per row, so a switch change during a pass can affect later rows.
                boolean isRegKeyList = isPreLoadWithRegKeyList();
                for (Block block : blockList) {
                    if (block == null) {
                        continue;
                    }
                    if (block.card != null && block.card.show_control != null && "1".equals(block.card.show_control.preload)
                            && block.card.card_Type != 6
                            && !AnalysePreloadUtils.isFocusCard(block.card)
                            && !AnalysePreloadUtils.isGuessYouFollowingCard(block.card.id)) {
                        // In batch mode the key is collected here, and preLoadBlockData is told
                        // not to send it again; tryDoPreload still runs for each block either way.
                        if (isRegKeyList) {
                            addPreLoadRegKeyList(regKeyList, block);
                        }
                        preLoadBlockData(block, recyclerView, commonRowModel, !isRegKeyList);
                    } else {
                        break;
                    }
                }
            }
        }
        // All keys collected across rows are sent in one call, and only when batch mode produced
        // at least one key.
        if (!regKeyList.isEmpty()) {
            IPlayerApi playerApi = ModuleManager.getModule("player", IPlayerApi.class);
            playerApi.preloadWithRegKeyList(regKeyList);
            Logger2.debug("MMM_VideoPreloadUtils", " ===> preloadWithRegKeyList ");
        }
    }
}
