/*
 * Turns a JSON search response into a list of view rows for the search screen. parse reads the
 * whole stream into one string and requires a JSON object at the root. parseEpg takes its "epg"
 * array and first reorders it against the constructor's "episodes" list. parseItemList then tries
 * each element as an actor card and otherwise as an album show, album TV, video or short-video
 * item, in that order. toViewData maps each parsed item to a card type, using the constructor's
 * "isPreciseResult" flag. VideoJsonFixer supplies the field reads that every check relies on.
 */
package json.util

import android.text.TextUtils
import android.util.Log
import app.startup.StreamUtils
import app.startup.TailDigitChecks
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.galrivan.iv.ivcore.network.IDataFactory
import com.galrivan.iv.search.voice.model.base.BaseSearchItemData
import com.galrivan.iv.search.voice.model.base.SearchItemData
import com.galrivan.iv.search.voice.model.base.SearchViewData
import org.velreren.speaker.SpeakerLog
import search.items.ActorItem
import search.items.AlbumShowItem
import search.items.AlbumTvItem
import search.items.BaseVideoItem
import search.items.EndItem
import search.items.ShortVideoItem
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * mResult is a separate response object that may be null; only its "episodes" array and
 * "isPreciseResult" flag are read, and a null mResult skips both.
 */
class SearchResultFactory(private val mResult: JsonObject?) : IDataFactory<List<SearchViewData>>() {

    /**
     * Copies the common fields from fixed JSON keys. It rejects the element when both "qipuId" and
     * "albumId" read as 0; the other readers depend on that null to drop the element.
     */
    private fun <I : BaseSearchItemData> fillBaseFields(
        item: I,
        data: JsonObject
    ): I? {
        item.playCount = getLongField(data, "qipuId")
        item.duration = getLongField(data, "albumId")
        item.title = firstStringField(data, "name")
        item.subtitle = firstStringField(data, "shortName")

        item.iconId = getLongField(data, "iconId").toInt()

        item.updateTime = getLongField(data, "sourceCode")
        item.episodeCount = getLongField(data, "contentType").toInt()
        item.rank = getLongField(data, "chnId").toInt()
        item.desc = firstStringField(data, "focus")
        item.extra = firstStringField(data, "score")
        item.timestamp = getLongField(data, "hot")

        if (item.playCount == 0L && item.duration == 0L) {
            SpeakerLog.info(TAG, "parseVideoItemFrom: ignore video $data")
            return null
        }

        return item
    }

    /**
     * Fills the base fields and then the shared video fields. Callers may overwrite area, score
     * and title4 afterwards with rules of their own.
     */
    private fun <I : BaseVideoItem> fillVideoFields(
        data: JsonObject,
        item: I
    ): I? {
        fillBaseFields(item, data) ?: return null
        item.year = buildTagLabel(data)

        item.cover = joinCastNames(data, "director")
        if (!TextUtils.isEmpty(item.cover)) {
            // The label prefixes in desc2 and director are set only when the matching cast string
            // is non-empty, so blank cast entries get no label.
            item.desc2 = "导演："
        }

        item.actors = joinCastNames(data, "mainActor")
        if (!TextUtils.isEmpty(item.actors)) {
            item.director = "主演："
        }

        // Album content prefers album artwork and otherwise prefers "pic". The first non-empty key
        // in the list wins; if none is non-empty the result is null.
        item.title4 = if (isAlbumContent(data)) {
            firstNonEmptyString(data, "albumPic", "albumCover", "posterPic", "pic")
        } else {
            firstNonEmptyString(data, "pic", "posterPic", "albumPic", "albumCover")
        }

        item.category = getScore(data)

        item.score = firstStringField(data, "name")

        return item
    }

    private fun parseVideoItem(data: JsonObject): SearchItemData? {
        // Accepted only when the qipuId check passes, "isPpcForIV" is true and contentType is 1.
        if (isNonPpcItem(data) || !isVideoContent(data)) {
            SpeakerLog.info(TAG, "parseVideoItemFrom: ignore ${getLongField(data, "qipuId")}")
            return null
        }

        return fillVideoFields(data, BaseVideoItem(data))?.also { it.area = formatDuration(data) ?: "" }
    }

