/*
 * Supplies the pager's pages, one fragment per MenuItem2, choosing the fragment class by the
 * item's id (the same ids 3 to 6 as the menu rows) and giving each fragment the shared
 * TabListener.
 */
package app.mine

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.galrivan.iv.personal.contracts.paging.setting.SettingPaging

import app.favourite.ReservationListFragment
import app.favourite.ReservationTabFragment
import app.personal.TabListener
import app.base.BaseFragment
import ui.history.AlbumHistoryFragment

import pager.BasePagerAdapter

internal open class MinePagerAdapter(
    private val items: List<MenuItem2>,
    private val listener: TabListener?,
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : BasePagerAdapter(fragmentManager, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        // getOrNull turns a position past the end into null, which falls to the else branch and
        // yields AlbumHistoryFragment.
        val menuId = items.getOrNull(position)?.id
        val fragment: BaseFragment
        when (menuId) {
            3 -> fragment = AlbumHistoryFragment()
            4 -> fragment = ReservationListFragment()
            6 -> {
                fragment = ReservationTabFragment();

            }

            5 -> fragment = SettingPaging()
            else -> fragment = AlbumHistoryFragment()
        }
        // Every page gets the same listener so it can report tab changes back.
        fragment.setTabListener(listener)
        return fragment
    }

    /**
     * The page count matches the item count, so pages line up position by position with items.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
