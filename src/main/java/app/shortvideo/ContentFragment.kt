/*
 * Base fragment whose onCreateView inflates the layout id a subclass supplies, stores it in
 * mRootView, then runs initArguments and initView in that order before returning it.
 */
package app.shortvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class ContentFragment : Fragment() {
    protected open var mRootView: View? = null
    abstract fun initView()
    abstract fun getContentLayoutId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the hooks run, so initArguments and initView can look up views in mRootView.
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        initArguments()
        initView()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    protected open fun initArguments() {}
}
