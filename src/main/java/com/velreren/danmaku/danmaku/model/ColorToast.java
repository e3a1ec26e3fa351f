/*
 * Serializable set of text strings shown around publishing and modifying bubbles, and after
 * creating or publishing one successfully. Every getter returns "" instead of null. Two getter
 * names differ from their fields: getConfirmTextWhenPublish reads publishConfirmText, and
 * getConfirmTipWhenPublish reads publishConfirmLimitTip. Setters exist for only four of the seven
 * fields.
 */
package com.velreren.danmaku.danmaku.model;

import java.io.Serializable;

import org.velreren.basecard.common.utils.StringUtils2;

/**
 * 气泡弹出框文字设置。
 */
public class ColorToast implements Serializable {

    /**
     * publishConfirmText, publishConfirmLimitTip and publishText have no setter, so they read as
     * "" unless something assigns the package-visible field directly.
     */
    String publishConfirmText;
    String publishConfirmLimitTip;
    String publishText;
    String publishReachLimit;
    String modifyReachLimit;
    String closeAfterPublishSuccess;
    String closeAfterCreateSuccess;

    public String getCloseAfterCreateSuccess() {
        return StringUtils2.nullToEmpty(closeAfterCreateSuccess);
    }

    public String getCloseAfterPublishSuccess() {
        return StringUtils2.nullToEmpty(closeAfterPublishSuccess);
    }

    public String getConfirmTextWhenPublish() {
        return StringUtils2.nullToEmpty(publishConfirmText);
    }

    public String getConfirmTipWhenPublish() {
        return StringUtils2.nullToEmpty(publishConfirmLimitTip);
    }

    public String getModifyReachLimit() {
        return StringUtils2.nullToEmpty(modifyReachLimit);
    }

    public String getPublishReachLimit() {
        return StringUtils2.nullToEmpty(publishReachLimit);
    }

    public String getPublishText() {
        return StringUtils2.nullToEmpty(publishText);
    }

    public void setCloseAfterCreateSuccess(String closeAfterCreateSuccess) {
        this.closeAfterCreateSuccess = closeAfterCreateSuccess;
    }

    public void setCloseAfterPublishSuccess(String closeAfterPublishSuccess) {
        this.closeAfterPublishSuccess = closeAfterPublishSuccess;
    }

    public void setModifyReachLimit(String modifyReachLimit) {
        this.modifyReachLimit = modifyReachLimit;
    }

    public void setPublishReachLimit(String publishReachLimit) {
        this.publishReachLimit = publishReachLimit;
    }
}
