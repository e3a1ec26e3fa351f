package org.velreren.android.corejar.deliver.share;

import org.velreren.video.module.icommunication.Callback;

/**
 * Turns a ShareBean result listener into the Callback the share module answers: success is
 * reported as status 1 with the channel shared to, a failure as status 2 with the error's text.
 * (The web bridge also reads 3, which the share module uses for a cancelled share.)
 */
public final class ShareAdapterUtil {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    private ShareAdapterUtil() {
    }

    /** Null for a null listener. */
    public static Callback<String> resultListenerToCallback(final ShareBean.IonShareResultListener listener) {
        if (listener == null) {
            return null;
        }
        return new Callback<String>() {
            @Override
            public void onSuccess(String channel) {
                listener.onShareResult(STATUS_SUCCESS, channel, "");
            }

            @Override
            public void onFail(Object error) {
                listener.onShareResult(STATUS_FAIL, "", error == null ? "" : String.valueOf(error));
            }
        };
    }
}
