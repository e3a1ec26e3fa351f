/*
 * Builds the settings list once, when the page is constructed. It creates fixed SettingItems,
 * passes them to SettingPaging through setItems and then calls filterItems. Clicks on ids 24 and
 * 27 are routed to the hosting AboutUsActivity, and the layout comes from
 * PersonalLayoutIds.settingPage.
 */
package com.galrivan.iv.personal.contracts.paging.setting

import android.view.View
import com.galrivan.iv.personal.AboutUsActivity
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.PersonalStringIds
import app.context.AppContext
import app.startup.DeviceFeatures
import app.tracking.TrackConstants

open class SettingPage : SettingPaging() {

    init {
        // The ids are what onItemClick matches on. The ICP row is selectable only when
        // isStandardDevice() returns true. The query-address row is visible only when
        // isSpecialDevice() does and is never selectable. Building the version title calls
        // DeviceFeatures.checkFeatures() once for each page constructed, and rows without an
        // action carry null tracking params.
        val items = mutableListOf(
                //意见反馈
                SettingItem(
                        id = 24,
                        title = AppContext.getResString(PersonalStringIds.settingComplaintTitle),
                        action = TrackConstants.settingComplaint.copy(),
                        badgeCount = 1
                ),
                //开源软件
                SettingItem(
                        id = 27,
                        title = AppContext.getResString(PersonalStringIds.settingLicenseTitle),
                        action = TrackConstants.settingLicense.copy(),
                        badgeCount = 2
                ),
                //ICP
                SettingItem(
                        id = 9,
                        title = AppContext.getResString(PersonalStringIds.settingIcpTitle),
                        subtitle = "",
                        isVisible = true,
                        isSelectable = isStandardDevice(),
                        action = TrackConstants.settingIcp.copy(),
                        badgeCount = 2
                ),
                //查询网址
                SettingItem(
                        id = 10,
                        title = "信息查询网址：http://beian.miit.gov.cn",
                        subtitle = "",
                        isVisible = isSpecialDevice(),
                        isSelectable = false,
                        badgeCount = 2
                ),
                //版本信息
                SettingItem(
                        id = 7,
                        title = "星影.车载端V" + AppContext.getVersionName().also { DeviceFeatures.checkFeatures() } + "(202605091502)",
                        badgeCount = 3
                ),
                //空白项
                SettingItem(
                        id = 16,
                        title = "",
                        badgeCount = 5
                ),

                SettingItem(
                        id = 0x1f,
                        title = "停止服务",
                        badgeCount = 4
                )
        )

        setItems(items)
        filterItems()
    }

    override fun getLayoutId(): Int {
        return PersonalLayoutIds.settingPage
    }

    /**
     * The complaint (24) and licence (27) rows open their sub pages in the about page.
     */
    override fun onItemClick(item: SettingItem, view: View) {
        // The base handling runs first, for every item, before any page-specific routing.
        super.onItemClick(item, view)
        // If there is no host or it is not an AboutUsActivity, only the base handling happens.
        val host = activity as? AboutUsActivity ?: return
        // Any other id gets only the base handling.
        when (item.getId()) {
            24 -> host.showComplaintPage()
            27 -> host.showLicensePage()
        }
    }
}
