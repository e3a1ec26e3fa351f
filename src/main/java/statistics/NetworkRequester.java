/*
 * Posts a statistics message to a URL for the EventStore interface and wraps the status code and
 * result into a NetworkResponse2. Each request adds no automatic parameters, allows one retry and
 * uses one value for all three timeouts.
 */
package statistics;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.Response;

import net.sydalor.EventStore;
import net.sydalor.NetworkResponse2;

public class NetworkRequester implements EventStore {

    private int getLoginTimeoutMs() {
        int initLoginWaitMax = SharedPreferencesFactory.get(QyContext.getAppContext(), "INIT_LOGIN_TIMEOUT", 5);
        //参数安全值限制为(>=5, <=60),最大60s, 默认5s
        if (initLoginWaitMax > 60 || initLoginWaitMax < 5) {
            initLoginWaitMax = 5;
        }
        int time = initLoginWaitMax * 1000;
        // Stored seconds outside 5..60 fall back to 5, then the result is floored at 15000 ms: 5
        // gives 15000, 30 gives 30000, and 61 resets to 5 and gives 15000.
        return time < 15000 ? 15000 : time;
    }

    @Override
    public NetworkResponse2 request(String url, String jsonMessage) {
        int timeout = getLoginTimeoutMs();
        Request<String> request = new Request.Builder<String>().method(Request.Method.POST).disableAutoAddParams().url(url)
                .timeOut(timeout, timeout, timeout).maxRetry(1).build(String.class);
        request.setBody("application/x-www-form-urlencoded; charset=", jsonMessage, "utf-8");
        Response<String> response = request.execute();
        return new NetworkResponse2(response.statusCode, response.result);
    }

}
