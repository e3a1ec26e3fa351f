/*
 * Builds and sends interactive-marketing pingbacks for clicks (type "20") and block shows (types
 * "21" and "36"), then writes a debug log line that checks whether the expected fields are
 * non-empty. Callers holding loose values go through PingbackParams.Builder, whose constructor
 * fills defaults and drops empty fields, and then through sendPingback or sendBlockShow. Callers
 * holding an ActShowResponse use the methods that read codes from its first interface and its
 * first or chosen cover, and call PingbackSender.buildPingback directly. In both routes bstp is
 * set to "56" before the caller's extras are merged, so extras can override any key. No state is
 * shared between calls.
 */
package interact.pingback;

import android.text.TextUtils;

import com.iqiyi.vipact.model.ActShowResponse;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger2;
import pingback.PingbackSender;
import promo.pay.PingbackInfo;
import app.pay.cashier.CommonUtils;

/**
 * 互动营销 PingBack 统一封装：
 * - 构建上报参数
 * - 统一日志输出
 * - 统一埋点发送入口
 */
public class InteractPingback {
    /**
     * 点击埋点调试日志：参数齐全时标记 OK，否则标记 X
     */
    private static void logClick(String rpage, String block, String rseat,
                                 String interPosiCode, String strategyCode,
                                 String coverCode, String s2, String s3,
                                 String s4, String fc, String fv) {
        // When logging is disabled, this returns before the log string is built, so none of the
        // checks below run.
        if (!Logger2.isEnabled()) {
            return;
        }
        // On the half_ply and full_ply pages, s2, s3 and s4 are also expected: they are printed
        // and count toward the OK/X verdict. Other pages leave them out of both.
        if ("half_ply".equals(rpage) || "full_ply".equals(rpage)) {
            String log = "\nrpage：" + rpage +
                    "\nblock：" + block +
                    "\nrseat：" + rseat +
                    "\ninter_posi_code：" + interPosiCode +
                    "\nstrategy_code：" + strategyCode +
                    "\ncover_code：" + coverCode +
                    "\ns2：" + s2 +
                    "\ns3：" + s3 +
                    "\ns4：" + s4 +
                    "\nfc：" + fc + "\nfv：" + fv;
            // fv is printed but never checked, so an empty fv alone does not turn the line into X.
            // Example: rpage "full_ply" with only s4 empty logs under X_互动营销_点击.
            if (CommonUtils.isEmptyStr(rpage) ||
                    CommonUtils.isEmptyStr(block) ||
                    CommonUtils.isEmptyStr(rseat) ||
                    CommonUtils.isEmptyStr(interPosiCode) ||
                    CommonUtils.isEmptyStr(strategyCode) ||
                    CommonUtils.isEmptyStr(coverCode) ||
                    CommonUtils.isEmptyStr(s2) ||
                    CommonUtils.isEmptyStr(s3) ||
                    CommonUtils.isEmptyStr(s4) ||
                    CommonUtils.isEmptyStr(fc)
            ) {
                Logger2.log("X_互动营销_点击", log);
            } else {
                Logger2.log("OK_互动营销_点击", log);
            }
        } else {
            // Pages other than half_ply and full_ply print and check only the seven common fields.
            String log = "\nrpage：" + rpage +
                    "\nblock：" + block +
                    "\nrseat：" + rseat +
                    "\ninter_posi_code：" + interPosiCode +
                    "\nstrategy_code：" + strategyCode +
                    "\ncover_code：" + coverCode +
                    "\nfc：" + fc + "\nfv：" + fv;
            if (CommonUtils.isEmptyStr(rpage) ||
                    CommonUtils.isEmptyStr(block) ||
                    CommonUtils.isEmptyStr(rseat) ||
                    CommonUtils.isEmptyStr(interPosiCode) ||
                    CommonUtils.isEmptyStr(strategyCode) ||
                    CommonUtils.isEmptyStr(coverCode) ||
                    CommonUtils.isEmptyStr(fc)
            ) {
                Logger2.log("X_互动营销_点击", log);
            } else {
                Logger2.log("OK_互动营销_点击", log);
            }
        }
    }

