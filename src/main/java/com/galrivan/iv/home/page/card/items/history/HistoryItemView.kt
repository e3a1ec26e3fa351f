/*
 * Renders the single continue-watching entry. It takes the EPG detail and play record that
 * MyWatchingManager holds when the view is built. On bind it sends a display pingback and fills
 * the poster, title, remaining-time subtitle and a description line. A click launches the player
 * from the same detail and sends a click pingback. If the manager held nothing at construction,
 * bind and click still send their pingbacks but show and launch nothing.
 */
package com.galrivan.iv.home.page.card.items.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView
import com.galrivan.iv.home.page.card.items.SimpleItem
import com.galrivan.iv.home.page.util.TransformUtil
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.velreren.ivsdk.pingback.PlayerPB2NextData
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import app.playrecord.PlayRecord
import popup.IdRes
import popup.LayoutRes
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.speaker.SpeakerLog

class HistoryItemView(context: Context) :
    BaseRelativeItemView<SimpleItem>(context) {

    private val TAG = "HistoryItemView"

    /**
     * rpage and block go into both the bind pingback and the click pingback, and into the player's
     * next-data.
     */
    var rpage: String? = "ivapp_home"
    var block: String? = "watching";

    var container: RelativeLayout
    var albumImg: ImageView
    var iconLeft: ImageView
    var iconRight: ImageView
    var title: TextView
    var subTitle: TextView
    var desc: TextView

    var epgDetailInfo: EPGDetailInfo? = null
    var viewHistory: PlayRecord? = null

    init {
        LayoutInflater.from(context).inflate(LayoutRes.item_history, this, true)
        container = findViewById(IdRes.history_container)
        albumImg = findViewById(IdRes.history_album_img)
        iconLeft = findViewById(IdRes.history_icon_left)
        iconRight = findViewById(IdRes.history_icon_right)
        title = findViewById(IdRes.history_title)
        subTitle = findViewById(IdRes.history_sub_title)
        desc = findViewById(IdRes.history_desc)

        container.layoutParams

        // These are read once here. Values the manager stores later are not seen by this view.
        epgDetailInfo = MyWatchingManager.getMyWatching();
        viewHistory = MyWatchingManager.getMyVewHistory();

        this.findViewById<View>(IdRes.history_click_area).setOnClickListener {

            val nextData =
                PlayerPingbacks.createNextDataWithOpType(rpage, block, "watching_click", "0")

            epgDetailInfo?.data?.apply {
                // qipuId is passed as tvid. If onBindData already replaced a zero albumId with
                // qipuId, the two are equal here, and jumpToPlay then sends album id "0".
                jumpToPlay(sourceCode, chnId.toString(), albumId, qipuId, nextData!!);
            }

            val pb = SpeakerPB2Statics().rpage(rpage).block(block).rseat("watching_click")
            PingbackStatistics.sendEventPingback(pb, true)
        }
    }

    /**
     * Splits a second count into fields, e.g. 3725 gives 1 h, 2 min, 5 s and reads "01:02:05"; 125
     * has no hours and reads "02:05".
     */
    private fun convert2Readable(secs: Long): String {
        val hours = (secs / 3600).toInt()
        val minutes = ((secs - hours * 60 * 60) / 60).toInt()
        val seconds = (secs - hours * 60 * 60 - minutes * 60).toInt()
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Formats the gap endSecs - startSecs the same way. A negative or reversed pair yields an
     * empty string.
     */
    private fun convert2Readable(startSecs: Long, endSecs: Long): String {
        if (startSecs < 0 || endSecs < 0 || startSecs > endSecs) {
            return ""
        }
        val secs = endSecs - startSecs
        val hours = (secs / 3600).toInt()
        val minutes = ((secs - hours * 60 * 60) / 60).toInt()
        val seconds = (secs - hours * 60 * 60 - minutes * 60).toInt()
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    @Throws(JSONException::class)
    override fun onBindData(item: SimpleItem) {
        super.onBindData(item)

        val pb = SpeakerPB2Statics().rpage(rpage).block(block)
        PingbackStatistics.sendCommonPingback(pb)

        epgDetailInfo?.data?.apply {
            ImageLoaderHelper.loadImageWithDefaults(context, null,
                PicUrlUtils.insertSizeSuffix(
                    if (TextUtils.isEmpty(albumPic)) pic else albumPic, 323, 429
                ), object : AbstractImageLoader.ImageListener {
                    override fun onErrorResponse(i: Int) {
                        SpeakerLog.debug(TAG, "onErrorResponse() ")
                    }

                    override fun onSuccessResponse(bitmap: Bitmap, url: String) {
                        SpeakerLog.debug(TAG, "onSuccessResponse() ")
                        val drawable: RoundedBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(resources, bitmap)
                        drawable.setCornerRadius(TransformUtil.getScaledValue(12f))
                        albumImg.setImageDrawable(drawable)
                    }
                }
            )
            title.text = viewHistory?.videoName
            // playTime is the record's play position, and it is 0 when it cannot be parsed. 0
            // shows as finished watching, under 60 shows as under one minute watched, and anything
            // else shows the remaining time against videoDuration. Example: 300 of 1800 gives "剩余
            // 25:00".
            val playTime = getPlayTime(viewHistory!!)
            val subtitleStr: String = if (playTime == 0) {
                "已看完"
            } else if (playTime < 60) {
                "观看不足 1 分钟"
            } else {
                "剩余 " + convert2Readable(playTime.toLong(), viewHistory!!.videoDuration)
            }
            subTitle.text = subtitleStr
            iconRight.setImageResource(IconUtils.getIconResId(iconId.toString()))
            // This writes the fallback into the shared data object, so the click handler sees the
            // replaced albumId too.
            if (albumId == 0L) {
                albumId = qipuId
            }
            // Ids whose last two digits are 01, 07 or 08 take this branch, which shows an episode
            // count or issue date and returns; other ids fall through to the score or length
            // display.
            if (albumId != 0L && (albumId % 100 == 1L || albumId % 100 == 7L || albumId % 100 == 8L)) {
                // The return statements exit onBindData itself. A null total or a zero or null
                // count leaves desc unset. A full run shows "N集全", otherwise "更新至N集".
                if (sourceCode == 0L && chnId != 6) {
                    total?.let {
                        val count = count ?: 0
                        if (count == 0) {
                            return
                        }
                        if (total == count) {
                            this@HistoryItemView.desc.text = it.toString() + "集全"
                        } else {
                            this@HistoryItemView.desc.text = "更新至" + count + "集"
                        }
                    }
                    return
                }
                // publishTime is read as yyyyMMdd and shown as month-day with the "期" suffix. A
                // parse failure is only printed, and desc stays unchanged.
                try {
                    val publishTime = publishTime
                    val date = SimpleDateFormat("yyyyMMdd").parse(publishTime)
                    val mouth = SimpleDateFormat("MM").format(date)
                    val day = SimpleDateFormat("dd").format(date)
                    this@HistoryItemView.desc.text = "$mouth-${day}期"
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return
            }
            // An empty score or "0.0" shows the running length from len. Otherwise the score is
            // shown in orange at size 23.
            if (TextUtils.isEmpty(score) || score == "0.0") {
                this@HistoryItemView.desc.text = convert2Readable(len)
            } else {
                this@HistoryItemView.desc.text = score
                this@HistoryItemView.desc.setTextColor(Color.parseColor("#FFFF8000"))
                this@HistoryItemView.desc.textSize = 23f
            }
        }
    }

    /**
     * Any NumberFormatException yields 0, which onBindData displays as finished watching.
     */
    private fun getPlayTime(viewHistory: PlayRecord): Int {
        var playTime = 0
        try {
            playTime = viewHistory.videoPlayTime.toInt()
        } catch (ignored: NumberFormatException) {
        }
        return playTime
    }

    /**
     * The album id goes out as "0" when it equals tvid, and both ids are passed as strings.
     */
    private fun jumpToPlay(
        sourceCode: Long,
        chnId: String,
        albumId: Long,
        tvid: Long,
        nextData: PlayerPB2NextData
    ) {
        PlayerLauncher.playWithoutHistory(
            "" + (if (albumId == tvid) 0 else albumId),
            "" + tvid, chnId, nextData
        )
    }
}
