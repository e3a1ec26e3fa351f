package org.velreren.basecore.concurrentInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The error-code texts of the app configuration: for each error code the title, button text and
 * page to open, in simplified and traditional Chinese. Serializable, so it can be stored whole.
 */
public class ErrorCodeInfoReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The texts shown for one error code.
     */
    public static class ErrorCodeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mbd_error_code;
        public String proper_title;
        public String proper_title_traditional;
        public String button_name;
        public String button_name_traditional;
        public String button_name_new;
        public String button_name_new_traditional;
        /** The page the button opens. */
        public String entity_url;
        /** The page the new button opens. */
        public String url_new;

        @Override
        public String toString() {
            return "ErrorCodeInfo{code=" + mbd_error_code + ", title=" + proper_title
                    + ", button=" + button_name + ", url=" + entity_url + "}";
        }
    }

    /** The response code of the configuration request. */
    public String code;

    /** The entries by error code, in the order received. */
    public final Map<String, ErrorCodeInfo> errorCodeInfos = new LinkedHashMap<>();

    public void put(ErrorCodeInfo info) {
        if (info != null && info.mbd_error_code != null) {
            errorCodeInfos.put(info.mbd_error_code, info);
        }
    }

    /**
     * The entry for the error code, or null.
     */
    public ErrorCodeInfo get(String errorCode) {
        return errorCode == null ? null : errorCodeInfos.get(errorCode);
    }

    public boolean isEmpty() {
        return errorCodeInfos.isEmpty();
    }
}
