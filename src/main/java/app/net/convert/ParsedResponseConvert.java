/*
 * Converter that also accepts text already decoded, alongside raw bytes.
 */
package app.net.convert;

import org.velreren.net.convert.BaseResponseConvert;

public abstract class ParsedResponseConvert<T> extends BaseResponseConvert<T> {

    public abstract T parseText(String text, String charset);

}
