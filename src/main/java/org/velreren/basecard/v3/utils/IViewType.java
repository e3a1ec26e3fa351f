package org.velreren.basecard.v3.utils;

/**
 * A model whose view layout depends on more than its view type; rows key their view pools by the
 * hash of {@link #getViewTypeString()} for such models, so only matching views are reused.
 */
public interface IViewType {

    String getViewTypeString();
}
