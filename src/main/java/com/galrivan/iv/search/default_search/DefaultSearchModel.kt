/*
 * Rotates default search-box hint words per channel: a network reply fills a per-channel
 * DefaultSearchBlock, and a main-looper Handler shows its next word every five seconds and
 * refetches every minute. The block cache lives in the companion object, so all instances share
 * it. Words reach the outside callback only between onResume and onPause, and onPause cancels the
 * request and both timers. Callers are expected to set the channel and callback before the owning
 * lifecycle resumes, since onResume starts the first fetch.
 */
package com.galrivan.iv.search.default_search

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.context.AppContext
import app.passport2.PassportHelper
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import org.json.JSONArray
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerLog
import search.keyword.KeywordRegistry
import search.keyword.SearchWordParams

/**
 * Message what-code that triggers a full refetch of the word list.
 */
private const val TYPE_REQUEST = 100

/**
 * Message what-code that rotates to the next cached word without a network call.
 */
private const val TYPE_CHANGE = 101

/**
 * The handler schedules refetches with the literal 60_000, which equals this value.
 */
private const val REQUEST_INTERVAL = 60_000L

private const val CHANGE_INTERVAL = 5_000L

class DefaultSearchModel : Handler.Callback, LifecycleObserver {

    fun interface WordCallback {
        fun defaultWords(word: String)
    }

    private var mChannel: String? = null
    private var netHandler: NetworkClient.Cancelable? = null
    private var mCallback: WordCallback? = null
    private var isOnResume = false
    internal var mHandler: Handler? = Handler(Looper.getMainLooper(), this)

    /**
     * Gate for every delivery, so a rotation or reply that lands after onPause is not passed on.
     */
    private val internalCallback = WordCallback { keyWord ->
        if (isOnResume) {
            mCallback?.defaultWords(keyWord)
        }
    }

    /**
     * Shows the cached current word at once, then refetches; an empty channel is treated as "0".
     * On the very first call the new block has no data, so the callback receives "" until the
     * reply arrives.
     */
    fun getDefaultSearchWords() {
        val ch = if (TextUtils.isEmpty(mChannel)) "0" else mChannel!!
        val url = getDefaultUrl(ch)
        val headers = mutableMapOf<String, String>()
        val params = mutableMapOf<String, String>()
        // Only one request is kept in flight; a newer call replaces the older one.
        netHandler?.cancel()
        var block = cache[ch] ?: DefaultSearchBlock(ch).apply {
            cache[ch] = this
        }
        block.next(true, internalCallback)
        netHandler = NetworkClient.getInstance().enqueueGet(url, headers, params, object :
            ResultCallback<JSONObject>() {
            override fun onResult(result: ApiResponse<JSONObject>?) {
                SpeakerLog.debug(TAG, "onResult: result:${result?.isSuccess()}")
                if (result?.isSuccess() == true) {
                    result.result?.let {
                        val datas = it.optJSONArray("data") ?: JSONArray()
                        val tempData = mutableListOf<JSONObject>()
                        for (i in 0 until datas.length()) {
                            val obj = datas.optJSONObject(i)
                            obj?.let { tempData.add(it) }
                        }
                        // Entries whose "query" is missing become "" from optString, and
                        // associateBy keeps the last entry when two share a keyword.
                        val wordMap = tempData.map { test ->
                            val query = test.optString("query")
                            val suggestInfo = test.optString("str_suggest_info")
                            SearchWordParams(query, suggestInfo)
                        }
                        KeywordRegistry.wordMap
                            .putAll(wordMap.associateBy({ it.keyword }, { it }))
                        // The block belongs to the channel the request was made for
                        val channelBlock = cache[ch] ?: DefaultSearchBlock(ch).apply {
                            cache[ch] = this
                        }
                        channelBlock.data = wordMap.map { it.keyword }
                        // Passing false keeps the rotation rhythm: if a word was shown 2s ago,
                        // this returns 3000 so the next change lands 5s after the previous one.
                        val nextInterval = channelBlock.next(false, internalCallback)
                        Log.i(TAG, "onResult: $nextInterval")
                        mHandler?.removeMessages(TYPE_CHANGE)
                        mHandler?.sendEmptyMessageDelayed(TYPE_CHANGE, nextInterval)
                    }
                }

            }
        })

        mHandler?.removeMessages(TYPE_CHANGE)
        // Fallback timers, used when the reply fails or never arrives.
        mHandler?.sendEmptyMessageDelayed(TYPE_CHANGE, 5_000)
        mHandler?.removeMessages(TYPE_REQUEST)
        mHandler?.sendEmptyMessageDelayed(TYPE_REQUEST, 60_000)
    }

