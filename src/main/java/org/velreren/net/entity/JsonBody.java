/*
 * Sends JSON text as bytes in the params encoding; null text sends no bytes.
 */
package org.velreren.net.entity;

/**
 * A JSON text body.
 */
public class JsonBody extends BaseBody<String> {

    public JsonBody(String json) {
        super(json, "application/json; charset=");
    }

    @Override
    protected byte[] toBytes() {
        return encode(body);
    }
}
