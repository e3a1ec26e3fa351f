/*
 * Null-safe predicate that is true only for a non-null element that is a JSON object.
 */
package com.galrivan.iv.search.voice.model

import com.google.gson.JsonElement

internal object RequestListIsJsonObject : (JsonElement?) -> Boolean {
    override operator fun invoke(element: JsonElement?): Boolean {
        return element != null && element.isJsonObject
    }
}
