package org.velreren.net.convert;

/**
 * A converter that counts any non-null result as success.
 */
public abstract class BaseResponseConvert<T> implements IResponseConvert<T> {

    @Override
    public boolean isSuccessData(T result) {
        return result != null;
    }
}
