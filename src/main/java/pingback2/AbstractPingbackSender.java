package pingback2;

import android.content.Context;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackGlobal;
import org.velreren.android.pingback.exception.PingbackRuntimeException;

import pingback.PingbackLog;
import pingbackenv.AppContextProvider;
import pingbackenv.ParameterDelegate;
import reporting.ExceptionReporter;

/**
 * Template for senders. send checks that the app context and the manager's parameter delegate
 * exist, then passes both to doSend.
 */
public abstract class AbstractPingbackSender implements PingbackSender {

    @Override
    public final boolean send(Pingback pingback) {
        PingbackGlobal.prepare();
        Context rootContext = AppContextProvider.getContext();
        // Without a context nothing is sent. The failure is both logged and reported, and send
        // returns false.
        if (rootContext == null) {
            PingbackLog.logException("PingbackManager",
                    new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            ExceptionReporter.report("PingbackManager", new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }

        ParameterDelegate params = pingback.myManager().getParameterDelegate();
        // A missing delegate is only logged, not reported, but it also makes send return false.
        if (params == null) {
            PingbackLog.logException("PingbackManager",
                    new PingbackRuntimeException("ParameterDelegate is null, PingbackManager may NOT bean INITIALIZED!"));
            return false;
        }

        return doSend(pingback, rootContext, params);
    }

    protected abstract boolean doSend(Pingback pingback, Context rootContext, ParameterDelegate params);
}