    /**
     * 区块展示埋点调试日志：参数齐全时标记 OK，否则标记 X
     */
    private static void logBlockShow(String rpage, String block,
                                     String interPosiCode, String strategyCode,
                                     String coverCode, String s2, String s3,
                                     String s4, String fc, String fv) {
        // Uses the same verdict scheme as logClick, minus rseat, because a block show carries no
        // seat.
        if (!Logger2.isEnabled()) {
            return;
        }
        if ("half_ply".equals(rpage) || "full_ply".equals(rpage)) {
            String log = "\nrpage：" + rpage +
                    "\nblock：" + block +
                    "\ninter_posi_code：" + interPosiCode +
                    "\nstrategy_code：" + strategyCode +
                    "\ncover_code：" + coverCode +
                    "\ns2：" + s2 +
                    "\ns3：" + s3 +
                    "\ns4：" + s4 +
                    "\nfc：" + fc + "\nfv：" + fv;
            // Example: rpage "half_ply" with every field set except s3 logs under X_互动营销_区块展示. fv
            // is never part of the check.
            if (CommonUtils.isEmptyStr(rpage) ||
                    CommonUtils.isEmptyStr(block) ||
                    CommonUtils.isEmptyStr(interPosiCode) ||
                    CommonUtils.isEmptyStr(strategyCode) ||
                    CommonUtils.isEmptyStr(coverCode) ||
                    CommonUtils.isEmptyStr(s2) ||
                    CommonUtils.isEmptyStr(s3) ||
                    CommonUtils.isEmptyStr(s4) ||
                    CommonUtils.isEmptyStr(fc)
            ) {
                Logger2.log("X_互动营销_区块展示", log);
            } else {
                Logger2.log("OK_互动营销_区块展示", log);
            }
        } else {
            String log = "\nrpage：" + rpage +
                    "\nblock：" + block +
                    "\ninter_posi_code：" + interPosiCode +
                    "\nstrategy_code：" + strategyCode +
                    "\ncover_code：" + coverCode +
                    "\nfc：" + fc + "\nfv：" + fv;
            if (CommonUtils.isEmptyStr(rpage) ||
                    CommonUtils.isEmptyStr(block) ||
                    CommonUtils.isEmptyStr(interPosiCode) ||
                    CommonUtils.isEmptyStr(strategyCode) ||
                    CommonUtils.isEmptyStr(coverCode) ||
                    CommonUtils.isEmptyStr(fc)
            ) {
                Logger2.log("X_互动营销_区块展示", log);
            } else {
                Logger2.log("OK_互动营销_区块展示", log);
            }
        }
    }

