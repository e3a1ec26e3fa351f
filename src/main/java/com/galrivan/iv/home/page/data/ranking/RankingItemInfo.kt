/*
 * Builds a short slash-separated description for a ranking entry from its publish year, tag values
 * and actor names. desc chooses which pieces to join from the channel number passed in, while
 * tag1, tag2 and mainActor choose their content from the item's own chnId. Each of those three
 * returns either "" or a piece that starts with "/". tagType holds comma-separated "Key_Value"
 * entries, and each tag getter keeps the values whose key fits the channel.
 */
package com.galrivan.iv.home.page.data.ranking

import android.text.TextUtils
import java.io.Serializable

data class RankingItemInfo(
    val chnId: Int,
    val chnName: String,
    val qipuId: Long,
    val name: String,
    val albumPic: String,
    val posterPic: String,
    val pic: String,
    val focus: String,
    val subTitle: String,
    val hot: String,
    val iconId: String,
    val tagType: String,
    val publishTime: String,
    val reason: String,
    val cast: CastInfo,
    val defaultEpi: DefaultEpi
) : java.io.Serializable {

    /**
     * chn must parse as an Int, or toInt throws. Channels 3, 4 and 15 get year+tag1+tag2. Channel
     * -1 gets the chnName prefix, and channels 1, 2, 6 and 35 get year, tags and actors. Any other
     * channel returns "".
     */
    fun desc(chn: String): String {
        val DyChannelId = 1
        val DsjChannelId = 2
        val AmChannelId = 6
        val DmChannelId = 35
        val TxChannelId = 3
        val ShyChannelId = 4
        val ZyChannelId = 15

        val channelId = chn.toInt()

        val desc = StringBuilder()

        if (channelId == TxChannelId || channelId == ZyChannelId || channelId == ShyChannelId) {
            // Only the first four characters are kept, so "2019-05-01" contributes "2019". A
            // shorter or empty publishTime adds nothing.
            if (!TextUtils.isEmpty(publishTime) && publishTime.length >= 4) {
                desc.append(publishTime.substring(0, 4))
            }
            desc.append(tag1)
            desc.append(tag2)
            return desc.toString().replace("//", "/")
        }
        // -1 means no specific channel: the channel name is shown first
        if (channelId == -1) {
            desc.append(chnName).append("/")
        } else if (channelId != AmChannelId && channelId != DmChannelId && channelId != DyChannelId && channelId != DsjChannelId) {
            return ""
        }
        if (!TextUtils.isEmpty(publishTime) && publishTime.length >= 4) {
            desc.append(publishTime.substring(0, 4))
        }
        desc.append(tag1)
        desc.append(tag2)
        desc.append(mainActor)
        // The "//" collapse covers a missing year after the chnName prefix: chnName "Film", empty
        // publishTime, tag1 "/X" gives "Film//X", which becomes "Film/X".
        return desc.toString().replace("//", "/")
    }

    /**
     * Picks cast.mainActor when chnId is 1 or 2 and cast.guest when it is 6; other channels get
     * "". Every name is followed by a space, and that trailing space is kept, as in "/A B ". An
     * empty list leaves only "/", which maps to "".
     */
    val mainActor: String
        get() {
            val actorsList: List<Actor>
            when (chnId) {
                1, 2 -> actorsList = cast.mainActor
                6 -> actorsList = cast.guest
                else -> return ""
            }
            val name = StringBuilder()
            name.append("/")
            for (actor in actorsList) {
                name.append(actor.n).append(" ")
            }
            return if ("/" == name.toString()) {
                ""
            } else name.toString()
        }


    /**
     * Only chnId 3, 4 and 15 have a tag1 key; for every other channel nothing matches and the
     * result is "". A matching entry needs a value after "_", and only the piece right after the
     * first "_" is used.
     */
    val tag1: String
        get() {
            if (TextUtils.isEmpty(tagType)) {
                return ""
            }
            val types = tagType.split(",")
            var name = StringBuilder()
            var i = 0
            name.append("/")
            val channelId = chnId
            // For example, with chnId 3 and tagType "MovieType_X,Type_Y,MovieType_Z", X is taken
            // (i=1), Y is skipped and Z is taken (i=2, stop), giving "/X Z ".
            for (item in types) {
                val itemInfo = item.split("_")
                var b = false
                when (channelId) {
                    3 -> {
                        if ("MovieType" == itemInfo[0]) { //tag1=题材，类型如TX: 文艺、爱情
                            b = true
                        }
                    }

                    4 -> {
                        if ("Type" == itemInfo[0]) { //tag1=类型如SHY:日韩、都市
                            b = true
                        }
                    }

                    15 -> {
                        if ("Age" == itemInfo[0]) { //tag1=年龄，tag2=题材
                            b = true
                        }
                    }
                }
                if (b) {
                    name.append(itemInfo[1]).append(" ")
                    i++
                }
                // Channel 15 keeps one tag1 value and the other channels keep two.
                if (channelId == 15) { //ZY-tag1=年龄
                    if (i == 1) break
                } else {
                    if (i == 2) break
                }
            }
            // This drops the trailing space. The leading "/" sits at index 0, so a space found is
            // always at index 1 or later, and -1 means no value was added.
            val index = name.lastIndexOf(" ")
            if (index > 0) {
                name = StringBuilder(name.toString().substring(0, index))
            }
            return if ("/" == name.toString()) {
                ""
            } else name.toString()
        }


    /**
     * The key depends on chnId: 1 uses TypeDy, 2 TypeDsj, 3 Type, 4 Style, 6 Type and 15
     * SubjectMatter. With the tagType from the tag1 example and chnId 3, the result is "/Y".
     */
    val tag2: String
        get() {
            if (TextUtils.isEmpty(tagType)) {
                return ""
            }
            val types = tagType.split(",")
            var name = StringBuilder()
            var i = 0
            name.append("/")
            val channelId = chnId
            for (item in types) {
                val itemInfo = item.split("_")
                var b = false
                when (channelId) {
                    1 -> {
                        if ("TypeDy" == itemInfo[0]) { //tag2=题材
                            b = true
                        }
                    }

                    2 -> {
                        if ("TypeDsj" == itemInfo[0]) { //tag2=题材
                            b = true
                        }
                    }

                    3 -> {
                        if ("Type" == itemInfo[0]) { //tag2=类型如TX: 文艺、爱情
                            b = true
                        }
                    }

                    4 -> {
                        if ("Style" == itemInfo[0]) { //tag2=类型如SHY:日韩、汗毛
                            b = true
                        }
                    }

                    6 -> {
                        if ("Type" == itemInfo[0]) { //tag2=题材
                            b = true
                        }
                    }

                    15 -> {
                        if ("SubjectMatter" == itemInfo[0]) { //tag1=年龄，tag2=题材
                            b = true
                        }
                    }
                }
                if (b) {
                    name.append(itemInfo[1]).append(" ")
                    i++
                }
                // Unlike tag1, the limit is two values for every channel.
                if (i == 2) {
                    break
                }
            }
            val index = name.lastIndexOf(" ")
            if (index > 0) {
                name = StringBuilder(name.toString().substring(0, index))
            }
            return if ("/" == name.toString()) {
                ""
            } else name.toString()
        }
}