    private fun parseEpg(epgs: JsonElement): List<SearchViewData> {
        val raw = epgs.asJsonObject
        val epg = raw.get("epg")
        // A missing or non-array "epg" gives an empty list rather than an error.
        if (epg == null || !epg.isJsonArray) {
            return ArrayList()
        }
        val dataList = ArrayList<SearchItemData>()
        val epgJA = epg.asJsonArray
        if (epgJA.size() != 0) {
            // Reordering has to happen before parsing, because parseItemList keeps array order in
            // dataList and so in the views.
            mergeEpisodes(
                epgJA,
                if (mResult != null) mResult["episodes"]?.asJsonArray else null
            )
            parseItemList(epg, dataList, 0)
        } else {
            // An empty "epg" array still yields one EndItem built from the root object.
            dataList.add(EndItem(raw))
        }

        // The precise-result flag decides whether album items are built as single-show or single-TV cards
        val isPrecise = mResult?.get("isPreciseResult")?.asBoolean ?: false
        val views = ArrayList<SearchViewData>()
        for (data in dataList) {
            toViewData(data, isPrecise)?.let {
                views.add(it)
            }
        }
        return views
    }

    @Throws(IDataFactory.ParseException::class, IOException::class)
    override fun parse(input: InputStream): List<SearchViewData> {
        val buffer = ByteArrayOutputStream()
        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        StreamUtils.copy(input, buffer)
        val result = buffer.toString()
        val parse = JsonParser().parse(result)
        if (!parse.isJsonObject) {
            throw IDataFactory.ParseException("parse data error! >> $result")
        }
        return parseEpg(parse)
    }

    /**
     * Any item type outside the five handled ones maps to null, and parseEpg drops those items.
     */
    private fun toViewData(data: SearchItemData, isPrecise: Boolean): SearchViewData? =
        when (data.itemType) {
            SearchItemData.ItemType.SHORT_VIDEO -> SearchViewData(
                SearchViewData.ViewType.CARD_SHORT_VIDEOS,
                data
            )
            SearchItemData.ItemType.VIDEO -> SearchViewData(
                SearchViewData.ViewType.CARD_VIDEOS,
                data
            )
            // Album shows and album TV items become single-item cards only for precise results;
            // otherwise they join the generic video cards.
            SearchItemData.ItemType.ALBUM_SHOW -> if (isPrecise) {
                SearchViewData(SearchViewData.ViewType.CARD_SINGLE_SHOWS, data)
            } else {
                SearchViewData(SearchViewData.ViewType.CARD_VIDEOS, data)
            }
            SearchItemData.ItemType.ALBUM_TV -> if (isPrecise) {
                SearchViewData(SearchViewData.ViewType.CARD_SINGLE_TV, data)
            } else {
                SearchViewData(SearchViewData.ViewType.CARD_VIDEOS, data)
            }
            SearchItemData.ItemType.ACTOR -> {
                SearchViewData(SearchViewData.ViewType.CARD_ACTORS, data)
            }
            else -> {
                null
            }
        }

    /**
     * Appends into the caller's list, and actor cards recurse back into it. Both a non-array input
     * and an empty array are logged and ignored.
     */
    private fun parseItemList(
        raw: JsonElement?,
        dataList: MutableList<SearchItemData>,
        level: Int
    ) {
        if (raw == null || !raw.isJsonArray) {
            Log.w(TAG, "parseResultList: ignore epgs = $raw")
            return
        }
        // The array is passed through VideoJsonFixer before any element is read.
        VideoJsonFixer.fixAll(raw)
        val array = raw.asJsonArray
        if (array.size() == 0) {
            Log.w(TAG, "parseResultList: ignore epgs = $raw")
            return
        }
        for (child in array) {
            if (!child.isJsonObject) {
                Log.w(TAG, "parseResultList: ignore epg = $child")
                continue
            }
            val obj = child.asJsonObject
            val actors = parseActorCard(obj, level)
            if (actors != null) {
                // Items equal to ones in the actor list are removed first. The card's items
                // therefore appear once, after everything already collected.
                dataList.removeAll(actors)
                dataList.addAll(actors)
                continue
            }

            // The first parser that returns non-null wins, so an element matching several rules
            // takes the earliest one.
            val item: SearchItemData? = parseAlbumShowItem(obj)
                ?: parseAlbumTvItem(obj)
                ?: parseVideoItem(obj)
                ?: parseShortVideoItem(obj)
            if (item != null) {
                dataList.add(item)
            } else {
                Log.w(TAG, "parseResultList: in the end ignore epg = $child")
            }
        }
    }

