/*
 * Binds Epg records into poster cards and starts playback when a card is clicked. bindItem fills
 * the name, focus, up to three actors, icon and poster, and a score-area label chosen from the id
 * and channel. It then registers an EpgLayoutListener that adds tag chips once the tag container
 * has been laid out and its width is known. Clicks go through onItemClicked, which picks the album
 * and tv ids, launches the player and sends a detail pingback. Lite mode switches the item layout
 * and turns tags off.
 */
package app.home.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import app.startup.DeviceFeatures
import com.galrivan.iv.home.main.playlist.bean.Cast
import com.galrivan.iv.home.main.playlist.bean.Epg
import com.galrivan.iv.home.main.playlist.bean.MainActor
import com.galrivan.iv.home.main.playlist.bean.PlayListEntity
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.velreren.ivsdk.pingback.PlayerPB2NextData
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import java.text.ParseException
import java.text.SimpleDateFormat

class EpgAdapter(context: Context) :
    BaseRecyclerAdapter<Epg, EpgAdapter.EpgViewHolder>(context) {
    /**
     * Maps the card to player ids. When qipuId mod 100 is 0 or 7, the id is passed as tvId with
     * albumId 0. Otherwise it is the albumId, and tvId comes from the default episode, or is 0
     * when there is none. For example, 12300 plays as tvId 12300, while 12345 plays as albumId
     * 12345.
     */
    private fun onItemClicked(epg: Epg?, position: Int, adapter: EpgAdapter, view: View?) {
        if (epg != null) {
            val bq: PlayerPB2NextData? =
                PlayerPingbacks.createNextDataWithOpType("category_page", "category", position.toString(),
                    "0"
                )
            var albumId: Long = 0
            var tvId: Long = 0
            if (epg.getQipuId() % 100 == 0L ||
                epg.getQipuId() % 100 == 7L
            ) {
                albumId = 0
                tvId = epg.getQipuId()
            } else {
                tvId = if (epg.getDefaultEpi() == null) 0 else epg.getDefaultEpi().getQipuId()
                albumId = epg.getQipuId()
            }
            PlayerLauncher.playVideoWithData(albumId, tvId, epg.getChnId(), 6, bq)

            // 发送播放详情pb
            val pb2Item: SpeakerPB2Statics = SpeakerPB2Statics()
                .rpage("playlist")
                .block("detail")
                .rseat((position - if (adapter.headerView != null) 1 else 0).toString())
            // The rseat is the data position: one is subtracted when the adapter has a header
            // view, so position 3 with a header reports "2".
            PingbackStatistics.sendEventPingback(pb2Item, true)
        }
    }

    /**
     * Called for the empty-state retry; it only shows a fixed toast and does not request data
     * again.
     */
    override fun onEmptyRetry() {
        com.galrivan.iv.ivbase.util.ToastUtils2.showToastText(org.velreren.context.QyContext.getAppContext(), "空空如也~")
    }

    override fun bindItem (epg: Epg?, holder : EpgViewHolder, position: Int)
    {
        holder.nameView!!.setText(if (epg != null) epg.getName() else null)
        holder.focusView!!.setText(if (epg != null) epg.getFocus() else null)
        if (holder.actorView != null) {
            val cast: Cast? = if (epg != null) epg.getCast() else null
            val mainActor: List<MainActor>? = if (cast != null) cast.getMainActor() else null
            if (mainActor != null && mainActor.size > 0) {
                val sb = StringBuilder()
                // 最多显示三位主演
                for (i in mainActor.indices) {
                    sb.append(mainActor.get(i).getN())
                    sb.append("/")
                    if (i == 2) {
                        break
                    }
                }
                var actor: String = sb.toString()
                if (!TextUtils.isEmpty(actor)) {
                    if (actor.get(actor.length - 1) == '/') {
                        actor = actor.substring(0, actor.length - 1)
                    }
                    if (holder.actorView != null) {
                        holder.actorView!!.setText(actor)
                    }
                    if (holder.actorView != null) {
                        holder.actorView!!.setVisibility(View.VISIBLE)
                    }
                } else {
                    if (holder.actorView != null) {
                        holder.actorView!!.setVisibility(View.GONE)
                    }
                }
            } else {
                if (holder.actorView != null) {
                    holder.actorView!!.setVisibility(View.GONE)
                }
            }
        }
        holder.icon!!.setImageResource(
            IconUtils.getIconResId(
                if (epg != null) epg.getIconId() else null
            )
        )
        // The poster falls back from album picture to poster picture to the generic picture,
        // taking the first non-empty one.
        var posterUrl: String? = if (epg != null) epg.getAlbumPic() else null
        if (TextUtils.isEmpty(posterUrl)) {
            posterUrl = if (epg != null) epg.getPosterPic() else null
        }
        if (TextUtils.isEmpty(posterUrl)) {
            posterUrl = if (epg != null) epg.getPic() else null
        }

        // 加载海报图。279*376 是海报图的宽高
        holder.poster!!.setTag(PicUrlUtils.insertSizeSuffix(posterUrl, 279, 376))
        ImageLoaderHelper.loadImageWithRetry(holder.poster!!)


        // Chips from the previously bound item are cleared here. New chips are built in
        // EpgLayoutListener, because the container width is only known after layout.
        holder.tagContainer?.removeAllViews()
        if (!DeviceFeatures.isLiteMode() && !TextUtils.isEmpty(if (epg != null) epg.getTagType() else null)) {
            val tags: List<String>?
            if (epg != null) {
                // tagType is a comma-separated list of entries split on "_" into a name and a
                // value, so "Type_X,Style_Y" gives two entries for the listener to filter by
                // channel.
                tags = epg.getTagType()?.split(",")
            } else {
                tags = null
            }
            if (tags != null && tags.size > 0) {
                val vto: ViewTreeObserver? = holder.tagContainer?.viewTreeObserver
                if (vto != null) {
                    vto.addOnGlobalLayoutListener(EpgLayoutListener(holder, tags, epg, this))
                }
            }
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClicked(epg, position, this@EpgAdapter, v)
            }
        })
        // Reset to visible on every bind, because the branches below can hide it for one item and
        // the same holder may then show another.
        holder.scoreView?.setVisibility(View.VISIBLE)
        // Ids whose value mod 100 is neither 0 nor 7, with sourceCode 0, show episode progress.
        // Total 40 with count 40 gives "40集全", total 40 with count 12 gives "更新至12集", and count 0
        // hides the label.
        if (epg!!.getQipuId() % 100 != 0L &&
            epg.getQipuId() % 100 != 7L && epg.sourceCode == 0L
        ) {
            val newestSItem: Int = epg.getTotal()
            val newestItem: Int = epg.getCount()
            if (newestItem == 0) {
                holder.scoreView!!.setVisibility(View.GONE)
                return
            }
            holder.scoreView!!
                .setText(if (newestSItem == newestItem) epg.getTotal()
                    .toString() + "集全" else "更新至" + epg.getCount() + "集")
        } else if (epg.getChnId() == 6) {
            // Channel 6 reads the publish time as yyyyMMdd and shows it as month-day followed by
            // 期. A null time is parsed as an empty string, which throws ParseException. The
            // exception is caught and the label text is left as it was.
            val publishTime: String? = epg.getPublishTime()
            try {
                val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
                val dateFrom = simpleDateFormat.parse(publishTime ?: "")
                val formatMonth = SimpleDateFormat("MM")
                val formatDay = SimpleDateFormat("dd")
                val month = formatMonth.format(dateFrom)
                val day = formatDay.format(dateFrom)
                holder.scoreView!!.setText("$month-${day}期")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else {
            // All other items show the score unless it is empty or exactly the string "0.0".
            val score: String? = epg.getScore()
            if (!TextUtils.isEmpty(score) && score != "0.0") {
                holder.scoreView!!.setText(score)
            }
        }
    }

    /**
     * Lite mode inflates item_epg_5 instead of item_epg; either way the holder looks its views up
     * by id.
     */
    override fun createItemHolder(parent : ViewGroup) : EpgAdapter.EpgViewHolder
    {
        return EpgViewHolder(LayoutInflater.from(parent.context)
            .inflate(if (DeviceFeatures.isLiteMode()) R.layout.item_epg_5 else R.layout.item_epg, parent, false))
    }


    /**
     * Each field is null when the inflated layout has no view with that id.
     */
    class EpgViewHolder(itemView: View) : BaseRecyclerAdapter.ItemHolder(itemView) {
        val poster: ImageView? = itemView.findViewById(R.id.iv_poster)
        val icon: ImageView? = itemView.findViewById(R.id.iv_icon)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val actorView: TextView? = itemView.findViewById(R.id.tv_actor)
        val focusView: TextView? = itemView.findViewById(R.id.tv_focus)
        val scoreView: TextView? = itemView.findViewById(R.id.tv_score)
        val tagContainer: LinearLayout? = itemView.findViewById(R.id.layout_tag_container)
    }

    /**
     * Created on each bind with the tag entries to show. It runs on the next global layout of the
     * tag container and unregisters itself, so it builds the row once.
     */
    private class EpgLayoutListener(
        private val holder: EpgViewHolder,
        private val tags: List<String>,
        private val epg: Epg?,
        private val adapter: EpgAdapter
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            holder.tagContainer?.removeAllViews()
            holder.tagContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            // The width is read here, after layout, rather than at bind time, when it may still be
            // 0. Without a container it is 0, so the first chip already reaches it and none is
            // added.
            val containerWidth: Int = holder.tagContainer?.width ?: 0
            var measuedWidth = 0

            // An entry yields a chip only when its part before "_" matches the name expected for
            // the item's channel id; the text after the first "_" is used as the label. Channel
            // ids not listed produce no chips.
            for (i in tags.indices) {
                val tagName: String = tags.get(i).split("_").get(0)
                var tag: String? = null
                when (epg!!.getChnId()) {
                    1 -> if (tagName == "TypeDy") {
                        tag = tags.get(i).split("_").get(1)
                    }

                    2 -> if (tagName == "TypeDsj") {
                        tag = tags.get(i).split("_").get(1)
                    }

                    3 -> if (tagName == "Type") {
                        tag = tags.get(i).split("_").get(1)
                    }

                    4 -> if (tagName == "Style") {
                        tag = tags.get(i).split("_").get(1)
                    }

                    6 -> if (tagName == "Type") {
                        tag = tags.get(i).split("_").get(1)
                    }

                    15 -> if (tagName == "SubjectMatter") {
                        tag = tags.get(i).split("_").get(1)
                    }
                }
                if (!TextUtils.isEmpty(tag)) {
                    val tv = TextView(adapter.context)
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.rightMargin = DisplayUtils.dpToPx(8)
                    tv.setLayoutParams(lp)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    tv.setTextColor(adapter.context.getResources().getColor(R.color.White_30p))
                    tv.setBackground(
                        adapter.context.getResources()
                            .getDrawable(R.drawable.bg_one_week)
                    )
                    tv.setPadding(
                        DisplayUtils.dpToPx(18), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(
                            18
                        ), DisplayUtils.dpToPx(8)
                    )
                    tv.setText(tag)
                    tv.setLines(1)
                    // The running width adds each chip's text width, its 8dp right margin and its
                    // 18dp left and right padding. With a 600px container and chips measuring 200,
                    // 250 and 200 px, the totals are 200, 450 and 650, so the third chip is not
                    // added and the loop stops.
                    measuedWidth +=
                        tv.getPaint().measureText(tv.text.toString()).toInt() + lp.rightMargin + tv.getPaddingLeft() + tv.getPaddingRight()
                    if (holder.tagContainer != null) {
                        val viewTreeObserverTemp: ViewTreeObserver? =
                            holder.tagContainer!!.getViewTreeObserver()
                        if (viewTreeObserverTemp != null) {
                            // The listener is removed on the first layout pass, so later
                            // layout passes do not rebuild the row.
                            viewTreeObserverTemp.removeOnGlobalLayoutListener(this)
                        }
                    }
                    // 标签总宽度超出容器宽度时不再添加
                    if (measuedWidth >= containerWidth) {
                        break
                    }
                    holder.tagContainer?.addView(tv)
                }
            }
        }
    }

    fun onPlayListEntity(playListEntity: PlayListEntity) {
    }
}
