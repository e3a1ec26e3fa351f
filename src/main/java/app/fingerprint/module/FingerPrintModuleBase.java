/*
 * Base for fingerprint modules that accepts only ModuleBeans with module id 46137344 and
 * dispatches on their action code. Reads through getDataFromModule map actions 101, 102, 103 and
 * 105 to the API getters. Sends through sendDataToModule handle only action 104, which starts
 * getCachedDfpOrDoRequest with the caller's callback. Both entry points release the bean in a
 * finally block. Errors are logged and rethrown only while LogUtils debug is on; otherwise a read
 * yields null and a send does nothing.
 */
package app.fingerprint.module;

import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

public abstract class FingerPrintModuleBase extends BaseCommunication<ModuleBean> implements IFingerPrintApi {
    /**
     * A null bean returns false, so callers need no null check of their own.
     */
    protected boolean isTargetModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 46137344;
    }

    /**
     * Action 104 is absent here and so reads null; it is served only through doAction.
     */
    private Object getData(ModuleBean bean) {
        switch (bean.getAction()) {
            case 101:
                LogUtils.d("fingerprintModule", "getData# action=", bean.getAction());
                return getCachedDfp();
            case 102:
                LogUtils.d("fingerprintModule", "getData# action=", bean.getAction());
                return getSpCachedDfp();
            case 103:
                LogUtils.d("fingerprintModule", "getData# action=", bean.getAction());
                return getCachedEnvInfo();
            case 105:
                LogUtils.d("fingerprintModule", "getData# action=", bean.getAction());
                return getCachedAllInfo();
            default:
                break;
        }
        return null;
    }

    /**
     * Any other action does nothing, and the callback is never invoked.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        if (bean.getAction() == 104) {
            LogUtils.d("fingerprintModule", "doAction# action=", bean.getAction());
            // The callback is passed on even when null; DefaultFingerPrintModule checks for null
            // before using it.
            getCachedDfpOrDoRequest((Callback)callback);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (!isTargetModule(bean)) {
                return null;
            }
            return (V) getData(bean);
        } catch (Exception e) {
            LogUtils.e("fingerprintModule", "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                // Precise rethrow lets this compile because the try block throws no checked
                // exceptions.
                throw e;
            }
        } finally {
            // This runs on every path, including the early return, so the bean must not be read
            // after the call returns.
            ModuleBean.release(bean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (!isTargetModule(bean)) {
                return;
            }
            doAction(bean, callback);
        } catch (Exception e) {
            LogUtils.e("fingerprintModule", "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // The release happens as soon as doAction returns, while the fingerprint request it
            // started may still be running; that request does not use the bean.
            ModuleBean.release(bean);
        }
    }
}
