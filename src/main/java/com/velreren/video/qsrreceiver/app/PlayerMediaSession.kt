/*
 * Acts as a singleton player controller that mirrors the current media and playback state into two
 * shared mutable objects, mediaInfo and playStatus. After every update it calls
 * IQYSMediaSessionNative.pushMediaUpdates. onResume, setPlayData and onPlayerInfoChanged fill
 * mediaInfo. setPlaybackFlags sets status 1 or 2 along with progress and total, while pause5,
 * setObserver, stop and release reset status to 0. Both objects are returned by reference through
 * the getters and serialised to JSON by their toJsonString methods.
 */
package com.velreren.video.qsrreceiver.app

import app.startup.TailDigitChecks
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import org.teldetix.video.mode.PlayData
import org.json.JSONObject
import player2.BasePlayerController
import player2.PlayerController

/**
 * 把播放器的媒体信息与播放状态同步给 IQYSMediaSessionNative。
 */
object PlayerMediaSession : BasePlayerController() {

    override fun init() {
    }

    private val mediaInfo = MediaInfo("", "")
    private val playStatus = PlayStatus("", 0, false, 0, 0)
    override fun isSuspended(): Boolean {
        return true
    }

    override fun attachControls(c: PlayerController.PlaybackControls?) {
        super.attachControls(c)

    }

    override fun setActive(active: Boolean) {
        super.setActive(active)

    }

    override fun onResume() {
        super.onResume()
        mediaInfo.nextTvid = ""
        // controls must already be attached here and in setPlaybackFlags, because the !! throws
        // NullPointerException otherwise.
        mediaInfo.tvid = controls!!.mediaInfo.tvId.toString()
        mediaInfo.aid = controls!!.mediaInfo.fileSize.toString()
        mediaInfo.cid = controls!!.mediaInfo.currentBitRate.toString()
        playStatus.tvid = controls!!.mediaInfo.tvId.toString()
        IQYSMediaSessionNative.pushMediaUpdates()
    }

    override fun setPlayData(data: PlayData?) {
        super.setPlayData(data)
        // A null data, or a null tvId, clears nextTvid to an empty string.
        mediaInfo.nextTvid = data?.tvId ?: ""
        IQYSMediaSessionNative.pushMediaUpdates()
    }

    override fun onPlayerInfoChanged(flag: Boolean, info: PlayerInfo?) {
        super.onPlayerInfoChanged(flag, info)
        val album = info?.albumInfo
        // An album id that does not parse as a Long is checked as 0.
        val isEpisodic = album != null && TailDigitChecks.isEpisodicAlbum(album.id.toLongOrNull() ?: 0L)
        // 剧集类专辑且视频带 sourceId 时，按来源信息展示
        val useSource = isEpisodic && !info?.videoInfo?.sourceId.isNullOrEmpty()

        val displayTitle = when {
            album == null -> null
            // Each candidate is trimmed and skipped when blank. With a source, the order is
            // sourceText, then shortTitle. Otherwise it is shortTitle, then title.
            useSource -> album.sourceText?.trimToNull() ?: album.shortTitle?.trimToNull()
            else -> album.shortTitle?.trimToNull() ?: album.title?.trimToNull()
        }

        val displaySubtitle = when {
            info?.videoInfo == null -> null
            useSource -> {
                val phase = info.videoInfo.phaseName?.trimToNull()
                // For example, phase "第2季" and label "第2季 上" keep the label as is, while label "上"
                // becomes "第2季 上". If there is no label, the subtitle falls back to displayTitle.
                if (phase != null) {
                    val label = info.albumInfo?.shortTitle?.trimToNull()
                        ?: info.videoInfo.subtitle?.trimToNull()
                    if (label == null) displayTitle
                    else if (!matchesPrefix(label, phase)) "$phase $label"
                    else label
                } else {
                    info.videoInfo.subtitle?.trimToNull() ?: displayTitle
                }
            }
            // For example, order 5 with subtitle "开端" gives "第5集 开端". With no subtitle the result
            // keeps its trailing space.
            isEpisodic ->
                "第${info.videoInfo.order}集 " + (info.videoInfo.subtitle?.trimToNull() ?: "")
            else -> album?.tvfcs?.trimToNull()
        }

        // Unlike the fields below, tvid is cleared when info or videoInfo is null instead of
        // keeping its previous value.
        mediaInfo.tvid = info?.videoInfo?.id.orEmpty()
        mediaInfo.aid = info?.albumInfo?.id ?: mediaInfo.aid
        mediaInfo.title = info?.videoInfo?.title ?: mediaInfo.title
        mediaInfo.pic = info?.videoInfo?.img ?: mediaInfo.pic
        // The fallback reads pic after the line above has already updated it, so a missing album
        // image takes the new video image.
        mediaInfo.albumPic = info?.albumInfo?.img ?: mediaInfo.pic
        mediaInfo.cid = info?.albumInfo?.cid?.toString() ?: mediaInfo.cid
        mediaInfo.displayTitle = displayTitle.orEmpty()
        mediaInfo.displaySubtitle = displaySubtitle.orEmpty()

        IQYSMediaSessionNative.pushMediaUpdates()
    }

