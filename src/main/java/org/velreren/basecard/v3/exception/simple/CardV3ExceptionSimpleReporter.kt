/*
 * Collects card rendering failures and passes them to the crash reporter installed through init.
 * Layout misses and style-set misses are first buffered per class name in insertion-ordered maps.
 * When a count taken from cloud config is reached, they are sent as one report whose "miss" extra
 * holds a JSON array of page, card, block and element details, and a flag then blocks that kind of
 * report from being sent again. Theme CSS errors are reported on every sampled call, with no
 * buffering. Failures while building a report are swallowed, except in debug mode, where they are
 * rethrown as the matching exception type.
 */
package org.velreren.basecard.v3.exception.simple

import org.json.JSONArray
import org.json.JSONObject
import org.velreren.basecard.common.config.CardSwitch
import org.velreren.basecard.common.utils.CardLogger
import org.velreren.basecard.v3.data.Card
import org.velreren.basecard.v3.data.Page
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.data.element.Element
import org.velreren.basecard.v3.layout.LayoutLoader
import org.velreren.basecard.v3.parser.gson.CardJsonValueConvertUtils

object CardV3ExceptionSimpleReporter {
    val TAG = "CardV3ExceptionSimpleReporter"
    val THEME_CSS_MISS = "layout_error"
    val LAYOUT_CSS_MISS = "layout_miss"
    val CSS_CSS_MISS = "css_miss"
    /**
     * Receives every report built here; while it is null, onException drops reports without error.
     */
    var mCrashReporter: ICrashReporter? = null
    /**
     * Once true, onStyleSetMiss returns at once; nothing shown sets it back, so at most one
     * CSS-miss report is sent.
     */
    private var hasSendCssMissException = false
    private var hasSendLayoutMissException = false
    /**
     * Maps item_class to the details of the first Element or Block seen with that class; it is
     * nulled after each send so the next batch starts empty.
     */
    private var styleSetMissRecord: MutableMap<String, JSONObject>? = null
    /**
     * Maps card_Class to the details of the first card seen with that class; it is nulled after
     * sending, like the style-set record.
     */
    private var layoutMissRecord: MutableMap<String, JSONObject>? = null
    /**
     * Reread from cloud config on each sampled call; the default 1 means the first distinct
     * missing layout triggers the report.
     */
    private var maxLayoutRecordSize = 1
    private var maxStyleSetRecordSize = 50

    class ExceptionInfo {
        var throwAble: Throwable? = null

        /**
         * 业务线
         */
        var bizId: String = "Card"

        /**
         * 子业务线
         */
        var subBizId: String? = "card"

        /**
         * 错误等级
         */
        var level: String? = "0"
        var extInfo: Map<String, String>? = null

        /**
         * Its defaults match the ExceptionInfo defaults, so a report that only sets some fields
         * keeps "Card", "card" and "0" for the others.
         */
        class Builder {
            var bizId = "Card"
            var subBizId = "card"
            var level = "0"
            var throwAble: Throwable? = null

            var extInfo: MutableMap<String, String> = LinkedHashMap()

            fun setBizId(bizId: String): Builder {
                this.bizId = bizId
                return this
            }

            fun setSubBizId(subBizId: String): Builder {
                this.subBizId = subBizId
                return this
            }

            fun setLevel(level: String): Builder {
                this.level = level
                return this
            }

            /**
             * Merges into entries already present, where a repeated key takes the new value; a
             * null map changes nothing.
             */
            fun setExtInfo(extInfo: Map<String, String>?): Builder {
                if (extInfo != null)
                    this.extInfo.putAll(extInfo)
                return this
            }

            /**
             * A pair whose key or value is null is skipped rather than stored.
             */
            fun setExtInfo(key: String?, value: String?): Builder {
                if (key != null && value != null)
                    this.extInfo[key] = value

                return this
            }

            fun setThrowAble(throwAble: Throwable?): Builder {
                this.throwAble = throwAble
                return this
            }

            fun build(): ExceptionInfo {
                val exceptionInfo = ExceptionInfo()
                exceptionInfo.bizId = bizId
                exceptionInfo.subBizId = subBizId
                exceptionInfo.level = level
                exceptionInfo.throwAble = throwAble
                // Hands over this Builder's own map instance, not a fresh map.
                exceptionInfo.extInfo = extInfo
                return exceptionInfo
            }
        }
    }

