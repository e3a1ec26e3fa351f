/*
 * Callback handed to a demo model's initAtmos, receiving a result string on success.
 */
package com.galrivan.iv.ivcore.atmoslamp;

public interface IAtmosInitCallback {
    void onSuccess(String result);
}
