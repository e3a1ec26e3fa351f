package org.velreren.basecore.widget.ptr.internal;

/**
 * The pull-to-refresh layout as its handlers see it (PtrHandler.setup): the state it is in.
 */
public interface PtrHost {

    PtrAbstractLayout.PtrStatus getStatus();
}