    private fun parseActorCard(
        raw: JsonObject,
        level: Int
    ): List<SearchItemData>? {
        // Only elements whose qipuId ends in 05 (remainder 5 when divided by 100) form actor
        // cards. For example, 1205 qualifies and 1204 does not.
        if (getLongField(raw, "qipuId") % 100 != (5).toLong()) {
            return null
        }
        val dataList: MutableList<SearchItemData> = ArrayList()
        val item = ActorItem(raw)
        item.name = firstStringField(raw, "name") //姓名
        item.imageUrl = firstStringField(raw, "pic") //头像
        item.subtitle = firstStringField(raw, "birthday") //生日
        item.extra = firstStringField(raw, "birthPlace") //出生地
        item.score = firstStringField(raw, "occupation") //职业
        item.link = firstStringField(raw, "height") //身高
        item.tag = firstStringField(raw, "desc") //简介
        dataList.add(item)
        // Recommends and relatives are parsed into the same list right after the actor. Each of
        // those children can itself be another actor card.
        parseItemList(raw["recommends"], dataList, level + 1)
        parseItemList(raw["relatives"], dataList, level + 1)
        return dataList
    }

    private fun parseAlbumShowItem(raw: JsonObject): SearchItemData? {
        if (!hasEpisodeSource(raw) || !isAlbumContent(raw)) {
            SpeakerLog.info(
                TAG,
                "parseAlbumShowItemFrom: ignore " + getLongField(raw, "qipuId")
            )
            return null
        }
        return fillVideoFields(raw, AlbumShowItem(raw))?.apply {
            // Prefers "shortName" over "name", replacing the "name" value set by fillVideoFields.
            // title4 is likewise replaced with a "pic"-first order.
            score = firstStringField(raw, "shortName", "name")

            title4 = firstNonEmptyString(
                    raw,
                    "pic",
                    "albumCover",
                    "posterPic",
                    "albumPic"
            )

            area = formatUpdateTime(raw) ?: ""

            showName = joinCastNames(raw, "host")
        }
    }

    private fun parseAlbumTvItem(raw: JsonObject): AlbumTvItem? {
        // Needs no episode source, contentType 1, sourceCode 0, an albumId passing the tail check
        // and a "defaultEpi" object. Failing any one rejects the element.
        if (hasEpisodeSource(raw) || !isVideoContent(raw) || getLongField(raw, "sourceCode") != 0L ||
            !TailDigitChecks.isTailOneOrEight(getLongField(raw, "albumId")) || raw.getObject("defaultEpi") == null) {

            SpeakerLog.info(TAG, "parseAlbumTvItemFrom: ignore " + getLongField(raw, "qipuId"))
            return null
        }
        return fillVideoFields(raw, AlbumTvItem(raw))?.apply {
            area = formatEpisodeCount(raw)
            score = firstStringField(raw, "shortName", "name")
        }
    }

    /**
     * Only the qipuId tail check is applied here, so this parser catches what the earlier parsers
     * refused.
     */
    private fun parseShortVideoItem(raw: JsonObject): SearchItemData? {
        if (!isValidQipuId(raw)) {
            SpeakerLog.info(
                TAG,
                "parseShortVideoItemFrom: " + getLongField(raw, "qipuId")
            )
            return null
        }
        return fillVideoFields(raw, ShortVideoItem(raw))?.also { it.area = formatDuration(raw) ?: "" }
    }

    private fun formatUpdateTime(raw: JsonObject): String? {
        val total = firstStringField(raw, "publishTime") ?: return null
        // Only an 8-character publishTime is used, and characters 4–5 and 6–7 are joined by "-".
        // For example, "ABCDEFGH" gives the prefix, then "EF-GH", then the suffix. Any other
        // length gives null.
        return if (total.length == 8) {
            "更新至" + total.substring(4, 6) + "-" + total.substring(6, 8) + "期"
        } else {
            null
        }
    }

