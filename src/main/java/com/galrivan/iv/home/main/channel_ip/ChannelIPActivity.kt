/*
 * Hosts one fragment built by PageFactory2 in the container view, passing it a TopMenu under the
 * "top_menu" key. It also sets a fixed title, and its back button finishes the activity.
 */
package com.galrivan.iv.home.main.channel_ip

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.ivbase.BaseActivity
import homepage.PageFactory2
import res.R

/**
 * 频道IP列表页面
 */
class ChannelIPActivity : BaseActivity() {
    private fun onBackClick(it: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first so that R.id.container exists for the replace below.
        setContentView(R.layout.channel_ip_activity_layout)

        val fragmentTransaction = getSupportFragmentManager().beginTransaction()
        val newFragment = PageFactory2.getInstance().createFragment()
        // Arguments already set by the factory are reused, so only the "top_menu" entry is added
        // or overwritten.
        val args = newFragment.getArguments() ?: Bundle()
        args.putParcelable("top_menu", TopMenu("1639", "卡通明星汇","child_juese_page"))
        newFragment.setArguments(args)
        fragmentTransaction.replace(R.id.container, newFragment)
        fragmentTransaction.commit()

        val backView = findViewById<ImageView>(R.id.channel_ip_back)
        backView?.setOnClickListener(View.OnClickListener { it: View? -> this.onBackClick(it) })
        val textView = findViewById<TextView>(R.id.channel_ip_title)
        textView?.setText("卡通明星汇")
    }
}
