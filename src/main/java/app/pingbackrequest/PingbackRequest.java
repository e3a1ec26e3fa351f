package app.pingbackrequest;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * One play pingback put together param by param (the second VV, t 13; the audio track VV, t 8):
 * obtain a request, add its params, set its type, send it. A request is sent once; it goes out as
 * a guaranteed pingback, so it is retried while the network is away.
 */
public class PingbackRequest {

    private final Map<String, String> params = new HashMap<>();
    private String type;

    private PingbackRequest() {
    }

    public static PingbackRequest obtain() {
        return new PingbackRequest();
    }

    /**
     * A null value is left out.
     */
    public PingbackRequest addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * The pingback's t; it wins over a t among the params.
     */
    public PingbackRequest setType(String type) {
        this.type = type;
        return this;
    }

    public void send() {
        PingbackSender.createVvPingback(type, params).setGuaranteed(true).send();
    }
}
