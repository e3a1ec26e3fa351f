package org.velreren.basecore.widget.ptr.internal;

/**
 * Told how a pull goes, step by step (headers, footers and listeners of a PtrAbstractLayout, through
 * its PtrHandler): the content left its resting place (onPrepare), it moved (onPositionChange, with
 * whether the finger is down and the layout's state), the refresh line was passed (onPrepareRefresh),
 * refreshing or loading began (onBegin) and ended (onComplete, with a message and how long to keep
 * it), and everything is back at rest (onReset).
 */
public interface PtrUIHandler {

    void onPrepare();

    void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);

    void onPrepareRefresh();

    void onBegin();

    void onComplete(String message, int durationMs);

    void onReset();
}