    /**
     * 互动营销上报参数构建与点击埋点上报
     *
     * @param rpage         当前页面
     * @param block         页面区块
     * @param rseat         点击位置
     * @param interPosiCode 营销位编码
     * @param strategyCode  策略编号
     * @param coverCode     资源编号
     * @param fc            fc 参数
     * @param info          埋点信息（包含 e/bkt/r_area/ext）
     * @param extraParams   额外的埋点参数（包含 s2、s3、s4）
     */
    public static void reportClick(
            String rpage,
            String block,
            String rseat,
            String interPosiCode,
            String strategyCode,
            String coverCode,
            String fc,
            PingbackInfo info,
            Map<String, String> extraParams
    ) {
        // A null info becomes empty strings, which the PingbackParams constructor then drops, so
        // e, bkt, r_area and ext are absent rather than blank. The rpage and block defaults are
        // applied inside that constructor, not here.
        PingbackParams params = new PingbackParams.Builder()
                .setRpage(rpage)
                .setBlock(block)
                .setRseat(rseat)
                .setInterPosiCode(interPosiCode)
                .setStrategyCode(strategyCode)
                .setCoverCode(coverCode)
                .setFc(fc)
                .setE(info != null ? info.event : "")
                .setBkt(info != null ? info.bucket : "")
                .setRArea(info != null ? info.area : "")
                .setExt(info != null ? info.extra : "")
                .setExtras(extraParams)
                .build();
        // The pingback is sent first. logClick only reads its arguments and has no effect on what
        // was sent.
        sendPingback(params);
        // The log gets the caller's raw rpage and block, not the defaults placed in the map. An
        // empty rpage is therefore logged as empty and marked X, while the pingback carries
        // qy_home. fv is passed as "" because this route carries no fv. s2, s3 and s4 come from
        // extraParams and are null when those keys are absent.
        logClick(rpage, block, rseat, interPosiCode, strategyCode, coverCode,
                extraParams != null ? extraParams.get("s2") : "",
                extraParams != null ? extraParams.get("s3") : "",
                extraParams != null ? extraParams.get("s4") : "",
                fc,
                "");
    }

    /**
     * A click on a marketing block as a whole (a bubble, a banner), which has no seat of its own:
     * the same pingback as reportClick with an empty rseat.
     */
    public static void reportBlockClick(String rpage, String block,
                                        String interPosiCode, String strategyCode,
                                        String coverCode, String fc,
                                        PingbackInfo info,
                                        Map<String, String> extraParams) {
        // Passing "" for rseat makes the PingbackParams constructor leave the rseat key out of the
        // map entirely.
        reportClick(rpage, block, "", interPosiCode, strategyCode, coverCode, fc, info, extraParams);
    }

    /**
     * 互动营销点击埋点发送
     */
    public static void sendPingback(PingbackParams params) {
        // A null params sends nothing and logs nothing.
        if (params == null) {
            return;
        }
        // 直接使用封装好的 params（包含 extras）
        Map<String, String> rseatParams = new HashMap<>();
        // params.params is a public raw Map, so it is null-checked. Copying it into a new map
        // means the sender receives that new map rather than the instance's own field.
        if (params.params != null) {
            rseatParams.putAll(params.params);
        }
        // rpage and block reach this simple builder only as map entries, which the PingbackParams
        // constructor always fills.
        PingbackSender.buildSimplePingback("20", rseatParams).send();
    }

    /**
     * Reports a click using codes from the response's first interface and first cover. Unlike
     * reportClick, it puts the five response values into the map whenever cover data exists, even
     * if they are empty. It also sends fv, and it passes rpage and block to buildPingback as
     * arguments rather than as map entries.
     */
    public static void reportInteractClick(
            String rpage,
            String block,
            String rseat,
            ActShowResponse response,
            Map<String, String> extraParams
    ) {
        // Without a response or its cover data, all five codes stay "". None of them is put in the
        // map, and neither are e, bkt, r_area or ext, but the click is still sent with bstp and
        // the extras.
        Map<String, String> rseatParams = new HashMap<>();
        // 提取互动营销 PingBack 字段（rpage/block 仍由调用方指定）
        String interPosiCode = "";
        String strategyCode = "";
        String coverCode = "";
        String fc = "";
        String fv = "";
        if (response != null && response.hasCoverDataForFirstInterface()) {
            interPosiCode = response.getFirstInterFaceCode();
            strategyCode = response.getStrategyCodeOfFirstInterface();
            coverCode = response.getFirstCoverCodeOfFirstInterface();
            fc = response.getFcForFirstCover();
            fv = response.getFvForFirstCover();
            rseatParams.put("inter_posi_code", interPosiCode);
            rseatParams.put("strategy_code", strategyCode);
            rseatParams.put("cover_code", coverCode);
            rseatParams.put("fc", fc);
            rseatParams.put("fv", fv);
            // 补充 e/bkt/r_area/ext
            PingbackInfo info = response.getCoverPingbackForFirstCover();
            // When the cover has no pingback info, those four keys are left out.
            if (info != null) {
                rseatParams.put("e", info.event);
                rseatParams.put("bkt", info.bucket);
                rseatParams.put("r_area", info.area);
                rseatParams.put("ext", info.extra);
            }
        }
        // bstp is set after the response fields and before the extras, so an extraParams entry
        // named bstp, fc or any other key replaces what was put earlier.
        rseatParams.put("bstp", "56");
        if (extraParams != null) {
            rseatParams.putAll(extraParams);
        }
        // 如果 block 为空，使用默认值
        if (TextUtils.isEmpty(block)) {
            // The default is built from interPosiCode. Example: "A1" gives "qiyue_interact_A1",
            // while missing cover data leaves the bare prefix. block is reassigned, so the log
            // below sees this default.
            block = "qiyue_interact_" + interPosiCode;
        }
        // 构建埋点，rpage 为空时使用默认值
        PingbackSender.buildPingback("20", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, block, rseat, rseatParams).send();
        // rpage is logged raw, but block is the defaulted value. Unlike in reportClick, the real
        // fv is logged.
        logClick(rpage, block, rseat, interPosiCode, strategyCode, coverCode,
                extraParams != null ? extraParams.get("s2") : "",
                extraParams != null ? extraParams.get("s3") : "",
                extraParams != null ? extraParams.get("s4") : "",
                fc,
                fv);
    }

