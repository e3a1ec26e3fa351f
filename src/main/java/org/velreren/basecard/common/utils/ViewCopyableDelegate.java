/*
 * Creates a fresh instance of a view's runtime class by calling its public single-Context
 * constructor with the original view's context. No attributes or state are carried over.
 * Constructors are cached per class in a static map shared by every delegate.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;

public class ViewCopyableDelegate<V extends View> {

    public static HashMap<Class, Constructor> constructorCache = new HashMap<>(16);

    private V view;

    public ViewCopyableDelegate(V view) {
        this.view = view;
    }

    public V copy() {
        try {
            Constructor constructor = constructorCache.get(view.getClass());
            if (constructor == null) {
                // A class without a public (Context) constructor throws NoSuchMethodException
                // here, which is handled below.
                constructor = view.getClass().getConstructor(Context.class);
                constructorCache.put(view.getClass(), constructor);
            }
            if (CardLogger.isDebug()) {
                CardLogger.logInfo("ViewCopyableDelegate", view, " ", Thread.currentThread());
            }
            return (V) constructor.newInstance(view.getContext());
        } catch (Exception e) {
            // In debug mode, as CardContext reports it, any exception or error is rethrown wrapped
            // in ViewCopyException. Otherwise it is logged, and copy returns null.
            if (CardContext.isDebug()) {
                throw new ViewCopyException(e);
            }
            CardLogger.logError("ViewCopyableDelegate", e);
        } catch (Error error) {
            if (CardContext.isDebug()) {
                throw new ViewCopyException(error);
            }
            CardLogger.logError("ViewCopyableDelegate", error);
        }
        return null;
    }

}
