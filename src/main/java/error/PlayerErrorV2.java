package error;

import android.text.TextUtils;

import com.norvabex.player.mctoplayer.MctoPlayerError;

/**
 * A playback error as the v2 error scheme reports it: a business (category), a type within it
 * and a detail code, written together as "business-type-detail", e.g. "1-3-A00000". The error
 * handlers fill in the texts shown to the user (desc, errorMessage).
 */
public class PlayerErrorV2 {

    /** The business the error belongs to; setCategory and getBusiness name the same value. */
    private int business;
    private int type;
    /** Detail code as the player core reports it, e.g. "3|2". */
    private String details = "";
    /** Detail code set by the parsers, such as the boss code of the server. */
    private String errorCode = "";
    /** The whole code when it was given as one string; otherwise built from the parts. */
    private String v2ErrorCode;
    private int code;
    private int virtualErrorCode;
    private String desc;
    private String errorMessage;
    private String errorMessageWithoutCode;
    private String responseCode = "";
    private String serverCode = "";
    private String extendInfo = "";
    /** Whether the error came from the preloaded next video rather than the playing one. */
    private boolean fromNextLayer;
    /** Whether a page has already dealt with the error (shown its own tip or jump). */
    private boolean handled;

    public PlayerErrorV2() {
    }

    /**
     * The error as the player core reported it: its business, type, detail code and extend info.
     */
    public PlayerErrorV2(MctoPlayerError error) {
        if (error != null) {
            business = error.business;
            type = error.type;
            details = error.details == null ? "" : error.details;
            extendInfo = error.extend_info == null ? "" : error.extend_info;
        }
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public static PlayerErrorV2 create() {
        return new PlayerErrorV2();
    }

    /**
     * An error with no business, type or code yet; the parsers fill it in.
     */
    public static PlayerErrorV2 createDefault() {
        return new PlayerErrorV2();
    }

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    /** The business (category) of the error; same value as getBusiness. */
    public int getCategory() {
        return business;
    }

    /** The type within the business (sub category); same value as getType. */
    public int getSubCategory() {
        return type;
    }

    public void setCategory(int category) {
        this.business = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Same as getType. */
    public int getErrorType() {
        return type;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details == null ? "" : details;
    }

    /** Same as getDetails. */
    public String getErrorDetail() {
        return details;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode == null ? "" : errorCode;
    }

    /**
     * "business-type-errorCode", or "business-type-details" while no error code is set.
     */
    public String getFullErrorCode() {
        String detail = !TextUtils.isEmpty(errorCode) ? errorCode : details;
        return business + "-" + type + "-" + detail;
    }

    /**
     * The code the message and jump tables are keyed by: the one set with setV2ErrorCode, else
     * the full error code.
     */
    public String getV2ErrorCode() {
        return !TextUtils.isEmpty(v2ErrorCode) ? v2ErrorCode : getFullErrorCode();
    }

    public void setV2ErrorCode(String v2ErrorCode) {
        this.v2ErrorCode = v2ErrorCode;
    }

    /** Same as getV2ErrorCode. */
    public String getCode() {
        return getV2ErrorCode();
    }

    /**
     * A numeric code for errors raised by the app itself rather than the core, e.g. -300 when
     * the download kernel failed to start.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getVirtualErrorCode() {
        return virtualErrorCode;
    }

    public void setVirtualErrorCode(int virtualErrorCode) {
        this.virtualErrorCode = virtualErrorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    /** HTTP status of the request that failed, as text ("401"); empty when none. */
    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode == null ? "" : responseCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode == null ? "" : serverCode;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo == null ? "" : extendInfo;
    }

    public boolean isFromNextLayer() {
        return fromNextLayer;
    }

    public void setFromNextLayer(boolean fromNextLayer) {
        this.fromNextLayer = fromNextLayer;
    }

    /**
     * Same as isFromNextLayer; the error handlers take it as their fromNextLayer argument.
     */
    public boolean getDetailCode() {
        return fromNextLayer;
    }

    @Override
    public String toString() {
        return "PlayerErrorV2{" +
                "code=" + getV2ErrorCode() +
                ", details=" + details +
                ", desc=" + desc +
                ", responseCode=" + responseCode +
                ", serverCode=" + serverCode +
                ", virtualErrorCode=" + virtualErrorCode +
                '}';
    }
}
