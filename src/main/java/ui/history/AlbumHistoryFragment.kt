/*
 * Fragment that shows the album history grid. `createContentView` builds the paging layout, the
 * view and a `RecordPresenter`, and links view and presenter to each other. The lifecycle
 * overrides then forward visibility, pause, resume and destroy to that presenter. Before the
 * content view exists the presenter is null, so those callbacks run only the base behavior.
 */
package ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.startup.DeviceFeatures
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager
import com.galrivan.iv.personal.contracts.paging.album.AbsPersonalAlbumView
import com.galrivan.iv.personal.contracts.paging.album.AlbumPaging
import com.galrivan.iv.personal.contracts.paging.album.DrmManager
import com.galrivan.iv.personal.contracts.paging.album.OverlayHint
import app.base.BaseFragment

open class AlbumHistoryFragment : BaseFragment(3) {


    private var albumView: DrmManager? = null
    private var albumPresenter: OverlayHint? = null

    override fun setUserVisible(visible: Boolean) {
        super.setUserVisible(visible)
        albumPresenter?.onFocusChanged(visible)
    }

    override fun onDestroy() {
        super.onDestroy()
        albumPresenter?.detach()
    }

    override fun onPause() {
        super.onPause()
        albumPresenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        albumPresenter?.onResume()
        // A set `stateHolder` flag is used up here: it is cleared, and the presenter is told focus
        // was lost, which in `RecordPresenter` refreshes the login state and resets the view.
        if (stateHolder?.flag == true) {
            stateHolder?.flag = false
            albumPresenter?.onFocusChanged(false)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val paging = AlbumPaging()

        paging.setSpanCount(5, 1)
        paging.setSpanCount(6, 1)
        // The value set for key 4 depends on screen mode: 5 with inch fitting enabled, 6 on wide
        // screens, 4 otherwise; keys 5 and 6 always get 1.
        if (ScreenInchFitManager.getInstance().isFitEnabled()) {
            paging.setSpanCount(4, 5)
        } else if (DeviceFeatures.helper.isWideScreen()) {
            paging.setSpanCount(4, 6)
        } else {
            paging.setSpanCount(4, 4)
        }
        val view = AbsPersonalAlbumView(requireContext(), container, paging)
        // View and presenter must both be attached before the root view is returned, since
        // presenter callbacks reach the view and the view calls back into the presenter.
        albumPresenter = RecordPresenter(tabListener).also {
            it.attachView(view)
            view.attachPresenter(it)
        }
        albumView = view

        return view.getRootView()
    }
}
