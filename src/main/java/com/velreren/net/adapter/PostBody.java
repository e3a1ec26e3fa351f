package com.velreren.net.adapter;

/**
 * The body of a POST or PUT request: the payload, what kind of body it is, and its content type
 * and params encoding. A STRING_BODY or JSON_BODY carries a String, a FORM_BODY a
 * Map&lt;String, String&gt;, a BYTE_ARRAY_BODY a byte[] and a POST_FILE_BODY an attachment store.
 */
public class PostBody {

    public enum BodyType {
        STRING_BODY,
        JSON_BODY,
        FORM_BODY,
        BYTE_ARRAY_BODY,
        POST_FILE_BODY
    }

    private final Object payload;
    private final BodyType type;
    private String contentType;
    private String paramsEncoding = "UTF-8";

    public PostBody(Object payload, BodyType type) {
        this.payload = payload;
        this.type = type;
    }

    public PostBody(Object payload, BodyType type, String contentType) {
        this(payload, type);
        this.contentType = contentType;
    }

    public Object getPayload() {
        return payload;
    }

    public BodyType getType() {
        return type;
    }

    /**
     * The content type without the charset part, e.g. "application/json"; null when the body's
     * own type stays.
     */
    public String getContentType() {
        return contentType;
    }

    public PostBody setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getParamsEncoding() {
        return paramsEncoding;
    }

    public PostBody setParamsEncoding(String paramsEncoding) {
        this.paramsEncoding = paramsEncoding;
        return this;
    }
}
