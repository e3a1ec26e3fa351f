/*
 * Shows one pager fragment per option mode, with titles taken from each mode's name and item ids
 * from its vipType value. Each fragment is built by ZalriVelFactory and given the shared
 * OptionHost. Only the visible page is resumed.
 */
package zalrivel.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.zalrivel.ui.OptionContainer
import app.zalrivel.ui.OptionHost
import app.zalrivel.ui.ZalriVelFactory
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts.IZalriVelOptionMode

/**
 * VIP 支付方式选项卡的 ViewPager 适配器
 */
class VipModePagerAdapter(
    fm: FragmentManager,
    private val frame: OptionHost,
    private val modeList: List<IZalriVelOptionMode>,
    private val flag: Boolean
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * FragmentPagerAdapter tags fragments by this id, so two modes with the same vipType value
     * would share one fragment.
     */
    override fun getItemId(position: Int): Long {
        return modeList[position].vipType.value.toLong()
    }

    /**
     * The fragment is detached first; only then does an OptionContainer refresh its layout.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        if (obj is OptionContainer) {
            obj.refreshLayout()
        }
    }

    override fun getCount(): Int {
        return modeList.size
    }

    /**
     * Called only when no fragment exists yet for the item id. The created container must be a
     * Fragment, or the cast throws.
     */
    override fun getItem(position: Int): Fragment {
        val vmo = modeList[position]
        val container = ZalriVelFactory.getInstance().createContainer(vmo, flag)
        container.setHost(this.frame)
        return container  as Fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return modeList[position].name
    }
}
