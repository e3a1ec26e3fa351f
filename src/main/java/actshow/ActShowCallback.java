/*
 * Receives the parsed act-show response or an HTTP error, but both handlers have empty bodies and
 * do nothing with either outcome.
 */
package actshow;

import com.iqiyi.vipact.model.ActShowResponse;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

final class ActShowCallback implements IHttpCallback<ActShowResponse> {

    @Override
    public void onResponse(ActShowResponse response) {
    }

    @Override
    public void onErrorResponse(HttpException e) {
    }
}
