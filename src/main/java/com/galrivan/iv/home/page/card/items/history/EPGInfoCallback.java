/*
 * Callback for an EPG detail request: onSuccess receives the EPGDetailInfo, and onFail passes no
 * detail.
 */
package com.galrivan.iv.home.page.card.items.history;

public interface EPGInfoCallback
{
    void onSuccess(EPGDetailInfo info);
    void onFail();
}
