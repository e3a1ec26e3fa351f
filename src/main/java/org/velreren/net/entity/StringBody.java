package org.velreren.net.entity;

/**
 * A plain text body, sent as form-encoded text unless another content type is set.
 */
public class StringBody extends BaseBody<String> {

    public StringBody(String body) {
        super(body, "application/x-www-form-urlencoded; charset=");
    }

    public StringBody(String body, String contentType) {
        super(body, contentType);
    }

    @Override
    protected byte[] toBytes() {
        return encode(body);
    }
}
