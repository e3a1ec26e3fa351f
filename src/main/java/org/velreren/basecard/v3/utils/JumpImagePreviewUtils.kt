/*
 * Fills an image-preview event's data with a list of picture URLs and the position of the tapped
 * picture. It acts only for qualifying blocks whose event has action type 694 and no "pics" entry
 * yet. Pictures come from the card's kv "pics" JSON when that parses. Otherwise one entry is built
 * per matching block on the same card. The index is the tapped block's position among the matching
 * blocks, and both values are written into the event with putData.
 */
package org.velreren.basecard.v3.utils

import android.text.TextUtils
import app.error.ErrorReporter
import org.json.JSONArray
import org.json.JSONObject
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.data.event.Event
import org.velreren.basecard.v3.data.event.EventData
import app.logging.Logger2

class JumpImagePreviewUtils {

    /**
     * 单图block, 点击跳转大图预览页，需要把当前Card页面所有单图block作为数据填充给事件694的传参部分
     */
    companion object {
        const val TAG = "JumpImagePreviewUtils"
        @JvmStatic
        fun fill694EventDatas(block: Block?, data: EventData<*, *>?, blockFilter: ((Block) -> Boolean)?) {
            // Block types 1229, 1243 and 1245 qualify directly, 1256 only when its other
            // "block_type" is "image", and any block whose card alias matches qualifies as well.
            var useBlock = block != null && (block.block_type == 1229 || block.block_type == 1243 || block.block_type == 1245)
            useBlock = useBlock || block != null && block.block_type == 1256
                    && "image" == block.getValueFromOther("block_type")
            useBlock = useBlock || block?.card != null && TextUtils.equals(block.card.alias_name, "new_movie_material_float_image")

            if (useBlock) {
                val event = data?.event
                if (data == null || event == null || event.action_type != 694) {
                    return
                }
                val eventData = event.eventData
                val pics = eventData?.get("pics")
                // pics already filled, nothing to do
                if (pics != null) {
                    return
                }
                Logger2.debug(TAG, "fill694EventDatas>>>")
                if (block == null) {
                    return
                }
                var jsn = JSONArray()
                val picsStr = block.card?.getValueFromKv("pics") ?: ""
                // Stays false when the kv value is empty or fails to parse; jsn is then still an
                // empty array and is filled from blocks below.
                var parsedJsonSuccess = false
                if (!TextUtils.isEmpty(picsStr)) {
                    try {
                        jsn = JSONArray(picsStr)
                        parsedJsonSuccess = true
                    } catch (e: Exception) {
                        ErrorReporter.report(e)
                    }
                }
                // Stays 0 when the card or its block list is null, or when the tapped block is not
                // among the matches.
                var index = 0
                val card = block.card
                val blockList = card?.blockList

                if (null != card && null != blockList) {
                    val result = ArrayList<Block>()
                    for (innerBlock in blockList) {
                        var useCurrentBlock = false
                        // The rule is picked by the tapped block's type, not the inner block's:
                        // 1229 and 1256 match blocks marked "image", all others match blocks with
                        // images and no video, and a non-null blockFilter replaces either rule.
                        when (block.block_type) {
                            1229, 1256 -> {
                                useCurrentBlock = if (null == blockFilter) {
                                    TextUtils.equals("image", innerBlock.other?.get("block_type"))
                                } else {
                                    blockFilter.invoke(innerBlock)
                                }
                            }
                            else -> useCurrentBlock = if (null == blockFilter) {
                                !CollectionUtils.isCollectionEmpty(innerBlock.imageItemList)
                                        && CollectionUtils.isCollectionEmpty(innerBlock.videoItemList)
                            } else {
                                blockFilter.invoke(innerBlock)
                            }
                        }

                        if (useCurrentBlock) {
                            result.add(innerBlock)
                        }
                    }
                    for ((i, item)
                    in result.withIndex()) {
                        val pic = JSONObject()
                        // With matches [A, B, C] and B tapped, index becomes 1, matching B's entry
                        // in a pics array built from the same list.
                        if (item == block) {
                            index = i
                        }
                        // only build pics from blocks when the card kv had none
                        if (!parsedJsonSuccess) {
                            // Only the first image of each matching block becomes a pic entry of
                            // the form {"url": ...}.
                            val img = item.imageItemList[0]
                            pic.put("url", img?.url)
                            jsn.put(pic)
                        }
                    }
                }

                // Both keys are written even when no block list was scanned, giving index 0 and
                // jsn as it stands, "[]" or the parsed kv array.
                event.putData("index", index)
                event.putData("pics", jsn.toString())
                // Copies the event's eventData onto its Data object, or onto a new Data when
                // event.data is null.
                val ed = event.data ?: Event.Data()
                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "fill694EventDatas>>>:pics:" + jsn)
                }
                ed.setEventData(event.eventData)
            }
        }
    }
}
