package org.velreren.video.module.icommunication;

/**
 * Base of the modules: a send without callback is a send with none, and the host-process forms
 * go to the module itself, since the app runs its modules in one process.
 */
public abstract class BaseCommunication<T> implements ICommunication<T> {

    @Override
    public <V> V getDataFromModule(T bean) {
        return null;
    }

    @Override
    public void sendDataToModule(T bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
    }

    /**
     * Has the module manager deliver the event to the module named moduleName as a bean of
     * beanClass (see ModuleManager.registerEvent).
     */
    protected void registerEvent(int event, String moduleName, Class<? extends ModuleBean> beanClass) {
        ModuleManager.getInstance().registerEvent(event, moduleName, beanClass);
    }

    @Override
    public <V> V getDataFromHostProcessModule(T bean) {
        return getDataFromModule(bean);
    }

    @Override
    public void sendDataToHostProcessModule(T bean) {
        sendDataToModule(bean);
    }

    @Override
    public <V> void sendDataToHostProcessModule(T bean, Callback<V> callback) {
        sendDataToModule(bean, callback);
    }
}
