/*
 * Singleton module named "fingerprint" that routes FingerPrintExBean requests by module id
 * 46137344 and action code, and passes every other ModuleBean to the base-class handling. Before
 * an exbean is handled, a missing context is filled with the application context. Reads map
 * actions 101, 102, 103 and 105 to the cached getters. Action 104 returns the fingerprint
 * available at once and also starts a request. The request result reaches the bean's
 * FingerPrintCallback.
 */
package app.fingerprint.module;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import app.fingerprint.FingerPrintStore;
import app.fingerprint.FpOuterUtils;
import callback.FingerPrintCallback;
import app.logging.Logger2;
import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleBean;

public class FingerPrintModule extends DefaultFingerPrintModule {

    private static final String TAG = "b";

    private FingerPrintModule() {}

    /**
     * The holder class creates the instance on first use, and JVM class initialization makes that
     * creation happen once.
     */
    public static FingerPrintModule getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getModuleName() {
        return "fingerprint";
    }

    @Override
    public void sendDataToModule(ModuleBean moduleBean) {
        // An exbean whose module id doesn't match is dropped here; it does not fall through to the
        // base class.
        if (moduleBean instanceof FingerPrintExBean) {
            FingerPrintExBean bean = (FingerPrintExBean) moduleBean;
            if (isTargetModule(moduleBean)) {
                if (bean.context == null) {
                    bean.context = QyContext.getAppContext();
                }
                handleSendData(bean, null);
            }
        } else {
            super.sendDataToModule(moduleBean);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // An exbean with another module id returns null rather than reaching the base handling.
        if (moduleBean instanceof FingerPrintExBean) {
            FingerPrintExBean bean = (FingerPrintExBean)moduleBean;
            if(isActionModule(bean)) {
                if (bean.context == null) {
                    bean.context = QyContext.getAppContext();
                }
                // Unchecked cast: the caller's V must match the action, which is String for 101 to
                // 104 and JSONObject for 105.
                return (V) getDataForAction(bean);
            }
        } else {
            return super.getDataFromModule(moduleBean);
        }

        return null;
    }

    /**
     * Same id test as isTargetModule, but it also writes the module id to the debug log.
     */
    private boolean isActionModule(FingerPrintExBean bean) {
        boolean validModule = false;
        if (bean != null) {
            int module = bean.getModule();
            FpDebugLog.log(TAG, "checkActionModule module id : ", module);
            validModule = module == 46137344;
        }

        return validModule;
    }

    private <V> void handleSendData(final FingerPrintExBean bean, org.velreren.video.module.icommunication.Callback<V> callback) {
    }

    /**
     * An unknown action code, or a bean with no action, returns null.
     */
    private Object getDataForAction(final FingerPrintExBean bean) {
        switch (bean.getAction()) {
            case 101:
                return getCachedDfp();
            case 102:
                return getSpCachedDfp();
            case 103:
                return getCachedEnvInfo();
            case 104:
                // The value returned right away is saved when non-empty and returned at once. The
                // callback fires separately with the request result, which is saved on success.
                String dfp = FpOuterUtils.getFingerPrintOrRequest(QyContext.getAppContext(), new Callback<String>() {
                    @Override
                    public void onFailed(String error) {
                        // bean.callBack is read when the result arrives, so the callback held by
                        // the bean at that moment is the one notified.
                        FingerPrintCallback callBack = bean.callBack;
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                        Logger2.log("fingerprintModule", "getCachedDfpOrDoRequest onFailed: " + error);

                    }

                    @Override
                    public void onSuccess(String s) {
                        // Only a non-empty result is saved, but a null or empty result is still
                        // forwarded to the callback.
                        if (s != null && !s.isEmpty()) {
                            FingerPrintStore.saveFingerPrint(bean.context, s);
                        }
                        FingerPrintCallback callBack = bean.callBack;
                        if (callBack != null) {
                            callBack.onSuccess(s);
                        }
                        Logger2.log("fingerprintModule", "getCachedDfpOrDoRequest success: " + s);
                    }
                });
                if (dfp != null && !dfp.isEmpty()) {
                    FingerPrintStore.saveFingerPrint(bean.context, dfp);
                }
                return dfp;
            case 105:
                return getCachedAllInfo();
            default:
                break;
        }
        return null;
    }

    /**
     * Holder idiom: the instance is built when this nested class is first loaded, which happens in
     * getInstance.
     */
    private static class InstanceHolder {
        static FingerPrintModule instance = new FingerPrintModule();
    }
}
