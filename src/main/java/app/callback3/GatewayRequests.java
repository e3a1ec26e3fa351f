package app.callback3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.net.Request;

/**
 * Requests to the in-vehicle gateway: a POST to the gateway URL naming the API, with the
 * environment the gateway expects in the body (the device as "user", the client version as
 * "environment.client").
 */
public class GatewayRequests {
    public static final GatewayRequests INSTANCE = new GatewayRequests();

    static final String GATEWAY_URL = "https://gateway.example/test/apis/public/gateway/iv/v1";
    private static final String SOURCE = "iv_aion";

    private GatewayRequests() {
    }

    /**
     * A POST request for the named gateway API; the caller sets the body and sends it.
     */
    public Request<Object> createRequest(String api) {
        return new Request.Builder<Object>()
                .url(GATEWAY_URL)
                .method(Request.Method.POST)
                .addParam("api", api == null ? "" : api)
                .addParam("source", SOURCE)
                .addParam("requestTime", String.valueOf(System.currentTimeMillis()))
                .build();
    }

    /**
     * The body fields every gateway request carries, added to base (a new object when base is
     * null): "user" with the device id and "environment" with the client version.
     */
    public JSONObject buildEnvironmentParams(JSONObject base) {
        JSONObject params = base != null ? base : new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("device_id", QyContext.getQiyiId());
            params.put("user", user);
            JSONObject client = new JSONObject();
            String version = QyContext.getClientVersion(QyContext.getAppContext());
            client.put("clientVersion", TextUtils.isEmpty(version) ? "noVersion" : version);
            JSONObject environment = new JSONObject();
            environment.put("client", client);
            params.put("environment", environment);
        } catch (JSONException ignored) {
            // put only throws for a null key or a non-finite number, neither of which occurs here
        }
        return params;
    }
}
