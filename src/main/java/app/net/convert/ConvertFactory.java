/*
 * Abstract lookup from a result class to its response converter.
 */
package app.net.convert;

import org.velreren.net.convert.IResponseConvert;

public abstract class ConvertFactory {

    public abstract <T> IResponseConvert<T> getConverter(Class<T> clazz);

}
