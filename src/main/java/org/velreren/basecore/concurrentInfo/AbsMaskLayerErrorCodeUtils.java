package org.velreren.basecore.concurrentInfo;

/**
 * Looks up the texts of one error code for the player's mask layers.
 */
public final class AbsMaskLayerErrorCodeUtils {

    public interface Callback<T> {
        void onResult(T result);
    }

    private AbsMaskLayerErrorCodeUtils() {
    }

    /**
     * Answers the entry for errorCode, or, when there is none, the entry for fallbackCode; null
     * when neither is known.
     */
    public static void getErrorCodeInfo(final String errorCode, final String fallbackCode,
            final Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback) {
        if (callback == null) {
            return;
        }
        ConcurrentInfoManager.getErrorCodeInfo(new ConcurrentInfoManager.Callback<ErrorCodeInfoReturn>() {
            @Override
            public void onResult(ErrorCodeInfoReturn result) {
                ErrorCodeInfoReturn.ErrorCodeInfo info = null;
                if (result != null) {
                    info = result.get(errorCode);
                    if (info == null && fallbackCode != null) {
                        info = result.get(fallbackCode);
                    }
                }
                callback.onResult(info);
            }
        });
    }
}
