/*
 * Drives a list row that shows a film item's cover, text and rating fields next to an inline
 * preview player. The constructor looks up the views, creates a SearchPlayer, attaches it to
 * play_container and gives it PlayVisibilityChecker as its resume condition. Each attach to a
 * window registers a weakly held lifecycle observer with the row's lifecycle owner. That observer
 * forwards pause, resume, stop and destroy to the player. Callers store the item with setItemInfo
 * and set visibleForPlay before startPlayback, which either resumes or starts playback, and the
 * play button toggles mute.
 */
package elrelio

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.player3.PlayCheckCallback
import app.player3.SearchPlayer
import com.iqiyi.videoview.util.PlayTools
import com.galrivan.iv.home.page.data.cloud_cinema.ElreLioItemInfo
import com.galrivan.iv.ivbase.widget.GradientRatingBar
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import org.teldetix.video.mode.PlayData
import org.velreren.speaker.SpeakerLog
import app.res.ids.IdRes
import app.startup.ActivityUtils

class CinemaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnAttachStateChangeListener {
    private val TAG = "CinemaHolder"
    /**
     * Starts true. Each play-button tap flips it, and the player is muted whenever it is false.
     */
    private var soundEnabled = true

    val coverImage: ImageView
    val rootLayout: RelativeLayout
    private val playButton: ImageView
    val titleView: TextView
    val subtitleView: TextView
    val durationView: TextView
    val scoreView: TextView
    val playCountView: TextView
    val badgeView: TextView
    private val tipView: TextView
    private val tagView: TextView
    val infoView: TextView
    private val labelsLayout: LinearLayout
    val tagsLayout: LinearLayout
    val ratingBar: GradientRatingBar
    private val loadingBar: ContentLoadingProgressBar
    val playerContainer: FrameLayout?
    val playerController: SearchPlayer

    /**
     * The owner whose lifecycle the observer is currently registered with. It is replaced when the
     * row attaches under a different owner.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * One instance is reused for every owner, so removeObserver on the old owner removes exactly
     * what addObserver added.
     */
    private val observer = WeakLifecycleObserver(this)

    private val visibilityChecker = PlayVisibilityChecker()
    private var itemInfo: ElreLioItemInfo? = null
    private var visibleForPlay = false
    /**
     * Reused by canResume() on each check instead of allocating a new Rect.
     */
    private val drawingRect = Rect()

