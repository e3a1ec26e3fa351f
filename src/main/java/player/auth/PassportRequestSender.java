/*
 * Sends the authorization request: each call wraps the shared passport adapter in a new
 * AuthUrlRequest and passes the params' aid as the extra argument, which buildRequestUrl reads as
 * its first object.
 */
package player.auth;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public class PassportRequestSender implements RequestSender {

    private final IPassportAdapter passportAdapter;

    public PassportRequestSender(IPassportAdapter adapter) {
        this.passportAdapter = adapter;
    }

    @Override
    public void sendRequest(Context context, RequestParams requestParams, IPlayerRequestCallBack requestCallBack) {
        AuthUrlRequest request = new AuthUrlRequest(passportAdapter);
        // The application context keeps the request from holding a short-lived Activity.
        PlayerRequestManager.sendRequest(context.getApplicationContext(), request, requestCallBack, requestParams.getAid());
    }
}
