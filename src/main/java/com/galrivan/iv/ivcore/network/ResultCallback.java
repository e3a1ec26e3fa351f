package com.galrivan.iv.ivcore.network;

import java.lang.reflect.Type;

/**
 * A result callback that parses the body into its own type argument: for
 * {@code new ResultCallback<List<Album>>() {...}} the body is read as JSON into a List of Album.
 * Subclasses that need another format override {@link #getDataFactory()}.
 *
 * @param <T> type of the result
 */
public abstract class ResultCallback<T> implements ResultCallback2<T> {

    @Override
    public IDataFactory<T> getDataFactory() {
        Type type = GenericTypeResolver.getTypeArgument(getClass(), ResultCallback.class);
        if (type == null || type instanceof java.lang.reflect.TypeVariable) {
            // the type argument is not known at run time; hand the body over as text
            type = String.class;
        }
        return new JsonDataParser<>(type);
    }
}
