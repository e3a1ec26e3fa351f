/*
 * Reapplies the status-bar offset to the callback's proxy view, using the presenter container's
 * context and its current configuration. TopMarginCallback posts it after a 100 ms delay.
 */
package app.danmaku;

class StateBarRunnable implements Runnable {
    final TopMarginCallback topMarginCallback;

    StateBarRunnable(TopMarginCallback callback) {
        topMarginCallback = callback;
    }

    @Override
    public void run() {
        topMarginCallback.view.setBelowStateBar(topMarginCallback.presenter.container.getContext(), topMarginCallback.presenter.container.getResources().getConfiguration());
    }
}
