/*
 * Singleton function that reads a JSON element as a string through Gson's asString.
 */
package com.galrivan.iv.search.voice.model

import com.google.gson.JsonElement

internal object RequestListAsString : (JsonElement) -> String {
    override operator fun invoke(element: JsonElement): String {
        return element.asString
    }
}
