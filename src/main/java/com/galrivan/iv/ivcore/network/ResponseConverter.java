/*
 * Turns a raw response body into a SimpleApiResponse by passing its bytes to the callback's data
 * factory.
 */
package com.galrivan.iv.ivcore.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.velreren.net.convert.IResponseConvert;

public class ResponseConverter implements IResponseConvert<SimpleApiResponse<Object>> {

    private final IDataFactory<?> dataFactory;

    public ResponseConverter(IDataFactory<?> dataFactory) {
        this.dataFactory = dataFactory;
    }

    @Override
    public SimpleApiResponse<Object> convert(byte[] data, String s) {
        // An empty or null body gives code -1 with a null result. A parsed body gives 200 and the
        // raw text decoded in the platform default charset.
        if(data == null || data.length == 0)
            return new SimpleApiResponse<>(null, -1, "", "");

        try {
            final InputStream inputStream = new ByteArrayInputStream(data);
            Object result = dataFactory.create(inputStream);
            return new SimpleApiResponse<>(result, 200, "", new String(data));
        } catch (Throwable e) {
            String rawData = null;
            try {
                rawData = new String(data);
            } catch (Throwable e1) {
            }

            // -101: the body could not be parsed
            return new SimpleApiResponse<>(null, -101, e.getMessage(), rawData);
        }
    }

    @Override
    public boolean isSuccessData(SimpleApiResponse<Object> data) {
        // Success means a non-null parsed result, so -1 and -101 responses count as failures.
        return data != null && data.getResult() != null;
    }
}
