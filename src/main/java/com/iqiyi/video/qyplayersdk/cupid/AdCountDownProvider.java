/*
 * Supplies the current ad countdown as a single int value.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface AdCountDownProvider {
    int getAdCountDown();
}
