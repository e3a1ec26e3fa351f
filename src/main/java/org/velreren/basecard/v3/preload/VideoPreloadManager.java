/*
 * Decides whether and how video preloading runs, through a single lazily created instance.
 * isSwitchOn reads remote switches for a source, and isNeedPolicyCard decides whether a card or
 * its page needs a policy check. getPolicyModel parses the JSON policy config, getPolicyList
 * builds and caches initialized policies per source, and checkPolicy runs one of them. The card-id
 * and page_t sets and the policy map are filled on first use and kept for the instance's life.
 */
package org.velreren.basecard.v3.preload;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.switches.SwitchCenter;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.preload.constants.VideoPreloadConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.policy.IVideoPreloadPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadBehaviorPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadDownloadPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadIntervalPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadOrderPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadPercentPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadScopePolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadTopPolicy;
import org.velreren.basecard.v3.preload.policy.VideoPreloadWeightPolicy;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.preload.utils.GsonUtils;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

import app.logging.Logger2;

public class VideoPreloadManager {

    /**
     * The holder class is initialized, and the instance created, only when getInstance first reads
     * it; class initialization makes this thread-safe without locks.
     */
    private static class VideoPreloadManagerHolder {
        private static VideoPreloadManager instance = new VideoPreloadManager();
    }

    private VideoPreloadManager() {

    }

    public static VideoPreloadManager getInstance() {
        return VideoPreloadManagerHolder.instance;
    }


    /**
     * Passes null for the view and row model, as the feed path does.
     */
    public PolicyResult checkPolicy(IVideoPreloadPolicy policy, VideoDataModel videoDataModel) {
        return checkPolicy(policy, videoDataModel, null, null);
    }


    /**
     * A null data model fails without calling the policy; any policy result other than FAILED is
     * reported as PASS.
     */
    public PolicyResult checkPolicy(IVideoPreloadPolicy policy, VideoDataModel videoDataModel, RecyclerView recyclerView, CommonRowModel rowModel) {
        if (videoDataModel == null) {
            return PolicyResult.FAILED;
        }

        PolicyResult check = policy.check(videoDataModel, recyclerView, rowModel);
        if (check == PolicyResult.FAILED) {
            Logger2.debugConcat("MMM_VideoPreload_" + videoDataModel.getFrSrc(), "   -> checkPolicy : PolicyResult.FAILED [", policy.getName(), "]");
            return PolicyResult.FAILED;
        }

        Logger2.debugConcat("MMM_VideoPreload_" + videoDataModel.getFrSrc(), "   -> checkPolicy : PolicyResult.PASS [", policy.getName(), "]");
        return PolicyResult.PASS;
    }

    /**
     * 来源开关与总开关
     */
    public boolean isSwitchOn(String frSrc) {
        // Only an explicit "0" turns a source off, so a missing source switch leaves it on, while
        // the total switch must be exactly "1". Example: source "" with total "1" gives true, and
        // total "" gives false.
        String frSourceSwitchName = AnalysePreloadUtils.getSwitchNameByFrSrc(frSrc);
        if ("0".equals(SwitchCenter.getSwitchQuery().getValue(frSourceSwitchName))) {
            Logger2.info("MMM_VideoPreload", "isSwitchOn : frSrc switch is off !!!");
            return false;
        }
        if (!TextUtils.equals(SwitchCenter.getSwitchQuery().getValue("video_preload_enable"), "1")) {
            Logger2.info("MMM_VideoPreload", "isSwitchOn : total switch is off !!!");
            return false;
        }

        return true;
    }


    /**
     * 不同策略需求的卡片不同
     */
    private HashSet<String> mNeedPolicyCardSet;
    /**
     * Both sets are filled once, on the first isNeedPolicyCard call, from semicolon-separated
     * switch values and are then reused, so later switch changes are not seen. Empty pieces are
     * dropped; for example, "a;;b" gives {a, b}.
     */
    private HashSet<String> mNeedPolicyPageTSet;

