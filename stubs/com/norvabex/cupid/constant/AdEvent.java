// Stand-in for the ad engine's AdEvent constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum AdEvent {
    AD_EVENT_START(0),
    AD_EVENT_IMPRESSION(1),
    AD_EVENT_DISPLAY(2),
    AD_EVENT_CLICK(3),
    AD_EVENT_CLOSE(4),
    AD_EVENT_COMPLETE(5),
    AD_EVENT_SKIP(6),
    AD_EVENT_SKIPBTN_CLICK(7),
    AD_EVENT_DEEPLINK(8),
    AD_EVENT_NEED_NOT_IMPRESSION(9),
    AD_EVENT_UPDATE_INFO(10),
    AD_EVENT_AUDIO_PLAY_START(11),
    AD_EVENT_AUDIO_PLAY_COMPLETE(12),
    AD_EVENT_ADD_OVERLAY_SHOW(13),
    AD_EVENT_ADD_OVERLAY_CLOSE(14),
    AD_EVENT_BRANCH_SHOW(15),
    AD_EVENT_LOAD_BRANCH(16),
    AD_EVENT_SWITCH_BRANCH(17),
    AD_EVENT_SKIPROLL_DETAIL_CLOSE(18),
    // The ad SDK's own events (app download, install page, app popup, extra area), numbered on.
    AD_EVENT_DOWNLOAD(19),
    AD_EVENT_DOWNLOAD_BEGIN(20),
    AD_EVENT_DOWNLOAD_ERROR(21),
    AD_EVENT_DOWNLOAD_FW_PREFIX(22),
    AD_EVENT_DOWNLOAD_NATIVE_PREFIX(23),
    AD_EVENT_DELETE_APP(24),
    AD_EVENT_OPEN_INSTALL_PAGE(25),
    AD_EVENT_INSTALL_PAGE_SUCCESS(26),
    AD_EVENT_INSTALL_PAGE_ERROR(27),
    AD_EVENT_APP_POPUP_GET_DATA(28),
    AD_EVENT_APP_POPUP_NEED_SHOW(29),
    AD_EVENT_APP_POPUP_CAN_NOT_SHOW(30),
    AD_EVENT_APP_POPUP_SHOW(31),
    AD_EVENT_APP_POPUP_CLICK(32),
    AD_EVENT_EXTRA_AREA_IMPRESSION(33),
    AD_EVENT_EXTRA_AREA_OPEN(34),
    AD_EVENT_EXTRA_AREA_OPEN_FAILED(35),
    AD_EVENT_EXTRA_AREA_CLOSE(36);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