    fun getDefaultUrl(channel: String): String {
        return "https://search.video.provider.example/q?if=defaultQuery&platform=76&channel=$channel&is_qipu_platform=1&u=${
            QyContext.getQiyiId(QyContext.getAppContext())
        }&pu=${PassportHelper.getUserName()}&version=${AppContext.getVersionName()}"
    }

    /**
     * Always returns true, marking the message as handled here.
     */
    override fun handleMessage(msg: Message): Boolean {
        SpeakerLog.debug(TAG, "handleMessage: doRefresh")
        when (msg.what) {
            TYPE_REQUEST -> {
                if (isOnResume)
                    getDefaultSearchWords()
            }
            TYPE_CHANGE -> {
                if (isOnResume) {
                    var block = cache[if (TextUtils.isEmpty(mChannel)) "0" else mChannel!!]
                    // An empty block counts as missing, so rotation turns into a refetch until
                    // words exist.
                    if (block?.data.isNullOrEmpty()) {
                        block = null
                    }
                    if (block == null) {
                        getDefaultSearchWords()
                    } else {
                        // Forced, so the word is re-sent even within five seconds; it only
                        // advances once five seconds have passed.
                        block.next(true, internalCallback)
                    }
                    mHandler?.removeMessages(TYPE_CHANGE)
                    mHandler?.sendEmptyMessageDelayed(TYPE_CHANGE, 5_000)
                }

            }
        }

        return true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        SpeakerLog.debug(TAG, "onPause: ")
        Log.i(TAG, "onPause: $mChannel")
        isOnResume = false
        // Skips the cancel when the last request was already cancelled.
        if (netHandler?.isCanceled == false) {
            SpeakerLog.debug(TAG, "onPause: cancle")
            netHandler?.cancel()
        }
        mHandler?.removeMessages(TYPE_REQUEST)
        mHandler?.removeMessages(TYPE_CHANGE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        SpeakerLog.debug(TAG, "onResume: ")
        Log.i(TAG, "onResume: $mChannel")
        isOnResume = true
        getDefaultSearchWords()
    }

    /**
     * Only drops the outside callback; pending handler messages and the shared cache are left as
     * they are.
     */
    fun release() {
        mCallback = null
    }

    fun requestIfChannelChanged(channel: String?) {
        // Null, non-numeric, negative and 37 all become 0; "05" becomes "5", so equal numbers
        // compare as equal strings.
        val c = if (channel?.toIntOrNull().let { it == null || it < 0 || it == 37 }) {
            0
        } else {
            channel!!.toInt()
        }
        // mChannel starts null, so the first call always fetches.
        if (c.toString() != mChannel) {
            mChannel = c.toString()
            getDefaultSearchWords()
        }
    }

    /**
     * Same normalization as requestIfChannelChanged, but no fetch; the next onResume or timer uses
     * the new channel.
     */
    fun setChannelAndCallback(channel: String, callback: WordCallback) {
        val c = if (channel.toIntOrNull().let { it == null || it < 0 || it == 37 }) {
            0
        } else {
            channel.toInt()
        }
        mChannel = c.toString()
        mCallback = callback
    }


    companion object {
        const val TAG = "DefaultSearchModel"
        /**
         * Keyed by the normalized channel string and shared process-wide; nothing shown here
         * removes entries.
         */
        private val cache = HashMap<String, DefaultSearchBlock>()
    }

    private class DefaultSearchBlock(val ch: String) {
        var nextIndex: Int = 0
            get() {
                return field
            }
        var preTime: Long = 0
        /**
         * On replacement, the index follows the previously current word if it sits past position 0
         * in the new list. Example: old ["a","b","c"] at index 2, new ["x","c"] gives index 1; a
         * word that is absent (-1) or at position 0 gives 0.
         */
        var data: List<String> = listOf()
            set(value) {
                val last = field
                field = value
                // Keep pointing at the previously current word if it is still present
                val index = last.getOrNull(nextIndex)?.let { value.indexOf(it) } ?: 0
                nextIndex = if (index > 0) {
                    index
                } else {
                    0
                }
            }

        /**
         * Returns milliseconds until the next rotation is due. A null callback gets the full
         * interval with no other effect, and empty data clears the hint with "".
         */
        fun next(forceRefresh: Boolean, callback: WordCallback?): Long {
            Log.i(TAG, "next: ch=${ch}, forceRefresh=${forceRefresh}")
            if (callback == null) return CHANGE_INTERVAL
            if (data.isEmpty()) {
                callback.defaultWords("")
                return CHANGE_INTERVAL
            }
            val cur = SystemClock.elapsedRealtime()
            // Five seconds or more have passed, so the index advances by one and wraps. Example:
            // size 3 at index 2 moves to 0 and shows data[0].
            return if (cur > preTime && cur - preTime >= 5_000) {
                callback.defaultWords(if (nextIndex > data.size) {
                    nextIndex = 1
                    data[0]
                } else {
                    nextIndex = (nextIndex + 1) % (data.size)
                    data[nextIndex]
                })
                preTime = cur
                CHANGE_INTERVAL
            } else {
                val s = if (nextIndex > data.size) {
                    nextIndex = 1
                    data[0]
                } else {
                    data[nextIndex % (data.size)]
                }
                // Also shows the word when the clock has not moved past preTime; otherwise it
                // returns the time left, e.g. 3800 when the last word was shown 1200ms ago.
                if (forceRefresh || !(cur > preTime && cur - preTime < 5_000)) {

                    callback.defaultWords(s)
                    preTime = cur
                    CHANGE_INTERVAL
                } else {
                    CHANGE_INTERVAL - (cur - preTime)
                }
            }
        }


    }
}
