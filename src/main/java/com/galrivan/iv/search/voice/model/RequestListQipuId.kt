/*
 * Singleton function that returns an object's "qipuId" member, or null when that key is absent.
 */
package com.galrivan.iv.search.voice.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal object RequestListQipuId : (JsonObject) -> JsonElement? {
    override operator fun invoke(jsonObject: JsonObject): JsonElement? {
        return jsonObject.get("qipuId")
    }
}
