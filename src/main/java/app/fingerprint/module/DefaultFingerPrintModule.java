/*
 * Implements the fingerprint API by handing each cached lookup to FpOuterUtils, always with the
 * application context from QyContext. getCachedDfpOrDoRequest adapts the library callback to the
 * module Callback. On success it forwards the value, saves it through FingerPrintStore and logs
 * it. On failure it forwards the error and logs it. getCachedAllInfo returns a new empty
 * JSONObject on every call.
 */
package app.fingerprint.module;

import app.fingerprint.FingerPrintStore;
import app.fingerprint.FpOuterUtils;
import app.logging.Logger2;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class DefaultFingerPrintModule extends FingerPrintModuleBase {
    @Override
    public String getCachedDfp() {
        return FpOuterUtils.getCachedFingerPrint2(QyContext.getAppContext());
    }

    @Override
    public void getCachedDfpOrDoRequest(final Callback callback) {
        FpOuterUtils.getFingerPrintOrRequest(QyContext.getAppContext(), new com.velreren.security.fingerprint.action.Callback<String>() {
            @Override
            public void onFailed(String error) {
                // A null callback is allowed; the result is still logged, and on success it is
                // still saved.
                if (callback != null) {
                    callback.onFail(error);
                }
                Logger2.log("fingerprintModule", "getCachedDfpOrDoRequest onFailed : " + error);
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
                // The caller's onSuccess runs before this save. Unlike action 104 in
                // FingerPrintModule, the value is saved without checking for null or empty.
                FingerPrintStore.saveFingerPrint(QyContext.getAppContext(), s);
                Logger2.log("fingerprintModule", "getCachedDfpOrDoRequest success : " + s);
            }
        });
    }

    @Override
    public JSONObject getCachedAllInfo() {
        return new JSONObject();
    }

    @Override
    public String getCachedEnvInfo() {
        return FpOuterUtils.getCachedEnvInfo2(QyContext.getAppContext());
    }

    @Override
    public String getSpCachedDfp() {
        return FpOuterUtils.getSpCachedFingerPrint(QyContext.getAppContext());
    }
}
