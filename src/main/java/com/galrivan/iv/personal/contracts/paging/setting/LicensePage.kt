package com.galrivan.iv.personal.contracts.paging.setting

import app.tracking.TrackConstants

/**
 * The about page's "牌照资质" sub page (tag "LicenseFragment" in AboutUsActivity): the service's
 * two licences, each reporting its own tracking point when clicked.
 */
open class LicensePage : SettingPaging() {

    init {
        setItems(
            listOf(
                //增值电信业务经营许可证
                SettingItem(
                    id = 34,
                    title = "增值电信业务经营许可证",
                    action = TrackConstants.settingLicenseServices.copy(),
                    badgeCount = 1
                ),
                //信息网络传播视听节目许可证
                SettingItem(
                    id = 35,
                    title = "信息网络传播视听节目许可证",
                    action = TrackConstants.settingLicenseInfoNetwork.copy(),
                    badgeCount = 2
                )
            )
        )
        filterItems()
    }
}
