/*
 * A RecyclerView adapter that lists player media as either show cards or episode tiles, chosen per
 * item by its source code and position. setAlbumData replaces the list, records the index of the
 * item EpisodeDataHelper.isCurrentMedia reports as current, and redraws every row.
 * updateCurrentMedia later recomputes that index and redraws only the old and new rows. Each
 * holder's bindData fills its views from one media item, and row clicks go to the onItemClick
 * callback given at construction.
 */
package com.iqiyi.videoview.player.speed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.videoview.LayoutIds
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract

import app.tile.TileManager

import com.galrivan.iv.ivbase.util.IconUtils

import episode.EpisodeDataHelper

import org.velreren.basecore.widget.QiyiDraweeView

import app.logging.Logger2

class EpisodeListAdapter(
    private val onItemClick: (media: IVPlayerContract.IVPlayerMedia, position: Int) -> Unit
) : RecyclerView.Adapter<EpisodeListAdapter.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_TV_NORMAL = 200
        private const val VIEW_TYPE_TV_FIRST = 201
        private const val VIEW_TYPE_TV_END = 202
        const val VIEW_TYPE_SHOW = 100
    }

    private var albumData: List<IVPlayerContract.IVPlayerMedia>? = null
    /**
     * Index of the current item, or NO_POSITION (-1). indexOfFirst also returns -1 when nothing
     * matches, so "no match" and "no data" share this value.
     */
    private var currentPlayingPosition: Int = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions past the end of the list leave the holder unbound rather than throwing.
        if (albumData == null) return
        if (position >= albumData!!.size) return
        holder.itemView.alpha = 1f
        val media = albumData!![position]
        holder.bindData(media, position)
        // The listener captures the media and position at bind time. This holds because
        // setAlbumData rebinds all rows after a list change.
        holder.itemView.setOnClickListener {
            Logger2.log("EpisodeListAdapter", "Item clicked: position=$position, alpha=${holder.itemView.alpha}")
            onItemClick(media, position)
        }
    }

    /**
     * Every view type except VIEW_TYPE_SHOW gets the episode layout. The first, end and normal
     * episode types differ only in the value getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == VIEW_TYPE_SHOW) {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.showItem, parent, false)
            ShowViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.tvItem, parent, false)
            TVViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return albumData?.size ?: 0
    }

    // A non-zero source code marks a show item; other items are episodes typed by their position
    override fun getItemViewType(position: Int): Int {
        if (albumData == null || position >= albumData!!.size) {
            return VIEW_TYPE_TV_NORMAL
        }
        val item = albumData!![position].sourceCode
        return when {
            // The checks run in order, so a show item is never typed by its position. For a
            // five-item list of episodes, position 0 gives TV_FIRST, position 4 gives TV_END and
            // the rest give TV_NORMAL. A single-item list gives TV_FIRST.
            item.toInt() != 0 -> VIEW_TYPE_SHOW
            position == 0 -> VIEW_TYPE_TV_FIRST
            position == albumData!!.size - 1 -> VIEW_TYPE_TV_END
            else -> VIEW_TYPE_TV_NORMAL
        }
    }

    fun setAlbumData(data: List<IVPlayerContract.IVPlayerMedia>?) {
        albumData = data
        // A null list yields NO_POSITION instead of searching.
        currentPlayingPosition = data?.indexOfFirst {
            EpisodeDataHelper.isCurrentMedia(it)
        } ?: RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    fun updateCurrentMedia() {
        val data = albumData ?: return
        val newPosition = data.indexOfFirst {
            EpisodeDataHelper.isCurrentMedia(it)
        }
        // Returning early when the index is unchanged avoids needless redraws. If the current item
        // moves from 2 to 3, only rows 2 and 3 are notified, so each rebinds its selected state.
        if (newPosition == currentPlayingPosition) return
        val oldPosition = currentPlayingPosition
        currentPlayingPosition = newPosition
        if (oldPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPosition)
        }
        if (newPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(newPosition)
        }
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Does nothing by default; each subclass fills its own views.
         */
        open fun bindData(media: IVPlayerContract.IVPlayerMedia, position: Int) {}
    }

    inner class TVViewHolder(itemView: View) : ViewHolder(itemView) {
        private val aTeleplayTitle0: View = itemView.findViewById(ViewIds.teleplayTitleContainer)
        private val aTeleplayTitle: TextView = itemView.findViewById(ViewIds.teleplayTitle)
        private val aTeleplayVipIcon: ImageView = itemView.findViewById(ViewIds.teleplayVipIcon)
        private val aTeleplayLocal: ImageView = itemView.findViewById(ViewIds.teleplayLocal)
        private val aTeleplayFocusCover: RelativeLayout = itemView.findViewById(ViewIds.teleplayFocusCover)

        init {
            // Forwards taps on the title container to the row's listener set in onBindViewHolder,
            // so both areas fire onItemClick.
            aTeleplayTitle0.setOnClickListener {
                itemView.performClick()
            }
        }

        override fun bindData(media: IVPlayerContract.IVPlayerMedia, position: Int) {
            aTeleplayTitle.text = media.shortTitle
            val iconHeight = aTeleplayVipIcon.layoutParams.height
            aTeleplayVipIcon.setImageDrawable(IconUtils.getIconDrawable(media.iconId, iconHeight))
            // The local marker is hidden on every bind, so recycled rows never keep it.
            aTeleplayLocal.visibility = View.GONE
            val isCurrent = EpisodeDataHelper.isCurrentMedia(media)
            aTeleplayFocusCover.isSelected = isCurrent
            // Only the style differs: the current episode's title is bold, others normal.
            aTeleplayTitle.typeface = Typeface.create(
                if (isCurrent) Typeface.DEFAULT else Typeface.DEFAULT, if (isCurrent) Typeface.BOLD else Typeface.NORMAL
            )
            itemView.contentDescription = aTeleplayTitle.text
            // Screen readers hear the title wrapped in an episode-number phrase, while the row
            // itself reads the plain title.
            aTeleplayTitle0.contentDescription = "第${aTeleplayTitle.text}集"
        }
    }

    inner class ShowViewHolder(itemView: View) : ViewHolder(itemView) {
        private val aShowFocusCover: ViewGroup = itemView.findViewById(ViewIds.showFocusCover)
        private val aShowTitle: TextView = itemView.findViewById(ViewIds.showTitle)
        private val aShowContent: TextView = itemView.findViewById(ViewIds.showContent)
        private val aShowImage: QiyiDraweeView = itemView.findViewById(ViewIds.showImage)
        private val aShowCover: RelativeLayout = itemView.findViewById(ViewIds.showCover)
        private val aShowVipIcon: ImageView = itemView.findViewById(ViewIds.showVipIcon)

        override fun bindData(media: IVPlayerContract.IVPlayerMedia, position: Int) {
            aShowTitle.text = media.shortTitle
            aShowContent.text = media.subTitle
            val iconHeight = aShowVipIcon.layoutParams.height
            aShowVipIcon.setImageDrawable(IconUtils.getIconDrawable(media.iconId, iconHeight))
            val isCurrent = EpisodeDataHelper.isCurrentMedia(media)
            aShowFocusCover.isSelected = isCurrent
            // The cover overlay shows only on the current show, matching the selected state of the
            // focus cover and title.
            aShowCover.visibility = if (isCurrent) View.VISIBLE else View.GONE
            aShowTitle.isSelected = isCurrent
            // INVISIBLE rather than GONE keeps the image's space when there is no picture, so rows
            // keep the same layout.
            aShowImage.visibility = if (media.pic != null) View.VISIBLE else View.INVISIBLE
            media.pic?.let {
                // A zero fade duration makes the image appear at once instead of fading in when a
                // row is rebound.
                aShowImage.hierarchy.setFadeDuration(0)
                TileManager.getInstance().renderer?.applyTransform(aShowImage, it, null, 0f, "")
            }
            itemView.contentDescription = aShowTitle.text
        }
    }
}