    fun getMediaInfo(): MediaInfo {
        return mediaInfo
    }

    fun getPlayStatus(): PlayStatus {
        return playStatus
    }

    override fun setPlaybackFlags(playing: Boolean, flag: Boolean, audioMode: Boolean) {
        super.setPlaybackFlags(playing, flag, audioMode)
        // Status codes used here are 1 for playing, 2 for not playing, and 0 for stopped, paused
        // or released.
        playStatus.status = if (playing) 1 else 2
        playStatus.isAudioMode = audioMode
        // toInt keeps only the low 32 bits, so values above Int.MAX_VALUE wrap.
        playStatus.progress = controls!!.mediaInfo.currentPosition.toInt()
        playStatus.total = controls!!.mediaInfo.duration.toInt()
        IQYSMediaSessionNative.pushMediaUpdates()
    }

    override fun setup() {

    }

    override fun pause5() {
        playStatus.status = 0
        IQYSMediaSessionNative.pushMediaUpdates()

    }

    override fun setObserver(observer: PlayerController.PlayerObserver) {
        playStatus.status = 0
        IQYSMediaSessionNative.pushMediaUpdates()

    }

    override fun stop() {
        playStatus.status = 0
        IQYSMediaSessionNative.pushMediaUpdates()
    }

    override fun release() {
        super.release()
        playStatus.status = 0
        IQYSMediaSessionNative.pushMediaUpdates()
    }

    fun getCurrentPosition2(): Int? {
        // Returns null when controls are missing or invalid, rather than throwing.
        return controls?.takeIf { it.isValid }?.run { mediaInfo?.currentPosition?.toInt() }
    }

    fun isSessionValid() = controls?.isValid == true

    private val fullwidthBrackets = mapOf('(' to '（', ')' to '）')

    /**
     * Compares the first prefix.length characters of label with prefix. A half-width '(' or ')' on
     * one side matches its full-width '（' or '）' on the other, so "第1季(上)" counts as a prefix of
     * "第1季（上）篇". Any other mismatch, or a label shorter than prefix, gives false.
     */
    private fun matchesPrefix(label: String, prefix: String): Boolean {
        if (label.length < prefix.length) return false
        for (i in prefix.indices) {
            val lc = label[i]
            val pc = prefix[i]
            if (lc == pc) continue
            val lMapped = fullwidthBrackets[pc]   // [标签字符, 前缀字符] 看双方是否属于全角半角配对
            val rMapped = fullwidthBrackets[lc]
            if (lMapped != lc && rMapped != pc) return false
        }
        return true
    }

    /**
     * Maps null, empty and whitespace-only strings to null, so they drop through the ?: chains
     * above.
     */
    fun String?.trimToNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * 播放状态
     */
    data class PlayStatus(
        // 当前播放tvid
        var tvid: String,
        var status: Int,
        // 是否为听电影模式
        var isAudioMode: Boolean,
        // 播放进度
        var progress: Int,
        var total: Int
    ) {
        /**
         * One JSONObject is reused and each call overwrites the same four keys, so tvid is never
         * serialised.
         */
        private val json = JSONObject()
        fun toJsonString(): String {
            json.put("status", status)
            json.put("isAudioMode", isAudioMode)
            json.put("progress", progress)
            json.put("total", total)
            return json.toString()
        }

        companion object
    }

    /**
     * When aid is not given it defaults to tvid. The instance in this object starts with both
     * empty.
     */
    data class MediaInfo(
        var nextTvid: String,
        var tvid: String,
        var aid: String = tvid,
        var title: String = "",
        var pic: String = "", // 封面
        var albumPic: String = "", // 封面
        var cid: String = "",
        var displayTitle: String = "",
        var displaySubtitle: String = "",
    ) {
        /**
         * Reused across calls. Every field is written each time, so the output always reflects the
         * current values.
         */
        private val json = JSONObject()

        // 转成 JSON 字符串
        fun toJsonString(): String {
            json.put("nextTvid", nextTvid)
            json.put("tvid", tvid)
            json.put("aid", aid)
            json.put("title", title)
            json.put("pic", pic)
            json.put("albumPic", albumPic)
            json.put("cid", cid)
            json.put("displayTitle", displayTitle)
            json.put("displaySubtitle", displaySubtitle)
            return json.toString()
        }
    }
}
