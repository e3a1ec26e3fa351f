/*
 * Sends the hot-point video feed request and turns each video JSON object of the reply into a
 * FeedVideo. fetchFeed adds query fields, including the stored rhVersion, and hands the reply to
 * HotpointFeedCallback. That callback parses entries through parseFeedVideo and writes back
 * rhVersion through setRhVersion, so each request carries the value from the previous response.
 * The type constants 1, 2 and 3 travel unchanged to the callback.
 */
package app.feed

import com.galrivan.iv.home.page.suike.model.FeedVideo
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.NetworkClient
import app.context.AppContext
import passport.sdk.UserInfoHelper
import org.json.JSONObject
import org.velreren.context.QyContext
import app.logging.Logger2

object HotpointFeed {
    private var rhVersion = 0
    /**
     * Computed once when the object is first initialised, so later changes to the environment's
     * base URL do not reach it.
     */
    private var baseUrl: String = (EnvInterceptor.getInstance().baseUrl + "/api/hotpointVideo?")
    private const val typeOne = 1
    private const val typeTwo = typeOne + 1
    private const val typeThree = typeTwo + 1
    private const val TAG = "SVNetUtil"

    interface FeedCallback {
        fun onSuccess(videos: ArrayList<FeedVideo>, type: Int)
        fun onError(message: String, type: Int)
    }

    /**
     * qipuId, name and pic are required at the top level, and inside relEpg qipuId, name and focus
     * are required; a missing key throws and the whole video is dropped as null.
     */
    internal fun parseFeedVideo(videoJson: JSONObject): FeedVideo? {
        try {
            Logger2.log(
                TAG,
                "parasFeedVideo: " + videoJson + ".toString()"
            )
            val video = FeedVideo()
            if (videoJson.has("albumId")) {
                video.aId = videoJson.getLong("albumId").toString() + ""
            }
            video.tId = videoJson.getLong("qipuId").toString() + ""
            video.feedTitle = videoJson.getString("name")
            video.videoImg = videoJson.getString("pic")
            if (videoJson.has("fstFrmCov")) {
                video.coverImg = videoJson.getString("fstFrmCov")
            }
            if (videoJson.has("screenSize")) {
                video.screenSize = videoJson.getString("screenSize")
            }
            if (videoJson.has("user")) {
                val user = videoJson.getJSONObject("user")
                if (user.has("uid")) {
                    video.userId = user.getLong("uid")
                }
                if (user.has("nickname")) {
                    video.nickName = user.getString("nickname")
                }
                if (user.has("picUrl")) {
                    video.userIcon = user.getString("picUrl")
                }
            }

            if (videoJson.has("relEpg")) {
                val relEpg = videoJson.getJSONObject("relEpg")
                video.longFeedId = relEpg.getLong("qipuId")
                if (relEpg.has("albumId")) {
                    video.longAlbumId = relEpg.getLong("albumId")
                }
                // 按 ID 末两位选取封面图字段
                if (video.longFeedId % 100 == 0L) {
                    var pic = relEpg.getString("pic")
                    // replace changes every ".jpg" occurrence, so "a.jpg" becomes "a_120_160.jpg".
                    pic = pic.replace(".jpg", "_120_160.jpg")
                    video.longFeedImg = pic
                } else if (video.longFeedId % 100 == 1L) {
                    var albumPic = relEpg.getString("albumPic")
                    albumPic = albumPic.replace(".jpg", "_120_160.jpg")
                    video.longFeedImg = albumPic
                }
                // With a default episode, relEpg's qipuId moves into longAlbumId (overwriting any
                // albumId read above) and longFeedId becomes the episode's qipuId; the image
                // choice above has already used the relEpg value.
                if (relEpg.has("defaultEpi")) {
                    val albumId = video.longFeedId
                    video.longAlbumId = albumId
                    val longDefault = relEpg.getJSONObject("defaultEpi")
                    video.longFeedId = longDefault.getLong("qipuId")
                }
                video.longFeedTitle = relEpg.getString("name")
                video.longFeedFocus = relEpg.getString("focus")
            }
            return video
        } catch (e: Exception) {
            return null
        }
    }

    fun getTypeOne(): Int {
        return typeOne
    }

    fun getTypeThree(): Int {
        return typeThree
    }

    fun getTypeTwo(): Int {
        return typeTwo
    }

    fun getTag(): String {
        return TAG
    }


    /**
     * Returns at once; the result arrives later through callback, tagged with the same type.
     */
    fun fetchFeed(type: Int, callback: FeedCallback) {
        var firstScreen = 0

        // typeThree, or any other value, sends firstScreen 0.
        if (type == typeOne || type == typeTwo) {
            firstScreen = 1
        }

        NetworkClient.newRequest(baseUrl)
            .putLong("streamType", 1)
            .putString("deviceId", QyContext.getQiyiIdV2(QyContext.getAppContext()))
            .putInt("firstScreen", firstScreen)
            .putInt("rhVersion", rhVersion)
            .putString("passportId", UserInfoHelper.getPassportId())
            .putLong("feedNum", 20)
            .putString("vipTypes", UserInfoHelper.getVipTypes())
            .putString("appVersion", AppContext.getVersionName())
            .build()
            .enqueue(HotpointFeedCallback(callback, type))
    }

    /**
     * Called by HotpointFeedCallback whenever a response includes rhVersion.
     */
    fun setRhVersion(version: Int) {
        this.rhVersion = version
    }
}
