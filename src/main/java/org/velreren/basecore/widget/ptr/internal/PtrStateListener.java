package org.velreren.basecore.widget.ptr.internal;

/**
 * A PtrUIHandler that only wants some of the steps: every step does nothing unless overridden.
 * Once added to a layout it can read the layout's pull position (getIndicator()).
 */
public abstract class PtrStateListener implements PtrUIHandler {

    protected PtrIndicator ptrIndicator;

    /** The layout's pull position; null until the listener is added to a layout. */
    public PtrIndicator getIndicator() {
        return ptrIndicator;
    }

    void setIndicator(PtrIndicator indicator) {
        this.ptrIndicator = indicator;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    }

    @Override
    public void onPrepareRefresh() {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onComplete(String message, int durationMs) {
    }

    @Override
    public void onReset() {
    }
}