    /**
     * Holds the holder only weakly, so a registered lifecycle does not keep it reachable. Once the
     * holder has been collected, the next event unregisters this observer.
     */
    private class WeakLifecycleObserver(holder: CinemaViewHolder) : LifecycleEventObserver {
        private val holderRef: Reference<CinemaViewHolder> = WeakReference(holder)

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val holder = this.holderRef.get()
            if (holder == null) {
                val lifecycle = source.lifecycle
                lifecycle.removeObserver(this)
            } else {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        holder.playerController.onHostPause()
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        holder.playerController.onHostResume()
                    }
                    Lifecycle.Event.ON_STOP -> {
                        holder.playerController.onHostStop()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // ON_DESTROY is the only event here that releases the player. The other
                        // events only pause, resume or stop it.
                        holder.playerController.release()
                    }
                    else -> {}
                }
            }
        }
    }

    inner class PlayVisibilityChecker : PlayCheckCallback {
        // Playable only while the host is resumed and the player's vertical center lies inside the parent
        override fun canResume(): Boolean {
            val found = this@CinemaViewHolder.lifecycleOwner
            if (found != null && found.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Returns false when itemView has no ViewGroup parent. Requires play_container to
                // exist, otherwise the !! throws.
                val parentView = this@CinemaViewHolder.itemView.getParent() as? ViewGroup ?: return false
                // The container's local rect is mapped into the parent's coordinates, so its top
                // and bottom become offsets within the parent.
                this@CinemaViewHolder.playerContainer!!.getDrawingRect(this@CinemaViewHolder.drawingRect)
                parentView.offsetDescendantRectToMyCoords(this@CinemaViewHolder.playerContainer, this@CinemaViewHolder.drawingRect)
                val viewHeight = parentView.measuredHeight
                SpeakerLog.info(this@CinemaViewHolder.TAG, "checkPrePlay: " + this@CinemaViewHolder.drawingRect + ",bottom=" + viewHeight)
                // Top 900 and bottom 1300 give a center of 1100, which fails against a parent
                // height of 1000. Top -300 and bottom 100 give -100, which also fails. Both bounds
                // are strict, so a center of exactly 0 or viewHeight counts as not visible.
                val centerY = (this@CinemaViewHolder.drawingRect.top + this@CinemaViewHolder.drawingRect.bottom) / 2
                return centerY > 0 && centerY < viewHeight
            }
            return false
        }
    }

    init {
        coverImage = itemView.findViewById(IdRes.cover)
        rootLayout = itemView.findViewById(IdRes.snap_layout)
        playButton = itemView.findViewById(IdRes.play_iv)
        titleView = itemView.findViewById(IdRes.title_tv)
        subtitleView = itemView.findViewById(IdRes.subtitle_tv)
        durationView = itemView.findViewById(IdRes.duration_tv)
        scoreView = itemView.findViewById(IdRes.score_tv)
        playCountView = itemView.findViewById(IdRes.play_count_tv)
        badgeView = itemView.findViewById(IdRes.badge_tv)
        infoView = itemView.findViewById(IdRes.info_tv)
        tipView = itemView.findViewById(IdRes.tip_tv)
        tagView = itemView.findViewById(IdRes.tag_tv)
        labelsLayout = itemView.findViewById(IdRes.labels)
        tagsLayout = itemView.findViewById(IdRes.tags)
        ratingBar = itemView.findViewById(IdRes.rating_bar)
        loadingBar = itemView.findViewById(IdRes.loading_pb)
        itemView.addOnAttachStateChangeListener(this)
        playerContainer = itemView.findViewById(IdRes.play_container)
        // The player is created on the application context and attached to play_container once at
        // construction, so the holder keeps the same player for every item bound to it.
        playerController = SearchPlayer(itemView.context.applicationContext)
        // The player resumes only while canResume() returns true.
        playerController.setResumeCondition(this.visibilityChecker)
        playerController.attachTo(this.playerContainer)

        playButton.setOnClickListener {
            onPlayButtonClick(it)
        }
    }

    private fun onPlayButtonClick(view: View) {
        // From the initial true, the first tap sets soundEnabled to false, mutes the player and
        // clears the selected state. A second tap restores all three.
        this.soundEnabled = !this.soundEnabled
        this.playerController.setMute(!this.soundEnabled)
        view.isSelected = this.soundEnabled
    }

    /**
     * Only stores the item; playback starts when startPlayback() is called.
     */
    fun setItemInfo(data: ElreLioItemInfo) {
        this.itemInfo = data
    }

    /**
     * Does nothing until setItemInfo has been called. With visibleForPlay set it resumes the
     * current player and returns. Otherwise it starts a new play built from the item's previewId
     * and properTitle.
     */
    fun startPlayback() {
        val info = this.itemInfo
        if (info != null) {
            if (this.visibleForPlay) {
                this.playerController.resume()
                return
            }
            val playData = PlayTools.getPlayData("0", info.previewId.toString(), 0, info.properTitle)
            this.playerController.doPlay(PlayData.Builder().copyFrom(playData).isSaveRC(false).build())
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        Log.i(TAG, "onViewAttachedToWindow: v: " + v)
        // A null owner leaves the current registration unchanged.
        val newOwner = ActivityUtils.getLifecycleOwner(v)
        if (newOwner != null) {
            val oldOwner = this.lifecycleOwner
            // Reattaching under the same owner skips registration, so the observer is never added
            // twice to one lifecycle.
            if (oldOwner !== newOwner) {
                if (oldOwner != null) {
                    oldOwner.lifecycle.removeObserver(this.observer)
                }
                this.lifecycleOwner = newOwner
                newOwner.lifecycle.addObserver(this.observer)
            }
        }
    }

    /**
     * Only logs. The observer stays registered, so the player still receives the host's lifecycle
     * events while the row is detached.
     */
    override fun onViewDetachedFromWindow(v: View) {
        Log.i(TAG, "onViewDetachedFromWindow: v: " + v)
    }

    fun setVisibleForPlay(visible: Boolean) {
        // Read only by startPlayback() to choose between resume() and a fresh doPlay().
        this.visibleForPlay = visible
    }

    fun releasePlayer() {
        // Only pauses; the lifecycle observer releases the player on ON_DESTROY.
        this.playerController.pause()
    }
}
