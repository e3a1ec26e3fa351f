package com.galrivan.iv.personal.contracts.paging.setting

import app.tracking.TrackConstants

/**
 * The about page's "投诉举报" sub page (tag "ComplaintFragment" in AboutUsActivity): the content
 * complaint row and the hotline for illegal and harmful content, each reporting its own
 * tracking point when clicked.
 */
open class ComplaintPage : SettingPaging() {

    init {
        setItems(
            listOf(
                //内容投诉
                SettingItem(
                    id = 32,
                    title = "内容投诉",
                    action = TrackConstants.settingComplaintEmail.copy(),
                    badgeCount = 1
                ),
                //违法和不良信息举报电话
                SettingItem(
                    id = 33,
                    title = "违法和不良信息举报电话",
                    action = TrackConstants.settingIllegalHotline.copy(),
                    badgeCount = 2
                )
            )
        )
        filterItems()
    }
}
