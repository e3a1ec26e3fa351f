package org.velreren.basecore.widget.ptr.internal;

/**
 * A PtrUIHandler that wants to know the layout it was added to or removed from (e.g. a header
 * that scrolls with the layout's content).
 */
public interface ScrollHeaderCallback {

    void onAddedTo(PtrAbstractLayout<?> layout);

    void onRemovedFrom(PtrAbstractLayout<?> layout);
}
