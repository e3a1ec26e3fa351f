/*
 * Serializable model of one feed video, mapped by Gson. The JSON keys uid and feedId fill userId
 * and tId, and tId serves as the ChannelAdapter ID. getShowImg picks the cover image, or the video
 * thumbnail when there is no cover, and rewrites its ".jpg" suffix into a sized variant built from
 * screenSize.
 */
package com.galrivan.iv.home.page.suike.model

import com.google.gson.annotations.SerializedName
import org.velreren.basecard.common.utils.StringUtils2
import channel.ChannelAdapter
import java.io.Serializable
import java.util.HashMap

/**
 * 视频
 */
class FeedVideo : Serializable, ChannelAdapter {
    /**
     * 专辑id
     */
    var aId: String? = null

    /**
     * 视频封面图 没有图片的时候使用视频的缩略图
     */
    var coverImg: String? = null

    /**
     * 内容描述
     */
    var description: String? = null

    /**
     * feed流标题
     */
    var feedTitle: String? = null

    var isLike = 0

    /**
     * 点赞量
     */
    var likeCount: Long = 0

    /**
     * 专辑id
     */
    var longAlbumId: Long = 0

    /**
     * 长视频简介
     */
    var longFeedFocus: String? = null

    /**
     * 长视频id
     */
    var longFeedId: Long = 0

    /**
     * 长视频缩略图
     */
    var longFeedImg: String? = null

    /**
     * 长视频标题
     */
    var longFeedTitle: String? = null

    /**
     * 用户昵称
     */
    var nickName: String? = null

    /**
     * pingback 参数
     */
    var pbMap: HashMap<String, String>? = null

    /**
     * 用户id
     */
    @SerializedName("uid")
    var userId: Long = 0

    /**
     * 用户头像链接
     */
    var userIcon: String? = null

    /**
     * 视频缩略图
     */
    var videoImg: String? = null

    var isSubscribed: String? = null

    var rSource: String? = null
    var screenSize: String? = null

    /**
     * id
     */
    @SerializedName("feedId")
    var tId: String = ""

    var ruMark: String = ""

    var rdMark: String = ""

    override fun getID(): String = tId ?: ""

    /**
     * Example: an empty coverImg, videoImg "a.jpg" and screenSize "720x405" give "a_720_405.jpg".
     * An empty screenSize, or one that does not split into exactly two parts such as "720", gives
     * "a_480_270.jpg". Every ".jpg" occurrence is replaced, and the result is null when the chosen
     * image is null.
     */
    fun getShowImg(): String? {
        val showImg = if (StringUtils2.isEmpty(coverImg)) {
            videoImg
        } else {
            coverImg
        }
        val empty = StringUtils2.isEmpty(screenSize)
        return if (empty) {
            showImg?.replace(".jpg", "_480_270.jpg")
        } else {
            val split = screenSize?.split("x")
            val screen = if (split.isNullOrEmpty() || split.size != 2) {
                "_480_270.jpg"
            } else {
                showImg ?: return null
                "_${split[0]}_${split[1]}.jpg"
            }
            showImg?.replace(".jpg", screen)
        }
    }
}
