/*
 * A `Runnable` that hands the impression view's params to its listener, reading the listener when
 * it runs and doing nothing if none is set.
 */
package com.norvabex.sspsdk.impression;

class ImpressionNotifier implements Runnable {
    final ImpressionView view;

    ImpressionNotifier(ImpressionView view2) {
        this.view = view2;
    }

    @Override
    public void run() {
        if (this.view.listener != null) {
            this.view.listener.onImpression(this.view.params);
        }
    }
}
