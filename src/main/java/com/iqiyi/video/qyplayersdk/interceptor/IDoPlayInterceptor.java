package com.iqiyi.video.qyplayersdk.interceptor;

import org.teldetix.video.mode.PlayData;

/**
 * Lets a page take over a play request before the player starts it.
 */
public interface IDoPlayInterceptor {

    /** True when the page handled the play data, so the player does not play it. */
    boolean intercept(PlayData playData);
}
