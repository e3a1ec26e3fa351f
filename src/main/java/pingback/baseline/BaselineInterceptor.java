/*
 * Decides, for each outgoing pingback, whether it is sent and how: delay, batching, retries,
 * guarantee, HTTP method, compression, storage and extra parameters. These are chosen from the URL
 * family (act, v5 alt/mbd act, qos, universal downloader) and the "t", "ct" and "bstp" parameters.
 * The constructor reads cloud switch values into static fields that every instance shares, so the
 * most recently built interceptor's values apply to all. intercept runs in fixed stages: drop
 * checks, per-family rules, then overrides applied to every pingback (storage, useMmkv, click
 * no-delay, downloader merge, OAID), so later stages can undo delays set earlier.
 */
package pingback.baseline;

import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackGlobal;
import org.velreren.android.pingback.ui.ClickParamsProcessor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import app.switches.SwitchCenter;

import app.account.AppContextHolder;

import app.logging.Logger2;

import app.logging.Logger2;

import pipeline.PingbackInterceptor;

import app.logging.Logger2;

import app.pingback.PingbackUtils;

public class BaselineInterceptor implements PingbackInterceptor {

    /**
     * Expected "t" values per endpoint family; read only by checkTAndUrlMatch. "11" is listed for
     * both qos and evt.
     */
    private static List<String> qosTypes = new ArrayList<>();
    private static List<String> baseTypes = new ArrayList<>();
    private static List<String> evtTypes = new ArrayList<>();
    private static List<String> actTypes = new ArrayList<>();
    /**
     * Raw or parsed cloud switch values, static and overwritten by every constructor call; a null
     * parsed list means the switch was empty and the matching check passes everything.
     */
    private static String qosCloudStrategy;
    private static List<Map<String, String>> qosBatchStrategyMap;
    private static List<Map<String, String>> qosRateStrategyMap;
    private static String actCloudStrategy;
    private static String preferStorageThenSendStrategy;
    private static String addOaidForAllStrategy;
    private static List<String> addOaidForTStrategy;
    private static String closeSpecialRpagePrefStorage;
    private static boolean qyHomeNoDelay;
    /**
     * Starts true, but the constructor replaces it, so only a switch value of exactly "0" turns it
     * off.
     */
    private static boolean allT22NoDelay = true;
    private static String useMmkvStrategy;

    /**
     * Refreshed only when debug logging is on, both here and in intercept, so it stays false
     * otherwise.
     */
    private static boolean initialized = false;
    /**
     * Per-instance cache for checkQiyiIdSuffix; null means not computed yet.
     */
    private Boolean cachedQiyiIdFlag;


    static {
        // Static lists filled once per class load; instances never modify them.
        qosTypes.addAll(Arrays.asList("0", "9", "10", "11"));
        baseTypes.addAll(Arrays.asList("1", "2", "3", "5", "8", "12", "13", "14", "15", "47", "48", "49", "56"));
        evtTypes.addAll(Arrays.asList("11", "35", "37", "39", "40", "41", "42", "44", "45", "46", "50", "51", "52", "53", "54", "55", "57", "58", "59"));
        actTypes.addAll(Arrays.asList("20", "21", "22", "23", "30", "36"));
    }