    /**
     * Works like reportInteractClick, but takes the cover code, fc, fv and pingback info from the
     * cover at coverIndex. The interface and strategy codes still come from the first interface.
     * This method does no range check on coverIndex.
     */
    public static void reportInteractClickAt(
            String rpage,
            String block,
            String rseat,
            ActShowResponse response,
            int coverIndex,
            Map<String, String> extraParams
    ) {
        Map<String, String> rseatParams = new HashMap<>();
        String interPosiCode = "";
        String strategyCode = "";
        String coverCode = "";
        String fc = "";
        String fv = "";
        // The guard checks only that the first interface has cover data, not that coverIndex falls
        // within its covers.
        if (response != null && response.hasCoverDataForFirstInterface()) {
            interPosiCode = response.getFirstInterFaceCode();
            strategyCode = response.getStrategyCodeOfFirstInterface();
            coverCode = response.getWhichCoverCodeOfFirstInterface(coverIndex);
            fc = response.getFcForWhichCover(coverIndex);
            fv = response.getFvForWhichCover(coverIndex);
            rseatParams.put("inter_posi_code", interPosiCode);
            rseatParams.put("strategy_code", strategyCode);
            rseatParams.put("cover_code", coverCode);
            rseatParams.put("fc", fc);
            rseatParams.put("fv", fv);
            PingbackInfo info = response.getCoverPingbackForWhichCover(coverIndex);
            if (info != null) {
                rseatParams.put("e", info.event);
                rseatParams.put("bkt", info.bucket);
                rseatParams.put("r_area", info.area);
                rseatParams.put("ext", info.extra);
            }
        }
        // The order matches the click path: extras are added after bstp and win on any key clash.
        rseatParams.put("bstp", "56");
        if (extraParams != null) {
            rseatParams.putAll(extraParams);
        }
        if (TextUtils.isEmpty(block)) {
            block = "qiyue_interact_" + interPosiCode;
        }
        PingbackSender.buildPingback("20", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, block, rseat, rseatParams).send();
        logClick(rpage, block, rseat, interPosiCode, strategyCode, coverCode,
                extraParams != null ? extraParams.get("s2") : "",
                extraParams != null ? extraParams.get("s3") : "",
                extraParams != null ? extraParams.get("s4") : "",
                fc,
                fv);
    }

