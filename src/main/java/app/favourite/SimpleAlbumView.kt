/*
 * Album view whose adapter is created by the base view and then set to the watched page type.
 */
package app.favourite

import android.content.Context
import android.view.ViewGroup
import com.galrivan.iv.ivbase.util.AlbumUtils
import com.galrivan.iv.personal.contracts.paging.album.AbsPersonalAlbumAdapter
import com.galrivan.iv.personal.contracts.paging.album.AbsPersonalAlbumView
import com.galrivan.iv.personal.contracts.paging.album.Paging

open class SimpleAlbumView(
    context: Context,
    parent: ViewGroup?,
    paging: Paging?
) : AbsPersonalAlbumView(context, parent, paging) {

    /**
     * The page type is set on the new adapter before it is returned.
     */
    override fun createAdapter(): AbsPersonalAlbumAdapter =
        super.createAdapter().apply {
            pageType = AlbumUtils.MODE_WATCHED
        }

}
