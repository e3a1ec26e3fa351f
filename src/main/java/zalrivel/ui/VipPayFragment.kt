/*
 * Hosts the VIP purchase screen. createContentView turns the cashier products and the fragment
 * arguments into a list of option modes. A factory then builds a list presenter and a pager view
 * over that same list, links the two, and initialises the presenter before the view. Lifecycle
 * callbacks and hide go to the presenter. Selection and pay-option callbacks from OptionHost go to
 * the view. setArguments merges into the existing bundle rather than replacing it.
 */
package zalrivel.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.zalrivel.ui.OptionContainer
import app.zalrivel.ui.OptionHost
import app.zalrivel.ui.ZalriVelFactory
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts.IZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.contracts.ZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.type.VipType
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.member.MemberService
import app.startup.DeviceFeatures
import java.util.ArrayList
import java.util.Locale

open class VipPayFragment : CachedViewFragment(), OptionHost {
    /**
     * This one list is shared by reference with both the presenter and the view built in
     * createContentView.
     */
    private val optionModes: MutableList<ZalriVelOptionMode> = ArrayList<ZalriVelOptionMode>()
    private var presenter: ZalriVelPresenter? = null
    private var contentView: ZalriVelView? = null

    /**
     * Only products whose price matches the BAIJIN or HUANGJING value become modes. Only the first
     * recommended product turns on the last constructor flag, which is read later as selected. For
     * products A and B that are both recommended, A is flagged and B is not. A recommended product
     * that is skipped still uses up that flag.
     */
    private fun initOptionsFromArgs(arguments: Bundle?) {
        val cashierControl = MemberService.getInstance().getCashierControl()
        val fc = arguments?.getString("fc", "") ?: ""
        var hasRecommended = false

        for (vipOption in cashierControl.products) {
            if (vipOption.price == VipType.BAIJIN.value) {
                optionModes.add(
                    ZalriVelOptionMode(
                        vipOption.title,
                        vipOption.description,
                        VipType.BAIJIN,
                        if (fc.isEmpty()) "95cd42aa23a11bd1" else fc,
                        "82f288fc119015a7",
                        "b5fb8e1a66c5113e",
                        "baijin_vipp",
                        !hasRecommended and vipOption.recommended
                    )
                )
            } else if (vipOption.price == VipType.HUANGJING.value) {
                optionModes.add(
                    ZalriVelOptionMode(
                        vipOption.title,
                        vipOption.description,
                        VipType.HUANGJING,
                        if (fc.isEmpty()) "95cd42aa23a11bd1" else fc,
                        "a0226bd958843452",
                        "b5fb8e1a66c5113e",
                        "gold_vipp",
                        !hasRecommended and vipOption.recommended
                    )
                )
            }

            hasRecommended = hasRecommended or vipOption.recommended
        }

        // vipType, amount and vippayautorenew may preselect a mode and carry operate values into
        // it.
        val vipType = arguments?.getString("vipType", "") ?: ""
        val amount = arguments?.getString("amount", "") ?: ""
        val autoRenew = arguments?.getString("vippayautorenew", "") ?: ""
        // The default selection is captured before the loop, so a matching vipType can clear it.
        val selectedOption: ZalriVelOptionMode? = optionModes.firstOrNull { it.selected }

        for (mode in optionModes) {
            // isDigitsOnly is true for an empty string, which cannot be parsed
            if (vipType.isNotEmpty() && TextUtils.isDigitsOnly(vipType) && vipType.toInt() == mode.vipType.value) {
                if (selectedOption != null) {
                    selectedOption.selected = false
                }

                mode.selected = true
                mode.operateAmount = amount
                mode.operateAutoRenew = autoRenew
                break
            }

            // fc overrides a mode only when it is non-empty and is not the text "null" in any
            // letter case.
            if (!TextUtils.isEmpty(fc) && "null" != fc.lowercase(Locale.ROOT)) {
                mode.fc = fc
            }
        }
    }

    /**
     * This returns null until createContentView has built the view.
     */
    override fun attachContainer(container: OptionContainer?): ViewGroup? {
        return if (contentView != null) contentView!!.getContainerView() else null
    }

    /**
     * New keys are added on top of any earlier bundle, so previous arguments survive and repeated
     * keys take the new value.
     */
    override fun setArguments(args: Bundle?) {
        var bundle: Bundle? = getArguments()
        if (bundle == null) {
            bundle = Bundle()
        }

        if (args != null) {
            bundle.putAll(args)
        }

        super.setArguments(bundle)
    }

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The modes must exist before the factory calls, because both the presenter and the view
        // receive this list.
        initOptionsFromArgs(arguments)

        val factory = ZalriVelFactory.getInstance()
        presenter = factory.createListPresenter(optionModes, this)
        contentView = factory.createPagerPresenter(
            getChildFragmentManager(),
            this,
            container,
            optionModes,
            DeviceFeatures.helper.isFlagSet()
        )

        // The presenter and the view are linked both ways before either init runs. The presenter
        // is initialised before the view.
        presenter?.attachView(contentView!!)
        contentView?.setPresenter(presenter!!)
        presenter!!.init()
        contentView!!.init()
        return contentView!!.getRootView()
    }

    override fun show() {
        // On any of the listed device kinds, show finishes the activity if one is attached.
        // Otherwise it finishes only while the fragment is resumed.
        if (DeviceFeatures.helper.isTvDevice() || DeviceFeatures.helper.isPadDevice() || DeviceFeatures.helper.isCarDevice() || DeviceFeatures.helper.isKidsDevice() || DeviceFeatures.helper.isFoldDevice() || DeviceFeatures.helper.isLowEndDevice() || DeviceFeatures.helper.isFoldableDevice() || DeviceFeatures.helper.isWatchDevice() || DeviceFeatures.helper.isWearableDevice() || DeviceFeatures.helper.isProjectorDevice()) {
            val activity = getActivity()
            if (activity == null) {
                return
            }
            activity.finish()
        } else if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            requireActivity().finish()
        }
    }

    /**
     * Hiding the options asks the presenter to refresh.
     */
    override fun hide() {
        if (presenter != null) {
            presenter!!.refresh()
        }
    }

    override fun bindOptions(option: PayOption) {
        if (contentView != null) {
            contentView!!.showPayDetail(option)
        }
    }

    override fun onModeSelected(mode: IZalriVelOptionMode) {
        if (contentView != null) {
            contentView!!.showOptionMode(mode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter is unbound after the fragment's own destroy handling has run.
        if (presenter != null) {
            presenter!!.unbind()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded only after createContentView has created the presenter.
        if (presenter != null) {
            presenter!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (presenter != null) {
            presenter!!.onResume()
        }
    }
}
