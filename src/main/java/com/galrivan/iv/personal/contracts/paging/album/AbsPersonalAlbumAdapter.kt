/*
 * Binds a paged list of personal video albums, section headings and a QR-code login row into a
 * RecyclerView. Every count, view type and row item is pulled on demand from the ImageLoadListener
 * passed in, so the adapter keeps no list of its own. onCreateViewHolder and onBindViewHolder
 * share the codes 4, 5 and 6 to pick the holder and the data getter. editMode, pageType and the
 * two callbacks are shared state that album rows read while binding, so a change only shows on
 * rows bound afterwards. Album binding also sends exposure pingbacks whose page and block depend
 * on pageType and the album's icon type.
 */
package com.galrivan.iv.personal.contracts.paging.album

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.startup.DpUtil
import org.velreren.basecard.common.utils.StringUtils2
import app.startup.TailDigitChecks
import app.login5.LoginService
import app.passport2.PassportHelper
import app.pingback.PingbackStatistics
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrivan.iv.ivbase.util.AlbumUtils
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.personal.PersonalDrawableIds
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.PersonalViewIds
import com.galrivan.iv.personal.pub.model.VideoAlbum
import com.velreren.ivsdk.pingback.SpeakerPB2Statics

open class AbsPersonalAlbumAdapter(private val dataSource: ImageLoadListener?) : RecyclerView.Adapter<AbsPersonalAlbumAdapter.BaseHolder>() {

    /**
     * When true, each album row bound afterwards shows its check box; rows already on screen keep
     * their old state until rebound.
     */
    var editMode: Boolean = false
    /**
     * Receives the holder's layoutPosition at click time, not the position it was bound with.
     */
    var mOnItemClicked: (Int) -> Unit = { }
    /**
     * Asked once per album bind to decide whether the row's select view is drawn as selected.
     */
    var mItemEditObservable: (Int) -> Boolean = { false }
    var pageType: Int = AlbumUtils.MODE_DEFAULT

    /**
     * The page name comes from pageType (MODE_DEFAULT gives history_page, MODE_WATCHED gives
     * favourite_page) and the block from the icon type (1027 gives limited_free_video, 1028 gives
     * free_video). Each match sends a common pingback and a position pingback carrying the row
     * index and qipuId; any other pageType sends nothing here.
     */
    private fun sendExposurePingback(album: VideoAlbum, i: Int) {
        if (IconUtils.isType1027(album.iconId) && pageType == AlbumUtils.MODE_DEFAULT) {
            PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().page("history_page").block("limited_free_video"))
            PingbackStatistics.sendPositionPingback(SpeakerPB2Statics().page("history_page").block("limited_free_video"), "" + i, album.qipuId.toString())
        }

