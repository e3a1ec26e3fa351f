package app.parser;

import net.rentarex.SuccessCheckParser;

/**
 * Base parser whose parse always returns null, so isSuccessData rejects its result unless a
 * subclass overrides parse.
 */
public abstract class AbstractResponseParser<T> implements SuccessCheckParser<T> {


    @Override
    public T parse(byte[] data, String headResponseData) {

        return null;
    }

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }

    /**
     * Builds the result object from the two given strings.
     */
    public abstract T buildResult(String str, String ret);
}
