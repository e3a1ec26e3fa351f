/*
 * Registration point for adding and removing AdPlayerListener instances.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface AdListenerHolder {

    void addAdListener(AdPlayerListener listener);

    void removeAdListener(AdPlayerListener listener);

}
