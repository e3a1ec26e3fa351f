/*
 * Album view for the reservation list whose adapter starts in continue mode. Once createAdapter
 * has run, applyColumnMode switches that adapter between the continue and subtitle page types.
 */
package app.favourite

import android.content.Context
import android.view.ViewGroup
import com.galrivan.iv.ivbase.util.AlbumUtils
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.contracts.paging.album.AbsPersonalAlbumAdapter
import com.galrivan.iv.personal.contracts.paging.album.AbsPersonalAlbumView
import com.galrivan.iv.personal.contracts.paging.album.Paging

open class ReservationAlbumView(
    context: Context,
    parent: ViewGroup?,
    paging: Paging?
) : AbsPersonalAlbumView(context, parent, paging) {

    /**
     * Set only by createAdapter, so calling applyColumnMode before it throws.
     */
    lateinit var adapter: AbsPersonalAlbumAdapter

    override fun createAdapter(): AbsPersonalAlbumAdapter {
        adapter = super.createAdapter()
        adapter.pageType = AlbumUtils.MODE_CONTINUE
        return adapter
    }

    fun applyColumnMode(mode: Int) {
        // Mode 1 gives continue; 0 or any other value gives subtitle.
        adapter.pageType = when {
            mode == 1 -> AlbumUtils.MODE_CONTINUE
            else -> AlbumUtils.MODE_SUBTITLE
        }
    }

    override fun getLayoutId(): Int {
        return PersonalLayoutIds.RESERVATION_ALBUM;
    }
}