    private fun formatEpisodeCount(raw: JsonObject): String? {
        var subtitle: String? = null
        val total = getLongField(raw, "total")
        val count = getLongField(raw, "count")
        // For example, total 40 and count 40 give "40集全", while total 40 and count 12 give
        // "更新至12集". A count of 0 gives null.
        if (total == count && total > 0) {
            subtitle = "" + total + "集全"
        } else if (count > 0) {
            subtitle = "更新至" + count + '集'
        }
        return subtitle
    }

    private fun formatDuration(raw: JsonObject): String? {
        var subtitle: String? = null
        val duration = getLongField(raw, "len")
        // "len" is split into hours, minutes and seconds. For example, 3725 gives "1:02:05" and 65
        // gives "01:05". The hour part appears only when it is non-zero, and a length of 0 or
        // below gives null.
        if (duration > 0) {
            val s = duration % 60
            val m = duration / 60 % 60
            val h = duration / 60 / 60
            val sb = StringBuilder()
            if (h > 0) {
                sb.append(h).append(':')
            }
            sb.append(if (m > 9) m else "0$m").append(':')
            subtitle = sb.append(if (s > 9) s else "0$s").toString()
        }
        return subtitle
    }

    /**
     * Moves the source entries whose "qipuId" matches an "id" in src to the front, in src order,
     * copying the PPC flag onto each match. The search for each src id starts at pos, so entries
     * already placed are not matched again. For example, source ids [a,b,c] with src [c,a] become
     * [c,a,b].
     */
    private fun mergeEpisodes(source: JsonArray?, src: JsonArray?) {
        if (source == null) {
            return
        }
        if (src == null) {
            return
        }
        var pos = 0
        val size = src.size()

        for (i in 0 until size) {
            val item_p = src[i]
            val elem_p = item_p as? JsonObject ?: continue
            val id_p = elem_p["id"]?.asString ?: continue
            for (j in pos until source.size()) {
                val item = source[j]
                val elem = item as? JsonObject ?: continue
                val id = elem["qipuId"]?.asString ?: continue
                if (TextUtils.equals(id_p, id)) {
                    copyPpcFlag(elem_p, elem)
                    if (j > pos) {
                        val tmp = source[j]
                        source[j] = source[pos]
                        source[pos] = tmp
                    }
                    pos++
                    break
                }
            }
        }
    }

    private fun copyPpcFlag(src: JsonObject, tag: JsonObject) {
        // An existing flag on the target is never overwritten.
        if (src.has("isPpcForIV") && !tag.has("isPpcForIV")) {
            tag.add("isPpcForIV", src["isPpcForIV"])
        }
    }

    /**
     * True only when sourceCode is non-zero and a "defaultEpi" object exists.
     */
    private fun hasEpisodeSource(`object`: JsonObject): Boolean =
        getLongField(`object`, "sourceCode") != 0L &&
                `object`.getObject("defaultEpi") != null

    private fun isNonPpcItem(`object`: JsonObject): Boolean =
        !isValidQipuId(`object`) || !`object`.getBoolean("isPpcForIV")

    private fun isVideoContent(`object`: JsonObject): Boolean =
        isValidQipuId(`object`) && getLongField(`object`, "contentType") == 1L

    private fun isAlbumContent(`object`: JsonObject): Boolean =
        (TailDigitChecks.isTailOneOrEight(getLongField(`object`, "albumId"))
                && getLongField(`object`, "contentType") == 1L)

    private fun isValidQipuId(`object`: JsonObject): Boolean =
        (TailDigitChecks.isTailZeroOrSeven(getLongField(`object`, "qipuId")))

