package org.velreren.basecard.v3.request.bean;

/**
 * A server answer of the card requests: its code ("A00000" and the like, as the server sends
 * it), message and the parsed data.
 *
 * @param <D> the type of the data
 */
public class ResponseBean<D> {

    public String code;
    public String msg;
    public D data;

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }
}
