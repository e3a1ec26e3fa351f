package org.teldetix.video.qimo.listener;

import com.landerel.gala.qimo.QimoExecutionResult;

/**
 * Answer of one cast command sent through IQimoService: whether the device carried it out, and
 * its message.
 */
public interface IQimoResultListener {

    void onQimoResult(QimoExecutionResult result);
}
