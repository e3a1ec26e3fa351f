/*
 * Hosts one fragment from RankListFactory inside the shared container layout, so this activity
 * only supplies the frame for it.
 */
package com.galrivan.iv.home.main

import android.os.Bundle
import android.widget.RelativeLayout
import com.galrivan.iv.ivbase.BaseActivity
import homepage.RankListFactory
import popup.IdRes
import popup.LayoutRes

class RankListActivity : BaseActivity() {

    private var containerLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityContainer)

        containerLayout = findViewById(IdRes.container)

        supportFragmentManager.beginTransaction().run {

            // Using replace rather than add means that on recreation, the fragment restored by the
            // manager is swapped for a new one instead of being stacked under it.
            replace(IdRes.container, RankListFactory.getInstance().createFragment())

            commit()
        }
    }
}
