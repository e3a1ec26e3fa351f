package com.galrivan.iv.search.voice.model

import com.galrivan.iv.search.voice.model.base.SearchViewData

/**
 * The results of one voice search, fetched a page at a time.
 */
interface VoiceSearchModel {
    /**
     * Fetches the next page; the callback gets exactly one answer.
     */
    fun search(callback: Callback2)

    /**
     * The text the user said.
     */
    fun getQuery(): String

    /**
     * Stops any request in flight; no callback follows.
     */
    fun destroy()

    interface Callback2 {
        fun onFailure(message: String)

        fun onSuccess(list: List<SearchViewData>)
    }

    /**
     * The same answers, for callers that only need to know whether the search found something.
     */
    interface Callback : Callback2
}
