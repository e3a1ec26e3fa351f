/*
 * Cancels the current QR poll and starts a new one for the same holder, token and handler; nothing
 * restarts if the holder was canceled in the meantime.
 */
package app.login6;

class QrPollRetryTask implements Runnable {
    final QrPollCallback parent;

    QrPollRetryTask(QrPollCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.loginService.stopQrPolling();
        parent.loginService.startPollingOtherLogin(parent.qrCallback, parent.token, parent.handler);
    }
}
