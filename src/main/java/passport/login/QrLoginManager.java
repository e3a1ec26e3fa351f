/*
 * Lazily created singleton that asks the passport API for a QR login token and reports the outcome
 * to a QrLoginCallback. On success, the QR URI is built from the token, a default dimension
 * truncated to int, and flag 0, and it is delivered with a fixed maxTime of 60. Failure codes and
 * errors both go to onCallQRCodeFail. A null callback is allowed and simply drops the result.
 */
package passport.login;

import android.net.Uri;

import app.context.AppContext;
import app.res5.DimenIds;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.QrUriFactory;
import passport.callback.LoginListener;
import app.logging.Logger2;

public class QrLoginManager {
    private static QrLoginManager instance;

    private String logTag = "PwdSdk ==== ";
    private String qrToken = "";

    private QrLoginManager() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized QrLoginManager getInstance() {
        if (instance == null) {
            instance = new QrLoginManager();
        }
        return instance;
    }

    private int getQrFlag() {
        return 0;
    }

    public void requestQrCode(QrLoginCallback callback) {
        PassportApi.genQrLoginToken("0", "", "", new LoginListener<String>() {
            @Override
            public void onSuccess(String token) {
                Logger2.log(logTag, "genQrloginToken: token");
                Uri qrUri = QrUriFactory.buildQrUri(
                        String.valueOf(
                            (int) AppContext.resolveDimension(DimenIds.dimenDefault)),
                        token, getQrFlag());

                if(callback != null) {
                    callback.onQrCodeReady(token, qrUri.toString(), 60);
                }
            }

            @Override
            public void onFailure(String code, String failMsg) {
                Logger2.log(logTag, "genQrloginToken failed code: " + code + "  failMsg: " + failMsg);
                if(callback != null) {
                    callback.onCallQRCodeFail(code);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(callback != null) {
                    // Errors carry no code, so a fixed network-error text followed by the
                    // exception message, if there is one, is passed in its place.
                    callback.onCallQRCodeFail("网络异常" + (e==null?"":e.getMessage()));
                }
            }
        });
    }
}