    /**
     * Reads cast.<path> as an array of objects and joins their non-empty "n" values. Only the last
     * character, the trailing space, is removed, so names A and B give "A; B;".
     */
    private fun joinCastNames(
        `object`: JsonObject,
        path: String
    ): String {
        val sb = StringBuilder()
        val element = findElement(`object`, "cast", path)
        if (element != null && element.isJsonArray) {
            for (elem in element.asJsonArray) {
                if (elem == null || !elem.isJsonObject) continue
                firstStringField(elem.asJsonObject, "n")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        sb.append(it).append("; ")
                    }
            }
            if (!sb.isEmpty()) {
                sb.replace(sb.length - 1, sb.length, "")
            }
        }
        return sb.toString()
    }

    // Appends value to label, separated by a comma when label is not empty
    private fun appendWithComma(label: String?, value: String?): String {
        val base = label ?: ""
        if (TextUtils.isEmpty(value)) {
            return base
        }
        return (if (base.isNotEmpty()) "$base," else base) + value
    }

    /**
     * Joins chnName, the first four characters of a publishTime longer than 4, a Place value and a
     * TypeDy or TypeDsj value. For example, chnName "A" with tagType "Place_B,TypeDy_C" gives
     * "A,B,C".
     */
    private fun buildTagLabel(`object`: JsonObject): String {
        val chnName = firstStringField(`object`, "chnName")
        val publishTime = firstStringField(`object`, "publishTime")
        val tagType = firstStringField(`object`, "tagType")

        var label = appendWithComma("", chnName)
        if (publishTime != null && publishTime.length > 4) {
            label = appendWithComma(label, publishTime.substring(0, 4))
        }

        if (tagType != null) {
            val annotations = tagType.split(",")
            var type: String? = null
            var zone: String? = null
            var alias: String? = null
            for (annotation in annotations) {
                if (TextUtils.isEmpty(annotation)) {
                    continue
                }
                val item = annotation.split("_")
                // Annotations without exactly one "_" are skipped. When both appear, the TypeDy
                // value takes precedence over the TypeDsj value.
                if (item.size != 2) {
                    continue
                }
                if ("TypeDsj".equals(item[0], true)) {
                    alias = item[1]
                } else if ("Place".equals(item[0], true)) {
                    type = item[1]
                } else if ("TypeDy".equals(item[0], true)) {
                    zone = item[1]
                }
            }
            label = appendWithComma(appendWithComma(label, type), zone ?: alias)
        }

        return label
    }

    private fun firstNonEmptyString(
        `object`: JsonObject,
        vararg paths: String
    ): String? {
        for (path in paths) {
            val value = firstStringField(`object`, path)
            if (!TextUtils.isEmpty(value)) {
                return value
            }
        }
        return null
    }

    /**
     * The first key that is present and not JSON null wins even when its value is empty, unlike
     * firstNonEmptyString.
     */
    private fun firstStringField(
        `object`: JsonObject,
        vararg paths: String
    ): String? {
        for (path in paths) {
            val element = `object`[path]
            if (element == null || element.isJsonNull) {
                continue
            }
            return element.asString
        }
        return null
    }

    /**
     * Walks nested objects one key at a time, so "cast","director" reads object.cast.director. It
     * returns null when an intermediate value is missing or is not an object.
     */
    private fun findElement(
        `object`: JsonObject,
        vararg paths: String
    ): JsonElement? {
        if (paths.isEmpty()) {
            return `object`
        }

        val element = `object`[paths[0]]
        return when {
            paths.size == 1 -> element
            element == null || !element.isJsonObject -> null
            else -> findElement(element.asJsonObject, *paths.copyOfRange(1, paths.size))
        }
    }

    private fun getScore(`object`: JsonObject): String? {
        val value = firstStringField(`object`, "score")
        // A score of exactly "0.0" is treated as no score.
        return if (TextUtils.equals(value, "0.0")) null else value
    }

    private fun getLongField(
        `object`: JsonObject,
        field: String
    ): Long {
        return VideoJsonFixer.getLong(`object`, field)
    }

    companion object {

        private const val TAG = "ResultModelImpl\$Factory"
    }
}

/** Reads a member as an object through VideoJsonFixer; anything else gives null. */
private fun JsonObject.getObject(name: String): JsonObject? = VideoJsonFixer.getObject(this, name)

/** Reads a member as a JSON boolean through VideoJsonFixer; anything else gives false. */
private fun JsonObject.getBoolean(name: String): Boolean = VideoJsonFixer.getBoolean(this, name)