    /**
     * Each switch is read once here, so a later change to a switch only takes effect when a new
     * interceptor is constructed.
     */
    public BaselineInterceptor() {
        qosCloudStrategy = SwitchCenter.getSwitchQuery().getValue("qos_cloud_strategy");
        qosBatchStrategyMap = parseBatchStrategy(SwitchCenter.getSwitchQuery().getValue("qos_batch_strategy"));
        qosRateStrategyMap = parseRateStrategy(SwitchCenter.getSwitchQuery().getValue("qos_rate_strategy"));
        actCloudStrategy = SwitchCenter.getSwitchQuery().getValue("act_cloud_strategy");
        preferStorageThenSendStrategy = SwitchCenter.getSwitchQuery().getValue("close_pref_storage_then_send_strategy");
        addOaidForAllStrategy = SwitchCenter.getSwitchQuery().getValue("oaid_all_strategy");
        addOaidForTStrategy = parseOaidTStrategy(SwitchCenter.getSwitchQuery().getValue("oaid_t_strategy"));
        closeSpecialRpagePrefStorage = SwitchCenter.getSwitchQuery().getValue("close_special_rpage_pref_storage");
        // qyHomeNoDelay is opt-in ("1" only); allT22NoDelay on the next line is opt-out.
        qyHomeNoDelay = "1".equals(SwitchCenter.getSwitchQuery().getValue("qy_home_t22_no_delay"));
        allT22NoDelay = !"0".equals(SwitchCenter.getSwitchQuery().getValue("all_t22_no_delay"));
        useMmkvStrategy = SwitchCenter.getSwitchQuery().getValue("pb_use_mmkv");
        if (Logger2.isDebugEnabled()) {
            Logger2.debug("PingbackManager.Interceptor", "BaselineInterceptor#qos_cloud_strategy:", qosCloudStrategy,
                    " sQosBatchStrategyMap:", qosBatchStrategyMap,
                    " sQosRateStrategyMap:", qosRateStrategyMap,
                    " sActCloudStrategy:", actCloudStrategy,
                    " sAddOaidParamForAll:", addOaidForAllStrategy,
                    " sAddOaidParamForT:", addOaidForTStrategy,
                    " sCloseSpecialRpagePrefStorage:", closeSpecialRpagePrefStorage,
                    " sQiyiHomeNoDelay:", qyHomeNoDelay,
                    " sAllT22NoDelay:", allT22NoDelay,
                    " sUseMmkvStrategy:", useMmkvStrategy);
        }
        // Seeds the initialization flag so intercept logs a missing-init error at most until the
        // first time PingbackGlobal reports initialized.
        if (Logger2.isDebugEnabled()) {
            initialized = PingbackGlobal.isInitialized();
        }
    }

    /**
     * Enabled unless the switch is exactly "0"; a missing value counts as enabled.
     */
    private static boolean isActCloudEnabled() {
        return !"0".equals(actCloudStrategy);
    }

    /**
     * 检查批量发送策略是否允许发送指定的的打点，
     * 批量发送策略为true时，设置delay为1s
     *
     * @param p 待发送的打点
     * @return 批量发送策略
     */
    private static boolean canQosBatch(Pingback p) {
        // Without a batch strategy every qos pingback may be batched.
        if (qosBatchStrategyMap == null) {
            return true;
        }
        Map<String, String> params = p.getParams();
        String t = params.get("t");
        String ct = params.get("ct");
        for (Map<String, String> map : qosBatchStrategyMap) {
            String t_str = map.get("t");
            String ct_str = map.get("ct");
            String delay_str = map.get("delay");
            // The first entry whose t matches and whose ct matches decides. An empty ct on the
            // pingback matches only an empty ct in the entry, e.g. entry "9||1" applies to t=9
            // with no ct.
            if (!TextUtils.isEmpty(t) && t.equals(t_str)) {
                if (((!TextUtils.isEmpty(ct) && ct.equals(ct_str)) || (TextUtils.isEmpty(ct) && TextUtils.isEmpty(ct_str)))) {
                    // Only delay "1" allows batching; "0" or anything else makes intercept leave
                    // the delay at zero.
                    return "1".equals(delay_str);
                }

            }
        }
        // No matching entry means batching is allowed.
        return true;
    }

    private static boolean isQosCloudEnabled() {
        return !"0".equals(qosCloudStrategy);
    }

