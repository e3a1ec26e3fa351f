/*
 * Pager adapter that supplies one login page fragment per LoginTabModel, created through
 * LoginPageFactory with a shared contract and layout flags. getItem runs only when a fragment must
 * be newly built, while instantiateItem also returns fragments the base class restored. Binding
 * the contract there gives each LoginPage the contract in both cases. Pages that are destroyed get
 * handleBack called.
 */
package app.login3

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.login2.LoginPageFactory

class FrameViewPagerAdapter(
    fm: FragmentManager,
    private val loginFrame: LoginPageContract,
    private val itemList: List<LoginTabModel>,
    private val vertical: Boolean
) : FragmentStatePagerAdapter(fm, 1) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var f = super.instantiateItem(container, position)
        if (f is LoginPage) {
            f.bindContract(loginFrame)
        }
        return f
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        if (obj is LoginPage) {
            obj.handleBack()
        }
    }

    override fun getItem(position: Int): Fragment {
        var model = itemList.get(position)
        Log.i("FrameViewPagerAdapter","create:${model.name}")
        var arg = Bundle()
        arg.putBoolean("vertical", vertical)
        // The description is shown only when the tab model has no label.
        arg.putBoolean("showDesc", model.label == null)
        // The cast throws if the factory returns something that is not a Fragment.
        return LoginPageFactory.getInstance().createPage(model.type, loginFrame, arg) as Fragment
    }

    override fun getCount(): Int {
        return itemList.size
    }
}
