/*
 * Inflates the panel layout into its container, wires the three item views to forward clicks to
 * the presenter, and tears down by emptying the container. The activity is held only through a
 * weak reference. The presenter has to be set before initView, which asks it whether to show the
 * only-you item. hideView drops the root and the activity reference, so a later initView inflates
 * with the app context.
 */
package iv.panel

import android.app.Activity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import com.iqiyi.videoview.LayoutIds
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.panelservice.PanelView
import app.logging.Logger2
import org.velreren.context.QyContext
import app.playerutil.PlayerContextUtils
import java.lang.ref.WeakReference

class OnlyYouPanelView(activity: Activity?, container: ViewGroup?) : PanelView<ItemClickPanel>, OnClickListener {
    private var mActivityRef: WeakReference<Activity?>? = null
    private var mPresenter: ItemClickPanel? = null
    private var root: View? = null
    private val container: ViewGroup?
    private var mImageRecog: View? = null
    private var onlyYouLayout: View? = null
    private var mAutoSeek: View? = null
    public override fun updateView() {}
    fun bindPresenter(presenter: ItemClickPanel) {
        mPresenter = presenter
    }

    public override fun onActivityResume() {}
    public override fun hideView() {
        try {
            if (container != null && container.childCount != 0) {
                container.removeAllViews()
            }
            root = null
            mActivityRef = null
        } catch (e: Exception) {
            // Debug builds rethrow teardown failures; other builds only print them.
            if (Logger2.isDebug()) throw e
            e.printStackTrace()
        }
    }

    override fun onActivityFinish() {
        hideView()
    }

    public override fun initView() {
        // The context is the activity while the reference exists and still holds it, otherwise the
        // app context. With a non-null container, View.inflate attaches the layout and returns the
        // container itself, so the lookups below search the whole container.
        root = View.inflate(PlayerContextUtils.getPlayerContext(if (mActivityRef == null) QyContext.getAppContext() else if (mActivityRef!!.get() != null) mActivityRef!!.get() else QyContext.getAppContext()), LayoutIds.onlyYouPanel, container)
        mImageRecog = root?.findViewById(ViewIds.imageRecog)
        onlyYouLayout = root?.findViewById(ViewIds.onlyYou)
        mAutoSeek = root?.findViewById(ViewIds.autoSeek)
        if (mImageRecog != null) {
            mImageRecog!!.setOnClickListener(this)
        }
        if (mPresenter!!.isShowing()) {
            onlyYouLayout?.visibility = View.VISIBLE
        } else {
            onlyYouLayout?.visibility = View.GONE
        }
        onlyYouLayout?.setOnClickListener(this)
        mAutoSeek?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        mPresenter!!.onItemClick(view)
    }

    public override fun setPresenter(presenter: ItemClickPanel) {
        bindPresenter(presenter)
    }

    companion object {
    }

    init {
        mActivityRef = WeakReference<Activity?>(activity)
        this.container = container
    }
}
