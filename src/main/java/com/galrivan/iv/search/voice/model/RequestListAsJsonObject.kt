/*
 * Singleton function that casts a JSON element to JsonObject; Gson throws when it is not an
 * object.
 */
package com.galrivan.iv.search.voice.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal object RequestListAsJsonObject : (JsonElement) -> JsonObject {
    override operator fun invoke(element: JsonElement): JsonObject {
        return element.asJsonObject
    }
}