    interface ICrashReporter {

        fun reporter(exceptionInfo: ExceptionInfo)
    }

    fun createBuilder(): ExceptionInfo.Builder {
        return ExceptionInfo.Builder()
    }

    fun init(iCrashReporter: ICrashReporter) {
        this.mCrashReporter = iCrashReporter
    }

    fun onException(exceptionInfo: ExceptionInfo) {
        mCrashReporter?.reporter(exceptionInfo)
    }

    @Throws(LayoutMissException::class)
    fun onLayoutMiss(card: Card?) {
        if (card == null) return
        try {
            if (hasSendLayoutMissException) {
                return
            }
            // Calls outside the sample bucket record nothing, so the threshold counts only sampled
            // misses.
            if (!CardSwitch.isInSampleBucket(CardSwitch.CloudSwitch.CARD_CSS_REPORT, 100)) return
            // Falls back to 1 when the cloud value is absent or unparsable; a value of "3" means
            // three distinct card classes must miss before a report is sent.
            maxLayoutRecordSize = CardJsonValueConvertUtils.parseInt(
                CardSwitch.getCloudString(CardSwitch.CloudSwitch.CARD_LAYOUT_MISS_REPORT_COUNT),
                1
            )
            if (layoutMissRecord == null) {
                layoutMissRecord = LinkedHashMap()
            }
            // A card class already recorded is not counted again, so the size check below counts
            // distinct classes, not calls.
            if (layoutMissRecord!!.containsKey(card.card_Class)) {
                return
            }
            val info = JSONObject()
            fillCardInfo(card, info)
            layoutMissRecord!![card.card_Class] = info
            // With a threshold of 3, the third distinct class makes the size 3, and the batch is
            // sent.
            if (layoutMissRecord!!.size >= maxLayoutRecordSize) {
                val theme = LayoutLoader.loadLayoutFromCache(
                    LayoutLoader.getBuiltInLayoutName()
                )
                // Despite the helper's name, the array holds the recorded detail objects in
                // insertion order, not the keys.
                val reason = mapKeyToJSONArray(layoutMissRecord).toString()
                CardV3ExceptionSimpleReporter.onException(
                    createBuilder()
                        .setSubBizId(LAYOUT_CSS_MISS)
                        .setLevel("0")
                        .setExtInfo("miss", reason)
                        .setThrowAble(
                            LayoutMissException(
                                "layout_miss_" + (theme?.cssTheme?.getVersion() ?: "unkonwn")
                            ))
                        .build())
                // Clearing the record and then setting the flag means later calls return at the
                // flag check and never rebuild the map.
                layoutMissRecord = null
                hasSendLayoutMissException = true
                CardLogger.logRemote(TAG, "layout_miss  reason:$reason")
            }
        } catch (e: Exception) {
            // In release builds the failure is dropped, and nothing is recorded for this call.
            if (CardLogger.isDebug()) {
                throw LayoutMissException("debug error:" + e.localizedMessage)
            }
        }
    }


