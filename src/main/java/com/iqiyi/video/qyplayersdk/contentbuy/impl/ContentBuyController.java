/*
 * Wraps a BizController and forwards each ContentBuy call to it, returning false for the error
 * callbacks and doing nothing otherwise when no controller was given. Callers reach buy-specific
 * methods through getBizController.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayerError;

import contentbuy.BizController;
import contentbuy.ContentBuy;

public class ContentBuyController implements ContentBuy<BizController> {

    private BizController mBizController;

    @Override
    public BizController getBizController() {
        return mBizController;
    }

    public ContentBuyController(BizController bizController) {
        mBizController = bizController;
    }

    @Override
    public void clearBuyInfo() {
        if (mBizController != null) {
            mBizController.clearBuyInfo();
        }
    }

    @Override
    public boolean onErrorCallback(PlayerError playerError, boolean fromNextLayer) {
        if (mBizController != null) {
            return mBizController.onErrorCallback(playerError, fromNextLayer);
        }
        return false;
    }

    @Override
    public boolean onErrorV2Callback(PlayerErrorV2 playerError, boolean fromNextLayer) {
        if (mBizController != null) {
            return mBizController.onErrorV2Callback(playerError, fromNextLayer);
        }
        return false;
    }

    @Override
    public void onTrialWatchingEnd() {
        if (mBizController != null) {
            mBizController.onTrialWatchingEnd();
        }
    }

    @Override
    public void release() {
        if (mBizController != null) {
            mBizController.release();
        }

    }
}
