package com.iqiyi.video.qyplayersdk.adapter;

/**
 * The answer of a dialog or page the ads opened: true when the user confirmed, false when not.
 */
public interface CupidCallback {

    void onResult(boolean confirmed);
}
