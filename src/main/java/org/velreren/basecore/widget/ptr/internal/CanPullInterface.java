package org.velreren.basecore.widget.ptr.internal;

/**
 * Lets a page (or any object set on the layout) forbid pulling: a PtrAbstractLayout asks it before
 * a pull down (refresh) or up (load more) starts.
 */
public interface CanPullInterface {

    boolean canPullDown();

    boolean canPullUp();
}