    /**
     * Only Element and Block arguments are recorded; any other type returns after the sampling and
     * config steps, without counting.
     */
    fun onStyleSetMiss(any: Any?) {
        if (any == null) {
            return
        }
        try {
            if (hasSendCssMissException) {
                return
            }
            if (!CardSwitch.isInSampleBucket(CardSwitch.CloudSwitch.CARD_CSS_REPORT, 100)) return
            maxStyleSetRecordSize = CardJsonValueConvertUtils.parseInt(
                CardSwitch.getCloudString(CardSwitch.CloudSwitch.CARD_CSS_MISS_REPORT_COUNT),
                50
            )
            if (styleSetMissRecord == null) {
                styleSetMissRecord = LinkedHashMap()
            }
            val info = JSONObject()
            // Elements and Blocks share one map keyed by item_class, so an Element and a Block
            // with the same class count once.
            if (any is Element) {
                if (styleSetMissRecord!!.containsKey(any.item_class)) {
                    return
                }
                // The details are filled before the key is stored, so if filling throws, this
                // class is not recorded and a later call can try it again.
                fillElementInfo(any, info)
                styleSetMissRecord!![any.item_class] = info
            } else if (any is Block) {
                if (styleSetMissRecord!!.containsKey(any.item_class)) {
                    return
                }
                fillBlockInfo(any, info)
                styleSetMissRecord!![any.item_class] = info
            } else {
                return
            }
            // The default threshold of 50 distinct classes makes this batch much larger than the
            // layout batch.
            if (styleSetMissRecord!!.size >= maxStyleSetRecordSize) {
                val theme = LayoutLoader.loadLayoutFromCache(
                    LayoutLoader.getBuiltInLayoutName()
                )
                val reason = mapKeyToJSONArray(styleSetMissRecord).toString()
                CardV3ExceptionSimpleReporter.onException(
                    createBuilder()
                        .setSubBizId(CSS_CSS_MISS)
                        .setLevel("1")
                        .setExtInfo("miss", reason)
                        .setThrowAble(
                            CssMissException(
                                "css_miss_" + (theme?.cssTheme?.getVersion() ?: "unkonwn")
                            ))
                        .build())
                styleSetMissRecord = null
                hasSendCssMissException = true
                CardLogger.logRemote(TAG, "css_miss  reason:$reason")
            }
        } catch (e: Exception) {
            if (CardLogger.isDebug()) {
                throw CssMissException("debug error:" + e.localizedMessage)
            }
        }
    }

    /**
     * There is no flag or deduplication here, so each sampled call with a non-null error sends a
     * separate report.
     */
    fun onThemeCssMiss(error: String?, url: String?) {
        if (error == null) {
            return
        }
        try {
            if (!CardSwitch.isInSampleBucket(CardSwitch.CloudSwitch.CARD_CSS_REPORT, 100)) return
            val theme =
                LayoutLoader.loadLayoutFromCache(
                    LayoutLoader.getBuiltInLayoutName()
                )
            CardV3ExceptionSimpleReporter.onException(
                createBuilder()
                    .setSubBizId(THEME_CSS_MISS)
                    .setLevel("0")
                    .setExtInfo("url", "url:${url}")
                    .setExtInfo("ex", "${error}")
                    .setThrowAble(
                        LayoutErrorException(
                            "layout_error_" + (theme?.cssTheme?.getVersion() ?: "unkonwn")
                        ))
                    .build())
            CardLogger.logRemote(TAG, "layout_error reason:$error,url:$url")
        } catch (e: Exception) {
            if (CardLogger.isDebug()) {
                throw LayoutErrorException("debug error:" + e.localizedMessage)
            }
        }
    }

    /**
     * Writes page, card and block fields into one flat object in that order; missing parts become
     * empty strings.
     */
    private fun fillBlockInfo(block: Block?, json: JSONObject) {
        fillCardInfo(block?.card, json)
        json.put("block_id", block?.block_id ?: "")
        json.put("block_type", block?.block_type ?: "")
        json.put("block_class", block?.item_class ?: "")
    }

    private fun fillCardInfo(card: Card?, json: JSONObject) {
        fillPageInfo(card?.page, json)
        json.put("card_class", card?.card_Class ?: "")
        json.put("card_type", card?.card_Type ?: "")
        json.put("card_id", card?.id ?: "")
    }

    private fun fillElementInfo(any: Element, json: JSONObject) {
        // The element's item must be a Block; any other item throws here, and onStyleSetMiss's
        // catch then handles the failure.
        fillBlockInfo(any.item as Block, json)
        json.put("element_id", any.id)
        json.put("element_class", any.item_class)
    }

    /**
     * Page fields are read through pageBase, except page_url, which comes from request_url on the
     * page itself.
     */
    private fun fillPageInfo(card: Page?, json: JSONObject) {
        json.put("page_id", card?.pageBase?.getPageId() ?: "")
        json.put("page_name", card?.pageBase?.page_name ?: "")
        json.put("page_url", card?.request_url ?: "")
        json.put("next_url", card?.pageBase?.next_url ?: "")
    }

    /**
     * A null map gives an empty array.
     */
    private fun mapKeyToJSONArray(map: Map<String, JSONObject>?): JSONArray {
        val array = JSONArray()
        map?.onEach { item ->
            array.put(item.value)
        }
        return array
    }

}
