package org.velreren.net.entity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A body holding one value of type T, sent with its content type. Subclasses say how the value
 * becomes bytes.
 */
public abstract class BaseBody<T> implements IBody {

    protected T body;
    protected String contentType;
    protected String paramsEncoding = "UTF-8";

    public BaseBody(T body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * The body as bytes in paramsEncoding.
     */
    protected abstract byte[] toBytes();

    @Override
    public RequestBody create() {
        byte[] bytes = toBytes();
        return RequestBody.create(MediaType.parse(getContentType()), bytes == null ? new byte[0] : bytes);
    }

    /**
     * A content type ending in "charset=" gets the params encoding appended.
     */
    @Override
    public String getContentType() {
        String type = contentType == null ? "application/octet-stream" : contentType;
        if (type.endsWith("charset=")) {
            type = type + getParamsEncoding();
        }
        return type;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getParamsEncoding() {
        return paramsEncoding == null ? "UTF-8" : paramsEncoding;
    }

    @Override
    public void setParamsEncoding(String paramsEncoding) {
        this.paramsEncoding = paramsEncoding;
    }

    protected byte[] encode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(getParamsEncoding());
        } catch (java.io.UnsupportedEncodingException e) {
            return text.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        }
    }
}