    /**
     * 检查QOS发送概率策略是否允许发送该Pingback
     *
     * @param p 待发送的打点
     * @return 是否允许发送
     */
    private static boolean allowQosRate(Pingback p) {
        // Without a rate strategy every qos pingback is allowed.
        if (qosRateStrategyMap == null) {
            return true;
        }
        Map<String, String> params = p.getParams();
        String t = params.get("t");
        String ct = params.get("ct");
        for (Map<String, String> map : qosRateStrategyMap) {
            String t_str = map.get("t");
            String ct_str = map.get("ct");
            String possible_str = map.get("possible");
            String base_str = map.get("base");
            // Unparseable numbers become 0; parseRateStrategy has already dropped entries with
            // possible > base.
            int possible = NumberUtils.parseInt(possible_str, 0);
            int base = NumberUtils.parseInt(base_str, 0);
            if (!TextUtils.isEmpty(t) && t.equals(t_str)) {
                if ((!TextUtils.isEmpty(ct) && ct.equals(ct_str)) || (TextUtils.isEmpty(ct) && TextUtils.isEmpty(ct_str))) {
                    // Passes when possible equals a positive base, or when a random value in [0,
                    // base) exceeds possible. For "30,100", random*100 > 30 keeps about 70% of
                    // matches. For "0,0", base is not positive and 0 > 0 fails, so every match is
                    // dropped.
                    boolean allow = (base > 0 && possible == base) || (Math.random() * base) > possible;
                    return allow;
                }

            }
        }
        return true;
    }

    /**
     * The debug-only block only logs: t=3 and t=13 are expected to carry oaid, others not. The
     * adding below runs regardless of logging, and an existing oaid key is never overwritten.
     */
    private void addOaidParam(Pingback p) {
        if (Logger2.isDebugEnabled()) {
            String t = p.getParams().get("t");
            boolean hasOaid = p.getParams().containsKey("oaid");
            if ("3".equals(t) || "13".equals(t)) {
                if (!hasOaid) {
                    //如果有打点(如T3，T13)必须有OAID，则报警
                    Logger2.error("PingbackManager.Interceptor", "BaselineInterceptor#NO_OAID:", p);
                }
            } else {
                if (hasOaid) {
                    //如果有打点(非T3，T13)居然携带OAID，也报警
                    Logger2.debug("PingbackManager.Interceptor", "BaselineInterceptor#HAS_OAID:", p);
                }
            }
        }
        /**
         * 全量追加OAID：只添加空的OAID
         */
        if ("1".equals(addOaidForAllStrategy)) {
            Map<String, String> paramsAll = p.getParams();
            //空的OAID才添加
            if (!paramsAll.containsKey("oaid")) {
                paramsAll.put("oaid", QyContext.getOAID(QyContext.getAppContext()));
                if (Logger2.isDebugEnabled())
                    Logger2.debug("PingbackManager.Interceptor", "BaselineInterceptor#add OAID for all:", p);
            }
        } else if (addOaidForTStrategy != null && addOaidForTStrategy.size() > 0) {
            //OAID追加，支持按T追加，多个T用英文逗号分隔：只添加空的OAID
            Map<String, String> paramsT = p.getParams();
            // Used only when the all-pingback switch is not "1"; e.g. switch "3,13" adds oaid only
            // to t=3 and t=13 pingbacks that lack it.
            String t = paramsT.get("t");
            //特定的T，且为空的OAID才添加
            if (!TextUtils.isEmpty(t)
                    && addOaidForTStrategy.contains(t)
                    && !paramsT.containsKey("oaid")) {
                paramsT.put("oaid", QyContext.getOAID(QyContext.getAppContext()));
                if (Logger2.isDebugEnabled())
                    Logger2.debug("PingbackManager.Interceptor", "BaselineInterceptor#add OAID for T:", t, " ", p);
            }
        }
    }

    /**
     * Diagnostic only: returns at once unless debug logging is on and ApkInfoUtil.isGphoneBaseLine
     * is true; it never changes the pingback.
     */
    private void checkTAndUrlMatch(Pingback pingback) {
        if (!Logger2.isDebugEnabled()) return;
        if (!ApkInfoUtil.isGphoneBaseLine(QyContext.getAppContext())) return;

        Map params = pingback.getParams();
        boolean matched = false;
        String t = (String) params.get("t");

        if (!TextUtils.isEmpty(t)) {
            String url = pingback.getUrl();
            // Branches are tested in order, so the first matching URL fragment picks the list;
            // "/b" is the broadest and is tested last.
            if (url.contains("/act") && !url.contains("v5")) {
                matched = actTypes.contains(t);
            } else if (url.contains("/evt")) {
                matched = evtTypes.contains(t);
            } else if (url.contains("/qos")) {
                matched = qosTypes.contains(t);
            } else if (url.contains("/b")) {
                matched = baseTypes.contains(t);
            } else {
                matched = true; // 其他情况，不用检测，pass
                Logger2.warn("PingbackManager.Interceptor", "checkTAndUrlMatch other, t=", t, " url=", url, " params=", params);
            }

            // A mismatch is logged and also recorded as an event keyed by t and the URL.
            if (!matched) {
                Logger2.error("PingbackManager.Interceptor", "checkTAndUrlMatch error, t=", t, " url=", url, " params=", params);
                Logger2.logEvent("pb_not_match_" + t + "_" + url, params);
            }
        }
    }

