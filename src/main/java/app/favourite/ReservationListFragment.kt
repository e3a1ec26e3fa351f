/*
 * Fragment that builds an album view and presenter pair and forwards its tab-visibility and
 * lifecycle events to that presenter. createContentView links the view and presenter to each other
 * and keeps both; until then the presenter is null, so earlier callbacks do nothing.
 */
package app.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.startup.DeviceFeatures
import com.galrivan.iv.personal.contracts.paging.album.PersonalAlbumPresenter
import com.galrivan.iv.personal.contracts.paging.album.PersonalAlbumView
import com.galrivan.iv.personal.contracts.paging.album.SimplePaging

open class ReservationListFragment : BaseFragment(4) {
    private var view: PersonalAlbumView? = null
    private var presenter: PersonalAlbumPresenter? = null

    override fun onTabHiddenChanged(hidden: Boolean) {
        super.onTabHiddenChanged(hidden)
        this.presenter?.onLoginChanged(hidden)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.detach()
    }

    override fun onPause() {
        super.onPause()
        this.presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.onResume()
        // The state holder flag is consumed once: it is cleared, then the presenter gets
        // onLoginChanged(false).
        if (this.stateHolder?.flag == true) {
            stateHolder?.flag = false
            this.presenter?.onLoginChanged(false)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Large screens use a SimplePaging of 6, other screens 4.
        val paging = if (DeviceFeatures.isLargeScreen()) SimplePaging(6) else SimplePaging(4)
        val mView = SimpleAlbumView(requireContext(), parent, paging)
        val listener = this.tabListener
        val presenter =
            FavouritePresenter(
                listener
            )
        // Both directions are linked before the root view is returned.
        presenter.attachView(mView)
        mView.attachPresenter(presenter)
        this.presenter = presenter
        this.view = mView
        return mView.getRootView()
    }
}