    /**
     * 互动营销区块展示上报
     */
    public static void reportBlockShow(String rpage, String block,
                                       String interPosiCode, String strategyCode,
                                       String coverCode, String fc,
                                       PingbackInfo info,
                                       Map<String, String> extraParams) {
        // Follows the same builder path as reportClick without an rseat, so the resulting map has
        // no rseat key.
        PingbackParams pingbackParams = new PingbackParams.Builder()
                .setRpage(rpage)
                .setBlock(block)
                .setInterPosiCode(interPosiCode)
                .setStrategyCode(strategyCode)
                .setCoverCode(coverCode)
                .setFc(fc)
                .setE(info != null ? info.event : "")
                .setBkt(info != null ? info.bucket : "")
                .setRArea(info != null ? info.area : "")
                .setExt(info != null ? info.extra : "")
                .setExtras(extraParams)
                .build();
        // This single call emits both the "21" and the "36" pingbacks.
        sendBlockShow(pingbackParams);
        // fv is logged as "" because this route carries no fv.
        logBlockShow(rpage, block, interPosiCode, strategyCode, coverCode,
                extraParams != null ? extraParams.get("s2") : "",
                extraParams != null ? extraParams.get("s3") : "",
                extraParams != null ? extraParams.get("s4") : "",
                fc,
                "");
    }

    /**
     * 互动营销区块展示上报
     *
     * @param params 上报参数封装
     */
    public static void sendBlockShow(PingbackParams params) {
        // A null params sends neither pingback and logs nothing.
        if (params == null) {
            return;
        }
        Map<String, String> rseatParams = new HashMap<>();
        if (params.params != null) {
            rseatParams.putAll(params.params);
        }
        // The same copied map is handed to the "21" builder and then the "36" builder, so the two
        // pingbacks differ only in type.
        PingbackSender.buildSimplePingback("21", rseatParams).send();
        PingbackSender.buildSimplePingback("36", rseatParams).send();
    }

    /**
     * 互动营销上报参数查询、区块展示埋点上报
     *
     * @param rpage        当前页面，用于区分埋点上报所在页面
     * @param block        页面区块（可为空，为空时按营销位编码生成）
     * @param response     互动营销上报参数查询的响应
     * @param extraParams  附加参数（Map，动态字段）
     */
    public static void reportInteractShow(
            String rpage,
            String block,
            ActShowResponse response,
            Map<String, String> extraParams
    ) {
        Map<String, String> rseatParams = new HashMap<>();
        // 提取互动营销 PingBack 字段（rpage/block 仍由调用方指定）
        String interPosiCode = "";
        String strategyCode = "";
        String coverCode = "";
        String fc = "";
        String fv = "";
        // Extraction matches reportInteractClick: when the response lacks cover data, the codes
        // stay empty and no code keys are put.
        if (response != null && response.hasCoverDataForFirstInterface()) {
            interPosiCode = response.getFirstInterFaceCode();
            strategyCode = response.getStrategyCodeOfFirstInterface();
            coverCode = response.getFirstCoverCodeOfFirstInterface();
            fc = response.getFcForFirstCover();
            fv = response.getFvForFirstCover();
            rseatParams.put("inter_posi_code", interPosiCode);
            rseatParams.put("strategy_code", strategyCode);
            rseatParams.put("cover_code", coverCode);
            rseatParams.put("fc", fc);
            rseatParams.put("fv", fv);
            // 补充 e/bkt/r_area/ext
            PingbackInfo info = response.getCoverPingbackForFirstCover();
            if (info != null) {
                rseatParams.put("e", info.event);
                rseatParams.put("bkt", info.bucket);
                rseatParams.put("r_area", info.area);
                rseatParams.put("ext", info.extra);
            }
        }
        // Extras come after bstp, so a caller can override any key set above.
        rseatParams.put("bstp", "56");
        if (extraParams != null) {
            rseatParams.putAll(extraParams);
        }
        // 如果 block 为空，使用默认值
        if (TextUtils.isEmpty(block)) {
            // Example: interPosiCode "A1" gives block "qiyue_interact_A1". The defaulted block is
            // sent with both pingbacks and logged.
            block = "qiyue_interact_" + interPosiCode;
        }
        // rpage 为空时使用默认值
        PingbackSender.buildPingback("21", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, block, null, rseatParams).send();
        // Both rpage expressions resolve the same way, so "21" and "36" carry the same rpage.
        // rseat is null for both because a show has no seat.
        PingbackSender.buildPingback("36", !TextUtils.isEmpty(rpage) ? rpage : "qy_home", block, null, rseatParams).send();
        logBlockShow(rpage, block, interPosiCode, strategyCode, coverCode,
                extraParams != null ? extraParams.get("s2") : "",
                extraParams != null ? extraParams.get("s3") : "",
                extraParams != null ? extraParams.get("s4") : "",
                fc,
                fv);
    }