    /**
     * The switch is named close_pref_storage_then_send_strategy; "1" here makes intercept clear
     * the prefer-storage flag.
     */
    private static boolean isPreferStorageThenSend() {
        return "1".equals(preferStorageThenSendStrategy);
    }

    private boolean isClickPingback(Pingback pingback) {
        return "20".equals(pingback.getParams().get("t"));
    }

    /**
     * 例子: bstp=3  bstp=0,3
     *
     * @param bstp bstp参数
     * @return 是否为必达pingback
     */
    private static boolean isGuaranteedBstp(String bstp) {
        // Accepts "3" alone or "3" as any comma-separated item: "0,3" is true, "13" is false, and
        // "3," splits to ["3"] and is true.
        if ("3".equals(bstp)) {
            return true;
        } else if (!TextUtils.isEmpty(bstp) && bstp.contains(",")) {
            String[] sp = bstp.split(",");
            for (int i = 0; i < sp.length; i++) {
                if ("3".equals(sp[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The stored value defaults to 1 when absent, so v5 mbd act pingbacks are dropped unless 0 was
     * saved under "disable_mbd_act".
     */
    private static boolean isMbdActDisabled() {
        // 默认禁用
        int disableMbdAct = SharedPreferencesFactory.get(AppContextHolder.getContext(), "disable_mbd_act", 1);
        return disableMbdAct == 1;
    }

    private static boolean isActUrl(Pingback pingback) {
        String url = pingback.getUrl();
        // Plain act URLs only; the v5 alt and mbd act paths are handled by isAltOrMbdActUrl, so
        // the two tests never both hold.
        return url.contains("/act") && (!url.contains("/v5/alt/act") && !url.contains("/v5/mbd/act"));
    }

    private boolean checkQiyiIdSuffix() {
        // Computed once per instance; a later change to the id is not seen.
        if (cachedQiyiIdFlag == null) {
            String qiyiId = QyContext.getQiyiId(QyContext.getAppContext());
            if (!TextUtils.isEmpty(qiyiId)) {
                // True for ids ending in 3, 5, 7 or 9; an empty id gives false.
                cachedQiyiIdFlag = Boolean.valueOf(qiyiId.endsWith("9") || qiyiId.endsWith("3")
                        || qiyiId.endsWith("5") || qiyiId.endsWith("7"));
            } else {
                cachedQiyiIdFlag = false;
            }
        }
        return cachedQiyiIdFlag;
    }

    private static boolean isAltOrMbdActUrl(final Pingback pingback) {
        final String url = pingback.getUrl();
        return url.contains("/v5/alt/act") || url.contains("/v5/mbd/act");
    }

    /**
     * Only acts when debug logging is on. The two conditions reduce to "stored flag is false". The
     * act key defaults to false, so act pingbacks lose batching and delay unless
     * "pingback_merge_act" is true; other pingbacks keep theirs unless "pingback_merge_other" is
     * stored as false.
     */
    private void applyMergeSetting(Pingback pingback, boolean mergeAct) {
        if (!Logger2.isDebugEnabled()) {
            return;
        }

        boolean defaultNotMergeFlag = false;
        if (mergeAct) {
            defaultNotMergeFlag = SharedPreferencesFactory.get(AppContextHolder.getContext(), "pingback_merge_act", false);
        } else {
            defaultNotMergeFlag = SharedPreferencesFactory.get(AppContextHolder.getContext(), "pingback_merge_other", true);
        }
        if ((mergeAct && !defaultNotMergeFlag)
                || (!mergeAct && !defaultNotMergeFlag)) {
            pingback.disableBatch();
            pingback.setDelayTimeMillis(0);
        }
    }

    private static boolean isUniversalDownloaderUrl(Pingback pingback) {
        return pingback.getUrl().contains("/v5/mbd/universaldownloader");
    }

    /**
     * Returns null for an empty switch, which turns the per-t OAID rule off; empty items such as
     * in "3,,13" are skipped.
     */
    private static List<String> parseOaidTStrategy(final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<String> oaidTStrategy = new ArrayList<>();

        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i])) {
                oaidTStrategy.add(parts[i]);
            }
        }
        return oaidTStrategy;
    }

    /**
     * 解析 "t|ct|delay;..." 复合表达式，生成<code>List<Map<String, String>></code>
     * @param s
     *      待解析的复合表达式
     * @return
     *      策略列表中map结构分别对应：t，ct，delay
     */
    private static List<Map<String, String>> parseBatchStrategy(final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        List<Map<String, String>> maps = new ArrayList<>();
        // Entries are ';'-separated "t|ct|delay" triples; e.g. "9|1|1;10||0" yields two maps, the
        // second with an empty ct.
        String[] sp = s.split(";");
        for (int i = 0; i < sp.length; i++) {
            // String.split drops trailing empty fields, so "9|1|" gives two parts and is skipped,
            // while "9||1" keeps its empty middle field.
            String[] spp = sp[i].split("\\|");
            // Malformed entries are silently skipped rather than failing the whole switch value.
            if (spp.length == 3) {
                String t = spp[0];
                String ct = spp[1];
                String delay = spp[2];
                Map<String, String> map = new HashMap<>();
                map.put("t", t);
                map.put("ct", ct);
                map.put("delay", delay);
                maps.add(map);
            }
        }
        return maps;
    }

    /**
     * 解析 "t|ct|possible,base;..." 复合表达式，生成<code>List<Map<String, String>></code>
     * @param s
     *      待解析的复合表达式
     * @return
     *      策略列表中map结构分别对应：t，ct，possible，base
     */
    private static List<Map<String, String>> parseRateStrategy(final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        List<Map<String, String>> maps = new ArrayList<>();
        String[] sp = s.split(";");
        for (int i = 0; i < sp.length; i++) {
            String[] spp = sp[i].split("\\|");
            // Same layout as the batch strategy, but the third field is "possible,base", e.g.
            // "9|1|30,100".
            if (spp.length == 3) {
                String t = spp[0];
                String ct = spp[1];
                String[] possible_base = spp[2].split(",");
                if (possible_base.length == 2) {
                    int possible = NumberUtils.parseInt(possible_base[0], 0);
                    int base = NumberUtils.parseInt(possible_base[1], 0);
                    // Entries with possible > base are discarded, and parsed numbers are stored
                    // back as decimal strings.
                    if (possible <= base) {
                        Map<String, String> map = new HashMap<>();
                        map.put("t", t);
                        map.put("ct", ct);
                        map.put("possible", "" + possible);
                        map.put("base", "" + base);
                        maps.add(map);
                    }
                }
            }
        }
        return maps;
    }

    /**
     * 记录T=20点击参数，并交由点击参数处理
     */
    private void reportClickParams(Pingback pingback, Map<String, String> params) {
        // Called with both body and query params, so either may be null or empty.
        if (params == null || params.isEmpty()) return;

        boolean isClick = false;
        if ("20".equals(params.get("t"))) {
            isClick = true;
            Logger2.logEvent("PINGBACK", "CLICK",
                    params.get("rpage") + "|" + params.get("block") + "|" + params.get("rseat"));
        }
        // Every non-empty parameter map is passed on; isClick only marks t=20.
        ClickParamsProcessor.process(pingback, params, isClick);
    }

    /**
     * true: 继续发送
     * false: 不发送
     */
    @Override
    public boolean intercept(Pingback pingback) {
        // A null pingback is rejected, never sent.
        if (pingback == null) return false;
        if (Logger2.isDebugEnabled() && !initialized) {
            initialized = PingbackGlobal.isInitialized();
            if (!initialized) {
                Logger2.error("PingbackManager.Interceptor", "BaselineInterceptor#NOT INIT PINGBACK:", pingback);
            }
        }
        // Checked before any other work, so a disabled mbd act pingback gets no parameters or
        // logging.
        if (pingback.getUrl().contains("/v5/mbd/act") && isMbdActDisabled()) {
            return false;
        }

        final boolean hasAltOrMbdActUrl = isAltOrMbdActUrl(pingback);
        final boolean isActUrl = isActUrl(pingback);

        // v5 alt/mbd act pingbacks are always POSTed with network-security params; identity and
        // network fields are filled in only when default params are not added, and existing keys
        // are kept.
        if (hasAltOrMbdActUrl) {
            pingback.usePostMethod();

            if (!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", QyContext.getIQID(AppContextHolder.getContext()))
                        .addParamIfNotContains("biqid", QyContext.getBaseIQID(AppContextHolder.getContext()))
                        .addParamIfNotContains("net_work", NetWorkTypeUtils.getNetWorkType(AppContextHolder.getContext()));
            }
            pingback.setAddNetSecurityParams(true);
        }

        // Shared act rules: bstp decides guarantee or retry; retry is capped at 3 only for
        // non-guaranteed pingbacks that have not retried yet.
        if (hasAltOrMbdActUrl || isActUrl) {
            Map<String, String> params = pingback.getParams();
            String bstp = params.get("bstp");
            if (isGuaranteedBstp(bstp)) {
                //如果bstp等于3或者含有3的(如：0,3)，则为必达pingback
                pingback.setGuaranteed(true);
            } else if(!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                // 仅在尚未重试时设置最大重试次数
                pingback.setMaxRetry(3);
            }

            // Click reporting runs once for body params and once for query params.
            reportClickParams(pingback, params);
            reportClickParams(pingback, pingback.getQueryParams());

            // Plain act delays: guaranteed with cloud enabled gets 0, bstp empty or "0" gets 10 s,
            // any other bstp (e.g. "1") gets 2 s.
            if (isActUrl) {
                if (pingback.isGuarantee() && isActCloudEnabled()) {
                    // 云端下发策略：必达上报不延迟
                    pingback.setDelayTimeMillis(0);
                } else if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    pingback.setDelayTimeMillis(10 * 1000);
                } else {
                    pingback.setDelayTimeMillis(2 * 1000);
                }
            } else {
                // For v5 alt/mbd act only bstp empty or "0" with "disable_merge_non_babel" unset
                // (0) changes the delay; otherwise the existing delay is kept.
                if ((TextUtils.isEmpty(bstp) || "0".equals(bstp))
                        && SharedPreferencesFactory.get(QyContext.getAppContext(), "disable_merge_non_babel", 0) == 0) {
                    if (pingback.isGuarantee() && isActCloudEnabled()) {
                        pingback.setDelayTimeMillis(0);
                    } else {
                        pingback.setDelayTimeMillis(10 * 1000);
                    }
                }
            }

            pingback.setSupportCompress(true);

            // t=22 rules override the delays above unless closeSpecialRpagePrefStorage is "1".
            if (!"1".equals(closeSpecialRpagePrefStorage) && "22".equals(params.get("t"))) {
                String rpage = params.get("rpage");
                // With allT22NoDelay, every t=22 is guaranteed and sent at once, whatever its
                // rpage; the rpage cases apply only when it is off.
                if (allT22NoDelay) { // 全T22不延迟
                    pingback.setGuaranteed(true);
                    pingback.setDelayTimeMillis(0);
                } else {
                    if ("qy_home".equals(rpage)) {
                        if (qyHomeNoDelay) { // qy_home不延迟
                            pingback.setGuaranteed(true);
                            pingback.setDelayTimeMillis(0);
                        } else { // 22 qy_home特殊处理 优先存储再发送
                            pingback.preferStorageThenSend(true);
                        }
                        if (Logger2.isDebugEnabled()) Logger2.info("PingbackManager.Interceptor", "22_qy_home_preferStorageThenSend");
                    } else if ("half_ply".equals(rpage)) { // 22 half_ply特殊处理 优先存储再发送
                        pingback.preferStorageThenSend(true);
                        if (Logger2.isDebugEnabled()) Logger2.info("PingbackManager.Interceptor", "22_half_ply_preferStorageThenSend");
                    }
                }
            }
        } else if (pingback.getUrl().contains("/qos")) {
            // Qos pingbacks are always compressed; the cloud rules below can also drop them.
            pingback.setSupportCompress(true);

            if (Logger2.isDebugEnabled() && pingback.isGet()) {
                Logger2.error("PingbackManager.Interceptor", "BaselineInterceptor#qos_is_get:", Log.getStackTraceString(new Exception()));
            }

            // When cloud qos is off, neither batching nor rate limiting applies.
            if (isQosCloudEnabled()) {
                // An already set positive delay is kept; only zero or negative delays get the 1 s
                // batch delay.
                if (pingback.getDelayTimeMillis() <= 0) {
                    boolean canBatch = canQosBatch(pingback);
                    if (canBatch) {
                        pingback.setDelayTimeMillis(1 * 1000);
                    }
                    if (Logger2.isDebugEnabled())
                        Logger2.debug("PingbackManager.Interceptor", "BaselineInterceptor#canQosBatch:", canBatch, " ", pingback);
                }
                // The rate check runs even when a delay was already set; a failed check is the
                // only drop apart from null and disabled mbd act.
                boolean allowRate = allowQosRate(pingback);
                if (!allowRate) {
                    if (Logger2.isDebugEnabled()) {
                        Logger2.debug("PingbackManager.Interceptor", "BaselineInterceptor#NOT_Allow:", pingback);
                    }
                    return false;
                }
            }
        }

        // 云端策略关闭优先存储再发送时，取消该设置
        if (pingback.isPrefStorageThenSend() && isPreferStorageThenSend()) {
            // Runs after the t=22 rules, so it also clears flags set there for qy_home and
            // half_ply.
            pingback.preferStorageThenSend(false);
        }

        // 云端控制是否使用MMKV存储
        if("1".equals(useMmkvStrategy)) {
            pingback.useMmkv(true);
        } else if("0".equals(useMmkvStrategy)) {
            pingback.useMmkv(false);
        } // else 交由客户端自己决定


        /**
         * qiyiId不是以3、5、7、9结尾时，符合条件的T=20 Pingback不延迟
         */
        if (!checkQiyiIdSuffix() && PingbackUtils.isNoDelayCandidate(pingback) && isClickPingback(pingback)) {
            // Also overrides act delays set above; applies only when the cached id check is false
            // and both t=20 and PingbackUtils.isNoDelayCandidate hold.
            pingback.setDelayTimeMillis(0);
        }

        // Downloader pingbacks not yet accumulating are POSTed with a 30 s delay, but only when no
        // delay is already in effect.
        if (!pingback.isAccumulate() && isUniversalDownloaderUrl(pingback)) {
            if (!pingback.isDelay()) {
                pingback.usePostMethod();
                //设置延迟30s
                pingback.setDelayTimeSeconds(30);
            }

            Logger2.verbose("PingbackManager.Interceptor", "This Pingback need DELAY and MERGE.");
        }

        // Runs after every delay rule, so when it fires its zero delay and disabled batching win.
        if (Logger2.isDebugEnabled()) {
            applyMergeSetting(pingback, hasAltOrMbdActUrl || isActUrl);
        }

        // OAID is added last among the changes, after the URL-based rules.
        addOaidParam(pingback);

        // Logging-only checks; they never change the result.
        checkTAndUrlMatch(pingback);
        if (Logger2.isDebugEnabled() && pingback.isGet()) {
            Logger2.warn("PingbackManager.Interceptor", "Pingback.isGet:", pingback);
        }

        // Every pingback that reaches here is sent, with the settings chosen above.
        return true;
    }
}
