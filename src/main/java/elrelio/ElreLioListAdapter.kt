/*
 * Binds cloud-cinema video items to cards in a RecyclerView and starts playback when a card is
 * tapped. onCreateViewHolder chooses one of two layouts by device size. onBindViewHolder fills in
 * the text, score and badges, and loads the cover asynchronously, deriving a gradient for the tag
 * strip from the image's dominant color. The items list is shared mutable state: addItems and
 * clearItems change it, while getItemCount and binding read it. A tap sends a pingback and then
 * picks a playback path by entityType, preparing a shared-element transition that is cancelled if
 * the launch fails.
 */
package elrelio

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.norlelor.uikit.utils.ResourceUtil
import com.galrivan.iv.home.page.data.cloud_cinema.ElreLioItemInfo
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.ivbase.util.transition.TransitionCache
import com.velreren.baselib.utils.NumberUtils
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.startup.DeviceFeatures
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import androidx.palette.graphics.Palette
import org.velreren.basecore.imageloader.AbstractImageLoader
import resources.LayoutRes

/**
 * 云影院列表中单个视频的适配器
 */
class ElreLioListAdapter(var fragment: Fragment, var rpage: String) :
    RecyclerView.Adapter<CinemaViewHolder>() {

    private val logTag = "ElreLioListAdapter"
    /**
     * When this is set to null, addItems and clearItems do nothing and getItemCount reports 0.
     */
    var items: MutableList<ElreLioItemInfo>? = mutableListOf()

    /**
     * Neither this nor clearItems notifies the adapter, so callers must call a notify method
     * afterwards for the list to redraw.
     */
    fun addItems(it: List<ElreLioItemInfo>) {
        items?.addAll(it)
    }

    fun clearItems() {
        items?.clear()
    }

    /**
     * 加深颜色
     */
    fun adjustColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Raises saturation and lowers brightness by 0.3 each. For example, S=0.1 and V=0.95
        // become S=0.4 and V=0.65, which darkens a washed-out tone.
        hsv[1] += 0.3f
        hsv[2] -= 0.3f
        return Color.HSVToColor(hsv)
    }

    /**
     * items?.get throws if position is beyond the list size. A null entry leaves the holder's
     * views as they were.
     */
    override fun onBindViewHolder(holder: CinemaViewHolder, position: Int) {
        val item = items?.get(position)

        item?.let {
            holder.setItemInfo(it)
            // 重置显隐状态
            holder.setVisibleForPlay(false)

            // Clears the recycled cover first so the previous item's image does not show while the
            // new one loads.
            holder.coverImage.setImageDrawable(null)
            val imgUrl = it.getPreviewImage(false)
            // 在这里设置tag是为了防止，因为RV复用导致的图片显示异常问题
            holder.coverImage.tag = imgUrl
            ImageLoaderHelper.loadImageWithDefaults(
                fragment.requireContext(),
                null,
                imgUrl,
                object : AbstractImageLoader.ImageListener {
                    override fun onErrorResponse(i: Int) {
                        Log.d(logTag, "onErrorResponse() ")
                    }

                    override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                        bitmap ?: return
                        // The tag holds the URL of the item this holder was last bound to, so a
                        // result for an earlier binding is dropped.
                        if (holder.coverImage.tag != url) {
                            // 视频详情去在加载图片的过程中被复用的话，直接返回不进行任何渲染
                            return
                        }

                        if (!fragment.isAdded) {
                            // 加载图片时，当前页面已被退出，直接返回不进行任何渲染
                            return
                        }

                        val palette = Palette.from(bitmap).generate()

                        // Color.RED is the fallback when the palette finds no dominant swatch.
                        var colorA = palette.getDominantColor(Color.RED)
                        var rgbValue = 0xFFFFFFFF.toInt()  // #FFFFFFFF
                        // blendARGB gives 70% of the dominant color and 30% white. A pure red
                        // source becomes about (255,76,76), with a gray level near 129.
                        colorA = ColorUtils.blendARGB(rgbValue, colorA, 0.7f)
                        // 按亮度公式计算灰度值
                        val color_gray =
                            (Color.red(colorA) * 0.299 + Color.green(colorA) * 0.587 + Color.blue(
                                colorA
                            ) * 0.114).toInt()
                        Log.i(logTag, "onSuccessResponse: color_gray: $color_gray")
                        // 0xc0 is 192 on the 0–255 luma scale. Tones at or above it are darkened
                        // by adjustColor so they still show against light content.
                        if (color_gray >= 0xc0) {
                            colorA = adjustColor(colorA)
                        }

                        var colorB = palette.getDominantColor(Color.RED)
                        rgbValue = Color.parseColor("#BFFFFFFF")
                        // The second stop mixes 90% of the dominant color with 10% of a
                        // translucent white, so it is slightly lighter and slightly transparent.
                        colorB = ColorUtils.blendARGB(rgbValue, colorB, 0.9f)
                        val color_gray2 =
                            (Color.red(colorB) * 0.299 + Color.green(colorB) * 0.587 + Color.blue(
                                colorB
                            ) * 0.114).toInt()
                        if (color_gray2 >= 0xc0) {
                            colorB = adjustColor(colorB)
                        }

                        palette.getMutedColor(0)
                        val alphaC = 0
                        // The four colors are spread evenly from left to right: solid colorA for
                        // the first third, then a shift to colorB, then a fade to fully
                        // transparent (0).
                        val gradient = intArrayOf(
                            colorA,
                            colorA,
                            colorB,
                            alphaC,
                        )

                        val drawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT, gradient
                        )

                        // The values are x/y radius pairs for the top-left, top-right,
                        // bottom-right and bottom-left corners, so only the bottom corners are
                        // rounded.
                        drawable.cornerRadii =
                            floatArrayOf(0f, 0f, 0f, 0f, 8f, 8f, 8f, 8f)
                        holder.tagsLayout.background = drawable

                        val roundedDrawable =
                            RoundedBitmapDrawableFactory.create(fragment.resources, bitmap)
                        roundedDrawable.setCornerRadius(8f)
                        holder.coverImage.setImageDrawable(roundedDrawable)

                        // The rating bar reuses the lightened colorA so it matches the start of
                        // the strip.
                        holder.ratingBar.setProgressColor(colorA)
                    }
                }
            )

            it.getPreviewLogo(false)

            // 片名
            holder.titleView.text = it.properTitle
            holder.subtitleView.text = it.desc

            if (!TextUtils.isEmpty(it.score)) {
                holder.durationView.text = it.score
                // The score is parsed with a default of 0 and truncated, so "8.7" sets a progress
                // of 8 and unparseable text sets 0.
                holder.ratingBar.setProgress(NumberUtils.parseFloat(it.score, 0f).toInt())
                holder.rootLayout.visibility = View.VISIBLE
            } else {
                holder.rootLayout.visibility = View.GONE
            }

            val d = ResourceUtil.getPx(400)
            it.getTag(d, holder.badgeView)

            // 时间信息添加两个显示样式（不能同时显示）
            // 1. 大部分都是显示时间，这个覆盖原本的topText信息显示
            // 2. 少部分含有TOP信息，这时显示topText信息
            if (!TextUtils.isEmpty(it.time)) {
                // A non-empty time takes priority over the TOP text, so the two never appear
                // together.
                holder.playCountView.text = it.time
                holder.playCountView.visibility = View.VISIBLE
                holder.infoView.visibility = View.GONE
            } else if (it.top == "1") {
                holder.infoView.text = it.topText
                holder.playCountView.visibility = View.GONE
                holder.infoView.visibility = View.VISIBLE
            } else {
                holder.playCountView.visibility = View.GONE
                holder.infoView.visibility = View.GONE
            }

            // 高光1有值时显示
            if (!TextUtils.isEmpty(it.highlight1)) {
                holder.scoreView.text = it.highlight1
                holder.scoreView.visibility = View.VISIBLE
            } else {
                holder.scoreView.visibility = View.GONE
            }

            // 清除旧的点击监听
            holder.itemView.setOnClickListener(null)
            // The listener captures this binding's position, item and image URL for the pingback
            // and the transition.
            holder.itemView.setOnClickListener { view ->
                onCinemaItemClick(position, it, holder, imgUrl, view)
            }
        }
        // This runs even when the item is null, in which case it reuses whatever title text the
        // holder already had.
        holder.itemView.contentDescription = holder.titleView.text
    }

    /**
     * The pingback is sent first, so it is recorded even when the video then turns out to be
     * unavailable.
     */
    private fun onCinemaItemClick(
        position: Int,
        it: ElreLioItemInfo,
        holder: CinemaViewHolder,
        imgUrl: String,
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        val nextData =
            PlayerPingbacks.createNextDataWithOpType(
                rpage,
                "online_movie",
                position.toString(),
                "0"
            )
        PingbackStatistics.sendEventPingback(
            SpeakerPB2Statics()
                .setRpage(rpage).setBlock("online_movie").setRseat(position.toString())
                .addParam("position", "$position")
                .addParam("r", "${it.albumId}"),
            true
        )
        // Types 1, 2 and 3 are playable. Any other type only shows the "not yet online" toast.
        when (it.entityType) {
            1 -> {
                TransitionCache.getInstance().prepareTransition(holder.itemView, imgUrl)

                val bundle = Bundle()
                val realQipuId: Long
                // With showStatus 3 or 4 the album id itself is played. Otherwise the preview is
                // played, and the album id is passed along in the bundle.
                if (it.buyButton.showStatus == 3 || it.buyButton.showStatus == 4) {
                    realQipuId = it.albumId
                } else {
                    if (it.previewId != 0L) {
                        bundle.putString("cloudcinemaid", "${it.albumId}")
                        realQipuId = it.previewId
                    } else {
                        ToastUtils2.showToastText(fragment.requireContext(), "视频暂未上线，敬请期待")
                        return
                    }
                }

                // On success the method returns early. On failure it falls through to
                // cancelTransition at the end.
                val result = PlayerLauncher.playVideoWithBundle(0, realQipuId, 1, 1, nextData, bundle)
                if (result) {
                    TransitionCache.getInstance().prepareTransition(holder.itemView, imgUrl)
                    return
                }
            }

            2, 3 -> {
                // A previewId of 0 means there is no preview to play, so the user gets a toast
                // instead.
                if (it.previewId != 0L) {
                    val result = PlayerLauncher.playVideoWithData(0, it.previewId, 1, 1, nextData)
                    if (result) {
                        TransitionCache.getInstance().prepareTransition(holder.itemView, imgUrl)
                        return
                    }
                } else {
                    ToastUtils2.showToastText(fragment.requireContext(), "视频暂未上线，敬请期待")
                    return
                }
            }

            else -> {
                ToastUtils2.showToastText(fragment.requireContext(), "视频暂未上线，敬请期待")
                return
            }
        }
        // 页面跳转失败的话，直接取消页面跳转
        TransitionCache.getInstance().cancelTransition(logTag)
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CinemaViewHolder {
        var layoutRes = LayoutRes.elreLioItem
        // Large-layout devices get the alternate item layout. Both layouts must provide every view
        // that CinemaViewHolder binds.
        if (DeviceFeatures.isLargeLayout()) {
            layoutRes = LayoutRes.elreLioItemAlt
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false)
        return CinemaViewHolder(view)
    }
}