    /**
     * The show counterpart of reportInteractClickAt: cover-specific fields come from coverIndex,
     * the interface and strategy codes from the first interface, and the same "21"/"36" pair is
     * sent. No range check is made on coverIndex.
     */
    public static void reportBlockShowAt(
            String rpage,
            String block,
            ActShowResponse response,
            int coverIndex,
            Map<String, String> extraParams
    ) {
        Map<String, String> rseatParams = new HashMap<>();
        String interPosiCode = "";
        String strategyCode = "";
        String coverCode = "";
        String fc = "";
        String fv = "";
        if (response != null && response.hasCoverDataForFirstInterface()) {
            interPosiCode = response.getFirstInterFaceCode();
            strategyCode = response.getStrategyCodeOfFirstInterface();
            coverCode = response.getWhichCoverCodeOfFirstInterface(coverIndex);
            fc = response.getFcForWhichCover(coverIndex);
            fv = response.getFvForWhichCover(coverIndex);
            rseatParams.put("inter_posi_code", interPosiCode);
            rseatParams.put("strategy_code", strategyCode);
            rseatParams.put("cover_code", coverCode);
            rseatParams.put("fc", fc);
            rseatParams.put("fv", fv);
            PingbackInfo info = response.getCoverPingbackForWhichCover(coverIndex);
            if (info != null) {
                rseatParams.put("e", info.event);
                rseatParams.put("bkt", info.bucket);
                rseatParams.put("r_area", info.area);
                rseatParams.put("ext", info.extra);
            }
        }
        // Extras are merged after bstp and override it on a clash.
        rseatParams.put("bstp", "56");
        if (extraParams != null) {
            rseatParams.putAll(extraParams);
        }
        if (TextUtils.isEmpty(block)) {
            block = "qiyue_interact_" + interPosiCode;
        }
        PingbackSender.buildPingback("21", TextUtils.isEmpty(rpage) ? "qy_home" : rpage, block, null, rseatParams).send();
        // rpage36 repeats the default used for the "21" send, so both pingbacks carry the same
        // rpage.
        String rpage36 = !TextUtils.isEmpty(rpage) ? rpage : "qy_home";
        PingbackSender.buildPingback("36", rpage36, block, null, rseatParams).send();
        logBlockShow(rpage, block, interPosiCode, strategyCode, coverCode,
                extraParams != null ? extraParams.get("s2") : "",
                extraParams != null ? extraParams.get("s3") : "",
                extraParams != null ? extraParams.get("s4") : "",
                fc,
                fv);
    }

    /**
     * Holds the flat field map for one pingback, built once by Builder. params is a public raw Map
     * that sendPingback and sendBlockShow copy before sending.
     */
    public static class PingbackParams {
        public Map params;

