/*
 * A Runnable posted by QrLoginManager to delay the next poll. When run, it starts another guarded
 * token-status check with the same token, delay and listener.
 */
package passport.qrlogin;

import passport.callback.LoginListener;

class DelayedRequest implements Runnable{

    final LoginListener listener;
    final long timeout;
    final String token;

    DelayedRequest(String token, long timeout, LoginListener listener){
        this.token = token;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public void run() {
        QrLoginManager.doRequest(token, timeout, listener);
    }
}
