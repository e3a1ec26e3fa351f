package org.teldetix.video.data;

/**
 * An error of a play, as the player reports it to the pages: the error code, the newer v2 code
 * ("business-type-details"), a description, and the codes of the server and the HTTP response
 * when the error came from a request.
 */
public class PlayerError {

    private String errorCode = "";
    private String v2ErrorCode = "";
    private String desc = "";
    private String serverCode = "";
    private String responseCode = "";
    private String detailCode = "";
    private String errorMessage = "";
    private String errorMessageWithoutCode = "";
    private boolean needReceiveUnlockError;

    public PlayerError() {
    }

    public PlayerError(int errorCode, String desc) {
        this.errorCode = String.valueOf(errorCode);
        this.desc = desc != null ? desc : "";
    }

    /**
     * An error the app raises itself rather than the core.
     */
    public static PlayerError createCustomError(int errorCode, String desc) {
        return new PlayerError(errorCode, desc);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getV2ErrorCode() {
        return v2ErrorCode;
    }

    public void setV2ErrorCode(String v2ErrorCode) {
        this.v2ErrorCode = v2ErrorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessageWithoutCode() {
        return errorMessageWithoutCode;
    }

    public void setErrorMessageWithoutCode(String errorMessageWithoutCode) {
        this.errorMessageWithoutCode = errorMessageWithoutCode;
    }

    /**
     * True when the error asks the page to offer an unlock (buy or sign in) instead of a retry.
     */
    public boolean isNeedReceiveUnlockError() {
        return needReceiveUnlockError;
    }

    public void setNeedReceiveUnlockError(boolean needReceiveUnlockError) {
        this.needReceiveUnlockError = needReceiveUnlockError;
    }

    @Override
    public String toString() {
        return "PlayerError{errorCode=" + errorCode + ", v2ErrorCode=" + v2ErrorCode + ", desc="
                + desc + ", serverCode=" + serverCode + ", responseCode=" + responseCode + "}";
    }
}