    /**
     * Expects a non-null card, since card.id is read at once. A configured card-id list replaces
     * the default card rules, a configured page_t list alone decides the rest, and otherwise the
     * default page rules apply. Example: with ids "c1;c2" and no page_t list, card c3 on a search
     * page misses the ids, skips the default card rules, then passes through
     * isDefaultNeedPolicyPageT.
     */
    public boolean isNeedPolicyCard(Card card) {

        String cardId = card.id;
        String pageT = "";
        if (card.page != null && card.page.pageBase != null) {
            pageT = card.page.pageBase.page_t;
        }

        if (mNeedPolicyCardSet == null) {
            mNeedPolicyCardSet = new HashSet<>();
            String policyCardsStr = SwitchCenter.getSwitchQuery().getValue("page_video_preload_need_policy_card_id");
            if (!TextUtils.isEmpty(policyCardsStr)) {
                String[] cardIds = policyCardsStr.split(";");
                for (String needCardId : cardIds) {
                    if (!TextUtils.isEmpty(needCardId)) {
                        mNeedPolicyCardSet.add(needCardId);
                    }
                }
            }
        }

        if (mNeedPolicyPageTSet == null) {
            mNeedPolicyPageTSet = new HashSet<>();
            String policyCardsStr = SwitchCenter.getSwitchQuery().getValue("page_video_preload_need_policy_page_t");
            if (!TextUtils.isEmpty(policyCardsStr)) {
                String[] pageTs = policyCardsStr.split(";");
                for (String needPageT : pageTs) {
                    if (!TextUtils.isEmpty(needPageT)) {
                        mNeedPolicyPageTSet.add(needPageT);
                    }
                }
            }
        }

        //有需要校验策略的卡片配置
        if (!CollectionUtils.isCollectionEmpty(mNeedPolicyCardSet)) {
            for (String needCardId : mNeedPolicyCardSet) {
                if (TextUtils.equals(needCardId, cardId)) {
                    Logger2.info("MMM_VideoPreload", "-> isNeedPolicyCard : hit card id " + cardId);
                    return true;
                }
            }
        } else if (isDefaultNeedPolicyCard(card)) {
            //卡片列表为空，则进行是否官方的判断
            return true;
        }

        // The configured page_t list is matched against the page.pageBase.page_t read above,
        // whereas the defaults use AnalysePreloadUtils.getPageTFromCard.
        if (!CollectionUtils.isCollectionEmpty(mNeedPolicyPageTSet)) {
            for (String needPageT : mNeedPolicyPageTSet) {
                if (TextUtils.equals(needPageT, pageT)) {
                    Logger2.info("MMM_VideoPreload", "-> isNeedPolicyCard : hit pageT " + pageT);
                    return true;
                }
            }
            Logger2.info("MMM_VideoPreload", "-> isNeedPolicyCard : has config but not hit");
            return false;
        }

        //列表为空，则表示用默认值
        if (isDefaultNeedPolicyPageT(card)) {
            return true;
        }


        Logger2.info("MMM_VideoPreload", "-> isNeedPolicyCard : has config but not hit");
        return false;
    }

    /**
     * 官方预定义需要走策略的特殊pagét
     */
    private boolean isDefaultNeedPolicyPageT(Card card) {
        // Search pages and hot-spot pages need a policy by default.
        String pageT = AnalysePreloadUtils.getPageTFromCard(card);
        String page_st = AnalysePreloadUtils.getPageStFromCard(card);
        //搜索页
        if (TextUtils.equals(pageT, "search")) {
            return true;
        }
        //热点页
        if (AnalysePreloadUtils.isHotSpotPage(pageT, page_st)) {
            return true;
        }

        return false;
    }

    /**
     * 官方预定义需要走策略的特殊卡片
     */
    private boolean isDefaultNeedPolicyCard(Card card) {

        // Any one match among these four checks is enough.
        if (AnalysePreloadUtils.isGuessYouFollowingCard(card.id)) {
            return true;
        }
        if (AnalysePreloadUtils.isFocusCard(card)) {
            return true;
        }

        if (AnalysePreloadUtils.isTvShowCard(card)) {
            return true;
        }
        //半屏
        if (AnalysePreloadUtils.isHalfPlayPage(card)) {
            return true;
        }

        return false;
    }


