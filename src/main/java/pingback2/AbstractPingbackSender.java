/*
 * Checks that the app context and the pingback manager's parameter delegate are available, then
 * hands the pingback to a subclass's doSend. send is final, so every subclass passes these checks,
 * and PingbackGlobal.prepare runs first on each send.
 */
package pingback2;

import android.content.Context;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackGlobal;
import org.velreren.android.pingback.exception.PingbackRuntimeException;

import pingback.PingbackLog;
import app.account.AppContextHolder;
import params.ParamDelegate;
import app.error.ErrorReporter;

public abstract class AbstractPingbackSender implements PingbackSender {

    @Override
    public final boolean send(Pingback pingback) {
        PingbackGlobal.prepare();
        Context rootContext = AppContextHolder.getContext();
        // A missing context is both logged and reported to ErrorReporter, while a missing delegate
        // below is only logged; both return false without calling doSend.
        if (rootContext == null) {
            PingbackLog.logException("PingbackManager",
                    new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            ErrorReporter.report("PingbackManager", new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }

        ParamDelegate params = pingback.myManager().getParamDelegate();
        if (params == null) {
            PingbackLog.logException("PingbackManager",
                    new PingbackRuntimeException("ParameterDelegate is null, PingbackManager may NOT bean INITIALIZED!"));
            return false;
        }

        return doSend(pingback, rootContext, params);
    }

    protected abstract boolean doSend(Pingback pingback, Context rootContext, ParamDelegate params);
}