        if (IconUtils.isType1028(album.iconId) && pageType == AlbumUtils.MODE_DEFAULT) {
            PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().page("history_page").block("free_video"))
            PingbackStatistics.sendPositionPingback(SpeakerPB2Statics().page("history_page").block("free_video"), "" + i, album.qipuId.toString())
        }
        if (IconUtils.isType1027(album.iconId) && pageType == AlbumUtils.MODE_WATCHED) {
            PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().page("favourite_page").block("limited_free_video"))
            PingbackStatistics.sendPositionPingback(SpeakerPB2Statics().page("favourite_page").block("limited_free_video"), "" + i, album.qipuId.toString())
        }

        if (IconUtils.isType1028(album.iconId) && pageType == AlbumUtils.MODE_WATCHED) {
            PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().page("favourite_page").block("free_video"))
            PingbackStatistics.sendPositionPingback(SpeakerPB2Statics().page("favourite_page").block("free_video"), "" + i, album.qipuId.toString())
        }
    }
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // Type 4 gets an album and types 5 and 6 get a section title; any other type returns
        // without binding, so the holder keeps whatever it showed before.
        val item = when (holder.itemViewType) {
            4 -> dataSource?.getAlbum(position)
            5 -> dataSource?.getSectionTitle(position)
            6 -> dataSource?.getSectionTitle(position)
            else -> return
        }
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return when (viewType) {
            5 -> TextHolder(parent, PersonalLayoutIds.textItem)
            4 -> AlbumHolder(parent, PersonalLayoutIds.albumItem)
            6 -> QrCodeHolder(parent, PersonalLayoutIds.qrCodeItem)
            else -> BaseHolder(TextView(parent.context))
        }
    }

    override fun getItemCount(): Int = dataSource?.getItemCount() ?: 0

    override fun getItemViewType(position: Int): Int = dataSource?.getViewType(position) ?: -1

    inner class AlbumHolder(parent: ViewGroup, layoutId: Int) : BaseHolder(parent, layoutId) {
        private val posterImage: ImageView = itemView.findViewById(PersonalViewIds.posterImage)
        private val iconImage: ImageView = itemView.findViewById(PersonalViewIds.iconImage)
        private val titleText: TextView = itemView.findViewById(PersonalViewIds.titleText)
        private val infoText: TextView = itemView.findViewById(PersonalViewIds.infoText)
        private val qualityText: TextView = itemView.findViewById(PersonalViewIds.qualityText)
        private val extraLayout: RelativeLayout = itemView.findViewById(PersonalViewIds.extraLayout)
        private val selectView: View = itemView.findViewById(PersonalViewIds.selectView)
        private val progressMask: View = itemView.findViewById(PersonalViewIds.progressMask)
        private val progressBar: View = itemView.findViewById(PersonalViewIds.progressBar)
        private val checkBox: View = itemView.findViewById(PersonalViewIds.checkBox)
        private val bottomText: TextView = itemView.findViewById(PersonalViewIds.bottomText)

        init {
            itemView.setOnClickListener { mOnItemClicked(layoutPosition) }
        }

        /**
         * Prefers posterPic and falls back to albumPic when it is empty. The one exception is when
         * albumId or sourceCode passes isTailOneOrEight and contentType is 1, where albumPic is
         * preferred instead. A null album yields an empty string.
         */
        private fun pickImageUrl(album: VideoAlbum?): String {
            if (album == null) return ""
            val gridPic = if (TailDigitChecks.isTailOneOrEight(album.albumId)
                || TailDigitChecks.isTailOneOrEight(album.sourceCode)) {
                if (album.contentType != 1) {
                    if (TextUtils.isEmpty(album.posterPic)) album.albumPic else album.posterPic
                } else {
                    if (TextUtils.isEmpty(album.albumPic)) album.posterPic else album.albumPic
                }
            } else {
                if (TextUtils.isEmpty(album.posterPic)) album.albumPic else album.posterPic
            }
            return gridPic
        }

        @SuppressLint("SetTextI18n")
        override fun bindData(item: Any?, position: Int) {
            super.bindData(item, position)
            val album = getData() as? VideoAlbum
            // The chosen picture URL is requested at 480 by 270 through PicUrlUtils.
            val imageUrl = PicUrlUtils.getSizedUrlWithFallback(pickImageUrl(album), 480, 270)

            // Both the continue and subtitle page types report the row as a reservation exposure,
            // keyed by the row position and reservationID.
            if (pageType == AlbumUtils.MODE_CONTINUE || pageType == AlbumUtils.MODE_SUBTITLE) {
                PingbackStatistics.sendPositionPingback(
                    SpeakerPB2Statics().page("personal_reservation").block("video"),
                    position.toString(),
                    album?.reservationID)
            }

            // Load poster with rounded corners
            Glide.with(posterImage).load(imageUrl).placeholder(PersonalDrawableIds.defaultPoster)
                .error(PersonalDrawableIds.defaultPoster).transform(RoundedCorners(DpUtil.dp2px(11))).into(posterImage)

            // Load icon
            try {
                val iconUrl: String = album?.iconId!!
                // Both "0" and the empty string mean there is no icon, and the image is cleared so
                // a recycled row drops its previous icon.
                if (iconUrl != "0" && iconUrl != "") {
                    val iconSize = iconImage.layoutParams.height
                    // A fixed positive layout height lets the icon be drawn at that size;
                    // otherwise the icon's resource drawable is used as it is.
                    if (iconSize > 0) {
                        iconImage.setImageDrawable(IconUtils.getIconDrawable(iconUrl, iconSize))
                    } else {
                        iconImage.setImageDrawable(
                            AppContext.resolveDrawable(IconUtils.getIconResId(iconUrl)))
                    }
                } else {
                    iconImage.setImageDrawable(null)
                }
            } catch (e: Exception) {
                Log.e("AbsPersonalAlbumAdapter", "Resources not  found iconId${album?.iconId}")
                e.printStackTrace()
            }

            titleText.text = album?.name
            // Logged-in users see update info only for videoType "0" or "1"; logged-out users see
            // it only for albums AlbumUtils treats as special.
            qualityText.text = if (PassportHelper.isLoggedIn()) {
                if ("0" == album!!.videoType || "1" == album.videoType) {
                    AlbumUtils.getUpdateInfo(album)
                } else {
                    ""
                }
            } else {
                if (AlbumUtils.isSpecialAlbum(album)) {
                    AlbumUtils.getUpdateInfo(album)
                } else {
                    ""
                }
            }

            // A missing, unparseable or negative playtime counts as 0.
            val playtime = album?.playtime?.toIntOrNull()?.takeIf { it >= 0 } ?: 0
            // The total is kept only when it is positive and at least the played time. For
            // example, playtime 30 with len 120 gives a progress of 0.25, while playtime 150 with
            // len 120 gives null and hides the mask.
            val totalTime = album?.len?.toLong()?.takeIf { it > 0 && it >= playtime }
            val progress = if (totalTime != null) {
                playtime.toFloat() / totalTime.toFloat()
            } else {
                null
            }
            if (progress != null && progress >= 0) {
                val layoutParams = progressBar.layoutParams as? ConstraintLayout.LayoutParams
                // The bar width is a percentage of its constraint, so it only shows on the default
                // page; other page types hide the mask even when progress is known.
                if (pageType == AlbumUtils.MODE_DEFAULT) {
                    progressMask.visibility = View.VISIBLE
                    // Played 0 reads as finished (see AlbumUtils.getProgressText), so zero fills the bar.
                    layoutParams?.matchConstraintPercentWidth = if (progress == 0f) 1f else progress
                    progressBar.layoutParams = layoutParams
                } else {
                    progressMask.visibility = View.INVISIBLE
                }
            } else {
                progressMask.visibility = View.INVISIBLE
            }
            // The continue page hides the progress text completely; every other page type shows
            // text built from the album and pageType.
            if (pageType == AlbumUtils.MODE_CONTINUE) {
                infoText.visibility = View.GONE
            } else {
                infoText.visibility = View.VISIBLE
                infoText.text = AlbumUtils.getProgressText(album, pageType)
            }
            val updateHint = AlbumUtils.getUpdateHint(album)
            sendExposurePingback(album!!, position)
            // A non-empty update hint shows the extra layout and sends history_page video
            // pingbacks, whatever the pageType is.
            if (!StringUtils2.isEmpty(updateHint)) {
                bottomText.text = updateHint
                extraLayout.visibility = View.VISIBLE

                PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().page("history_page").block("video"))
                PingbackStatistics.sendPositionPingback(SpeakerPB2Statics().page("history_page").block("video"), "" + position, album.qipuId.toString())
            } else {
                extraLayout.visibility = View.GONE
            }
            selectView.isSelected = mItemEditObservable(position)
            checkBox.visibility = if (editMode) View.VISIBLE else View.GONE

            // The row is announced by the title that was just set on titleText.
            itemView.contentDescription = titleText.text
        }
    }

    /**
     * Holds no data of its own; the click listener is set again on every bind and starts the
     * phone-binding check with the "qrcode" source tag.
     */
    class QrCodeHolder(parent: ViewGroup, layoutId: Int) : BaseHolder(parent, layoutId) {
        private val button: Button = itemView.findViewById(PersonalViewIds.qrCodeButton)

        override fun bindData(item: Any?, position: Int) {
            super.bindData(item, position)
            button.setOnClickListener { LoginService.getInstance().isPhoneBound("qrcode") }
            // The button's own text doubles as its accessibility label.
            button.contentDescription = button.text
        }
    }

    class TextHolder(parent: ViewGroup, layoutId: Int) : BaseHolder(parent, layoutId) {
        private val textView: TextView = itemView.findViewById(PersonalViewIds.headerText)

        override fun bindData(item: Any?, position: Int) {
            super.bindData(item, position)
            // Anything that is not a String clears the heading text.
            textView.text = item as? String
        }
    }

    /**
     * Base for every row holder. bind stores the item before calling bindData, so subclasses can
     * read it back through getData while binding.
     */
    open class BaseHolder : RecyclerView.ViewHolder {
        private var data: Any? = null

        constructor(itemView: View) : super(itemView)

        /**
         * Inflates the layout into the parent's context without attaching it, because RecyclerView
         * attaches item views itself.
         */
        constructor(parent: ViewGroup, layoutId: Int) : super(ViewInflater.inflate(parent, layoutId))

        fun bind(item: Any?, position: Int) {
            this.data = item
            bindData(item, position)
        }

        protected open fun bindData(item: Any?, position: Int) {}

        fun getData(): Any? = data

        companion object ViewInflater {
            private fun inflate(group: ViewGroup, layoutId: Int): View {
                return LayoutInflater.from(group.context).inflate(layoutId, group, false)
            }
        }
    }
}