    /**
     * 策略列表
     */
    private HashMap<String, List<IVideoPreloadPolicy>> mPolicyListMap = new HashMap<>();

    /**
     * 获取策略
     */
    public List<IVideoPreloadPolicy> getPolicyList(PolicyModel policyModel, String palySource) {

        // A null model yields a new empty list that is not cached. Otherwise the first call for a
        // source builds and initializes the policies once, and later calls return that cached list
        // and ignore the passed model.
        if (policyModel == null) {
            return new ArrayList<>();
        }

        if (!mPolicyListMap.containsKey(palySource)) {
            List<IVideoPreloadPolicy> policy = getPolicy(policyModel, palySource);
            for (IVideoPreloadPolicy iVideoPreloadPolicy : policy) {
                iVideoPreloadPolicy.init();
            }
            // Cached under the source even when the list is empty, for example feed with no
            // percent entry, so it is never rebuilt.
            mPolicyListMap.put(palySource, policy);
        }

        return mPolicyListMap.get(palySource);
    }


    /**
     * 根据策略名出对应的策略
     */
    private List<IVideoPreloadPolicy> getPolicy(PolicyModel policyModel, String frsrc) {
        // Names are split on "|" and matched ignoring case; unknown names become a percent policy
        // with an empty model. Example: "weight|percent|foo" gives weight, percent and a default
        // percent. For feed only the percent entry survives, and a feed config without percent
        // gives an empty list.
        List<IVideoPreloadPolicy> llst = new ArrayList<>();

        //策略为空用百分比策略
        if (policyModel == null || TextUtils.isEmpty(policyModel.getName())) {
            llst.add(new VideoPreloadPercentPolicy(new PolicyModel()));
            return llst;
        }

        String[] split = policyModel.getName().split("\\|");
        // A name made only of separators, such as "|", splits to an empty array, so this fallback
        // applies.
        if (split.length <= 0) {
            llst.add(new VideoPreloadPercentPolicy(new PolicyModel()));
            return llst;
        }


        for (String name : split) {

            //feed页只接入百分比策略
            if (TextUtils.equals(frsrc, "feed") && !"percent".equalsIgnoreCase(name)) {
                continue;
            }

            IVideoPreloadPolicy iPreloadPolicy = null;
            if ("weight".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadWeightPolicy(policyModel);

            } else if ("percent".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadPercentPolicy(policyModel);

            } else if ("behavior".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadBehaviorPolicy(policyModel);

            } else if ("interval".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadIntervalPolicy(policyModel);

            } else if ("top".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadTopPolicy(policyModel);

            } else if ("download".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadDownloadPolicy(policyModel);
            } else if ("order".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadOrderPolicy(policyModel);
            } else if ("scope".equalsIgnoreCase(name)) {
                iPreloadPolicy = new VideoPreloadScopePolicy(policyModel);
            } else {
                iPreloadPolicy = new VideoPreloadPercentPolicy(new PolicyModel());

            }

            llst.add(iPreloadPolicy);
        }

        return llst;
    }


    public PolicyModel getPolicyModel(String frSrc) {

        // An empty switch falls back to the built-in default JSON. Any exception while parsing
        // returns null, which getPolicyList turns into an empty list.
        String switchValue = SwitchCenter.getSwitchQuery().getValue("page_video_preload_check_param");
        Logger2.debug("MMM_VideoPreload_" + frSrc, "-> PolicyModel json str : " + switchValue);
        if (TextUtils.isEmpty(switchValue)) {
            switchValue = VideoPreloadConstants.DEFAULT_BEST_POLICY_STR;
        }
        PolicyModel switchValue_json = null;
        try {
            switchValue_json = GsonUtils.fromJson(switchValue, new TypeToken<PolicyModel>() {
            }.getType());

            Logger2.debug("MMM_VideoPreload_" + frSrc, "-> PolicyModel json : " + switchValue_json);
            return switchValue_json;
        } catch (Exception e) {
            return null;
        }
    }


}
