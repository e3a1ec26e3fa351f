/*
 * Switches between a filter fragment and a category list fragment inside one container, finding
 * both again by their tags. onCreate installs the filter fragment under "FirstFragment" and
 * registers this activity for its category changes. Each change goes through showDetail, which
 * reuses or creates the list fragment under "DetailFragment", gives it new arguments and hides the
 * filter fragment. Back, whether from the system or from the list's own back click, removes a
 * visible list and shows the filter again; in every other case the default back behaviour runs.
 */
package com.galrivan.iv.home.main.category

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import ui.CategoryService
import com.galrivan.iv.ivbase.BaseActivity
import popup.IdRes
import popup.LayoutRes

class CategoryFilterActivity : BaseActivity(), CategoryFilterFragment.CategoryCallback, CategoryFragment.OnBackClickListener {

    private var containerLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityContainer)

        containerLayout = findViewById(IdRes.container)

        supportFragmentManager.beginTransaction().run {

            val fragment = CategoryService.getInstance().createCategoryFilterFragment()

            fragment.setCategoryCallback(this@CategoryFilterActivity)

            replace(IdRes.container, fragment, "FirstFragment")

            commit()
        }

    }

    override fun onCategoryChanged(chnId: Int, name: String, params: String) {
        showDetail(chnId, name, params)
    }



    fun showDetail(chnId: Int, tagName: String, tagParams: String) {

        // Looking the fragment up by tag lets a later category change reuse a list fragment that
        // is already added, instead of stacking another one.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag("DetailFragment")

        if (fragment == null) {
            val categoryFragment = CategoryService.getInstance().createCategoryList()
            fragment = categoryFragment

            categoryFragment.setBackClickListener(this@CategoryFilterActivity)

        }

        val bundle = Bundle().apply {
            putInt("chnId", chnId)
            putString("tagName", tagName)
            putString("tagParams", tagParams)
        }

        fragment.setArguments(bundle)

        supportFragmentManager.beginTransaction().run {

            if (!fragment.isAdded) {
                add(IdRes.container, fragment, "DetailFragment")
            } else {
                if (fragment.isHidden) {
                    show(fragment)
                }
            }

            // Hiding rather than removing keeps the filter fragment instance alive, so
            // onBackPressed can show it again.
            var firstFragment = supportFragmentManager.findFragmentByTag("FirstFragment")
            firstFragment?.let {
                hide(it)
            }

            commit()
        }
    }


    override fun onBack() {
        onBackPressed()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("DetailFragment")
        if (fragment == null) {
            super.onBackPressed()
        } else {
            // A hidden list is treated as if there were none, so back leaves the activity instead
            // of removing the list.
            if (fragment.isAdded && !fragment.isHidden) {
                supportFragmentManager.beginTransaction().run {
                    // Because the list is removed rather than hidden, the next showDetail builds a
                    // fresh list fragment and sets its back listener again.
                    remove(fragment);

                    val firstFragment = supportFragmentManager.findFragmentByTag("FirstFragment")
                    firstFragment?.let {
                        show(it)
                    }

                    commit()
                }
            } else {
                super.onBackPressed()
            }

        }
    }

    companion object
}