        /**
         * Fills the map in a fixed order: bstp, rpage, block, the optional fields, then extras.
         * Any extras key, including bstp, rpage or block, therefore overwrites the earlier value.
         * TextUtils.isEmpty treats null and "" alike, so unset optional fields are left out.
         */
        private PingbackParams(Builder builder) {
            Map<String, String> params = new HashMap<>();
            params.put("bstp", "56");
            params.put("rpage", TextUtils.isEmpty(builder.rpage) ? "qy_home" : builder.rpage);
            // The caller's block wins when non-empty. Otherwise, example: block "" with
            // interPosiCode "A1" gives "qiyue_interact_A1".
            String blockParam = !TextUtils.isEmpty(builder.block) ? builder.block : "qiyue_interact_" + builder.interPosiCode;
            params.put("block", blockParam);

            // Only a non-empty rseat is sent, so the "" from reportBlockClick and the unset value
            // from reportBlockShow both leave the key out.
            if (!TextUtils.isEmpty(builder.rseat)) {
                params.put("rseat", builder.rseat);
            }

            if (!TextUtils.isEmpty(builder.interPosiCode)) {
                params.put("inter_posi_code", builder.interPosiCode);
            }
            if (!TextUtils.isEmpty(builder.strategyCode)) {
                params.put("strategy_code", builder.strategyCode);
            }
            if (!TextUtils.isEmpty(builder.coverCode)) {
                params.put("cover_code", builder.coverCode);
            }
            if (!TextUtils.isEmpty(builder.fc)) {
                params.put("fc", builder.fc);
            }
            if (!TextUtils.isEmpty(builder.fv)) {
                params.put("fv", builder.fv);
            }
            if (!TextUtils.isEmpty(builder.e)) {
                params.put("e", builder.e);
            }
            if (!TextUtils.isEmpty(builder.bkt)) {
                params.put("bkt", builder.bkt);
            }
            if (!TextUtils.isEmpty(builder.rArea)) {
                params.put("r_area", builder.rArea);
            }
            if (!TextUtils.isEmpty(builder.ext)) {
                params.put("ext", builder.ext);
            }
            // Extras go last. Their entries are copied into this map, so later changes to the
            // caller's map do not reach this instance.
            if (builder.extras != null) {
                params.putAll(builder.extras);
            }
            this.params = params;
        }

        /**
         * Collects the fields for one PingbackParams. Every field starts as null, and each setter
         * returns this for chaining. build can be called more than once, and each call produces a
         * separate map from the current values.
         */
        public static class Builder {
            private String rpage;
            private String block;
            private String rseat;
            private String interPosiCode;
            private String strategyCode;
            private String coverCode;
            private String fc;
            private String fv;
            private String e;
            private String bkt;
            private String rArea;
            private String ext;
            /**
             * Held by reference until build copies its entries into the new map.
             */
            private Map<String, String> extras;

            public Builder setRpage(String rpage) {
                this.rpage = rpage;
                return this;
            }

            public Builder setBlock(String block) {
                this.block = block;
                return this;
            }

            public Builder setRseat(String rseat) {
                this.rseat = rseat;
                return this;
            }

            public Builder setInterPosiCode(String interPosiCode) {
                this.interPosiCode = interPosiCode;
                return this;
            }

            public Builder setStrategyCode(String strategyCode) {
                this.strategyCode = strategyCode;
                return this;
            }

            public Builder setCoverCode(String coverCode) {
                this.coverCode = coverCode;
                return this;
            }

            public Builder setFc(String fc) {
                this.fc = fc;
                return this;
            }

            public Builder setE(String e) {
                this.e = e;
                return this;
            }

            public Builder setBkt(String bkt) {
                this.bkt = bkt;
                return this;
            }

            public Builder setRArea(String rArea) {
                this.rArea = rArea;
                return this;
            }

            public Builder setExt(String ext) {
                this.ext = ext;
                return this;
            }

            public Builder setExtras(Map<String, String> extras) {
                this.extras = extras;
                return this;
            }

            public PingbackParams build() {
                return new PingbackParams(this);
            }
        }
    }
}
