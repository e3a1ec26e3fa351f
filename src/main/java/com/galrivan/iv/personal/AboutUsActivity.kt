/*
 * Hosts an about screen whose body is a SettingPage fragment tagged "AboutUsFragment", with
 * ComplaintPage and LicensePage layered over it in the same container. The two show methods each
 * add or reveal their own fragment, hide the other two and set the title, all in one transaction.
 * onBackPressed reverses this by removing whichever sub-page is visible and showing the about
 * fragment again. Every lookup goes through string tags, so the tags passed to add, replace and
 * findFragmentByTag must stay identical. Each resume sends two pingbacks for the page.
 */
package com.galrivan.iv.personal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.personal.contracts.paging.setting.ComplaintPage
import com.galrivan.iv.personal.contracts.paging.setting.LicensePage
import com.galrivan.iv.personal.contracts.paging.setting.SettingPage
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.pingback.PingbackStatistics

class AboutUsActivity : BaseActivity() {
    private var fragmentContainer: RelativeLayout? = null
    private var titleView: TextView? = null

    companion object

    private fun onBackButtonClicked(view: View) {
        onBackPressed()
    }

    fun showComplaintPage() {
        titleView?.text = "投诉举报"
        // Reusing the fragment found by tag keeps repeated calls from stacking a second copy in
        // the container.
        var complaintPage = supportFragmentManager.findFragmentByTag("ComplaintFragment")
        if (complaintPage == null) {
            complaintPage = ComplaintPage()
        }
        val transaction = supportFragmentManager.beginTransaction()
        // A new page is added under its tag, and an added but hidden page is shown. A page that is
        // already visible is left untouched.
        if (!complaintPage.isAdded) {
            transaction.add(PersonalViewIds.b1, complaintPage, "ComplaintFragment")
        } else if (complaintPage.isHidden) {
            transaction.show(complaintPage)
        }
        // The about fragment is hidden rather than removed, so back can show it again with its
        // state kept.
        supportFragmentManager.findFragmentByTag("AboutUsFragment")?.let {
            transaction.hide(it)
        }
        supportFragmentManager.findFragmentByTag("LicenseFragment")?.let {
            transaction.hide(it)
        }
        transaction.commit()
    }

    /**
     * Same steps as showComplaintPage, with the license tag and the complaint fragment among those
     * hidden.
     */
    fun showLicensePage() {
        titleView?.text = "牌照资质"
        var licensePage = supportFragmentManager.findFragmentByTag("LicenseFragment")
        if (licensePage == null) {
            licensePage = LicensePage()
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (!licensePage.isAdded) {
            transaction.add(PersonalViewIds.b1, licensePage, "LicenseFragment")
        } else if (licensePage.isHidden) {
            transaction.show(licensePage)
        }
        supportFragmentManager.findFragmentByTag("AboutUsFragment")?.let {
            transaction.hide(it)
        }
        supportFragmentManager.findFragmentByTag("ComplaintFragment")?.let {
            transaction.hide(it)
        }
        transaction.commit()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val complaintFragment = supportFragmentManager.findFragmentByTag("ComplaintFragment")
        val licenseFragment = supportFragmentManager.findFragmentByTag("LicenseFragment")
        // With neither sub-page tag present, there is nothing to close, so the base back handling
        // runs.
        if (complaintFragment == null && licenseFragment == null) {
            super.onBackPressed()
        } else {
            // A visible sub page is removed and the about page is shown again
            titleView?.text = "关于我们"
            // Only an added, non-hidden sub-page is removed. Removing it rather than hiding it
            // means the next show call creates a fresh instance. The early return makes one press
            // close one page.
            if (complaintFragment?.isAdded == true && !complaintFragment.isHidden) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(complaintFragment)
                supportFragmentManager.findFragmentByTag("AboutUsFragment")?.let {
                    transaction.show(it)
                }
                transaction.commit()
                return
            }
            if (licenseFragment?.isAdded == true && !licenseFragment.isHidden) {
                val transactionLicense = supportFragmentManager.beginTransaction()
                transactionLicense.remove(licenseFragment)
                supportFragmentManager.findFragmentByTag("AboutUsFragment")?.let {
                    transactionLicense.show(it)
                }
                transactionLicense.commit()
                return
            }
            // Reached when a sub-page exists but is hidden. For example, show complaint, show
            // license, then press back twice: the first press removes license, and the second
            // finds complaint hidden and ends here.
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PersonalLayoutIds.b)

        titleView = findViewById(PersonalViewIds.k1)
        findViewById<ImageView>(PersonalViewIds.f).setOnClickListener {
            onBackButtonClicked(
                it
            )
        }

        fragmentContainer = findViewById(PersonalViewIds.b1)
        // The SettingPage gets the "AboutUsFragment" tag that the other methods look up. replace
        // clears anything already in the container.
        val aboutUsFragment = SettingPage()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(PersonalViewIds.b1, aboutUsFragment, "AboutUsFragment")
        transaction.commit()
    }

    override fun onResume() {
        // Both pingbacks use rpage "aboutus_page", and the second adds block "btn". They are sent
        // on every resume, before super.onResume.
        PingbackStatistics.sendPagePingback(
            SpeakerPB2Statics()
                .rpage("aboutus_page")
        )
        PingbackStatistics.sendCommonPingback(
            SpeakerPB2Statics()
                .rpage("aboutus_page")
                .block("btn")
        )
        super.onResume()
    }
}
