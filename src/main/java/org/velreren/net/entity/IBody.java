package org.velreren.net.entity;

import okhttp3.RequestBody;

/**
 * The body of a POST or PUT request: builds the OkHttp body and carries its content type and the
 * charset its parameters are encoded in.
 */
public interface IBody {

    RequestBody create();

    String getContentType();

    void setContentType(String contentType);

    String getParamsEncoding();

    void setParamsEncoding(String paramsEncoding);
}
