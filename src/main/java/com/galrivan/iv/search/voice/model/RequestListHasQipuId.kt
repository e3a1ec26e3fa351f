/*
 * Singleton predicate that is true when a JSON object has a "qipuId" key, whatever its value.
 */
package com.galrivan.iv.search.voice.model

import com.google.gson.JsonObject

internal object RequestListHasQipuId : (JsonObject) -> Boolean {
    override operator fun invoke(jsonObject: JsonObject): Boolean {
        return jsonObject.has("qipuId")
    }
}
