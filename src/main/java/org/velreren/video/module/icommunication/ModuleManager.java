package org.velreren.video.module.icommunication;

import android.app.Application;
import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.message.MessageDispatchModule;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The bean-based way to reach modules: each getter returns the module registered under its name,
 * which takes beans through {@link ICommunication}. It shares its registry with the v2 manager.
 */
public final class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private volatile Context globalContext;
    private volatile boolean useEventMetroForBiz;

    /**
     * Event id -> the modules that take it, each with the bean class the event arrives in.
     */
    private final java.util.Map<Integer, java.util.List<EventRegistration>> eventRegistrations =
            new java.util.concurrent.ConcurrentHashMap<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application and host package; the other options are for multi-process setups,
     * which this app does not use.
     */
    public void init(Application app, String hostPackageName, boolean debug, int threadCount,
            boolean multiProcess) {
        if (globalContext == null && app != null) {
            globalContext = app;
        }
    }

    public void setGlobalContext(Context context, boolean isHost) {
        if (context != null) {
            Context app = context.getApplicationContext();
            globalContext = app != null ? app : context;
        }
    }

    public Context getGlobalContext() {
        return globalContext != null ? globalContext : QyContext.getAppContext();
    }

    /**
     * Nothing to follow per activity; kept so that callers can register at start.
     */
    public void registerLifecycle(Application app) {
        if (globalContext == null) {
            globalContext = app;
        }
    }

    public boolean isHostProcess() {
        return QyContext.isMainProcess(getGlobalContext());
    }

    public boolean isUseEventMetroForBiz() {
        return useEventMetroForBiz;
    }

    public void setUseEventMetroForBiz(boolean use) {
        useEventMetroForBiz = use;
    }

    /**
     * Registers a module; it may take beans (ICommunication), offer an API interface, or both.
     */
    public void registerModule(String name, Object module) {
        ModuleCenter.getInstance().registerModule(name, module);
    }

    /**
     * The module of that name; the flag asks for the host-process one, which is the same module
     * here.
     */
    @SuppressWarnings("unchecked")
    public <T> ICommunication<T> getModule(String name, boolean fromHost) {
        Object module = ModuleCenter.getInstance().getModule(name);
        return module instanceof ICommunication ? (ICommunication<T>) module : null;
    }

    public <T> ICommunication<T> getModule(String name) {
        return getModule(name, false);
    }

    public void sendEvent(Object event) {
        ModuleCenter.getInstance().postEvent(event);
    }

    /**
     * Sends a sign-in state change (see {@link PassportEvent}) to the modules.
     */
    public void notifyEvent(int event) {
        sendEvent(new PassportEvent(event));
    }

    /**
     * Records that the named module takes the event as a bean of beanClass (its action the event
     * id with the event module's bits, 0xC00000). The modules registering this way also subscribe
     * to PassportEvent, which notifyEvent posts, so the event reaches them once, through that
     * subscription; the record tells which modules take which events. A second registration of the
     * same module, event and class is ignored.
     */
    public void registerEvent(int event, String moduleName, Class<? extends ModuleBean> beanClass) {
        if (moduleName == null || beanClass == null) {
            return;
        }
        java.util.List<EventRegistration> registrations = eventRegistrations.get(event);
        if (registrations == null) {
            registrations = new java.util.concurrent.CopyOnWriteArrayList<>();
            java.util.List<EventRegistration> previous = eventRegistrations.putIfAbsent(event, registrations);
            if (previous != null) {
                registrations = previous;
            }
        }
        for (EventRegistration registration : registrations) {
            if (registration.moduleName.equals(moduleName) && registration.beanClass == beanClass) {
                return;
            }
        }
        registrations.add(new EventRegistration(moduleName, beanClass));
    }

    /**
     * One module's wish to hear an event, and the bean class it wants it in.
     */
    private static final class EventRegistration {
        final String moduleName;
        final Class<? extends ModuleBean> beanClass;

        EventRegistration(String moduleName, Class<? extends ModuleBean> beanClass) {
            this.moduleName = moduleName;
            this.beanClass = beanClass;
        }
    }

    public ICommunication<ModuleBean> getPassportModule() {
        return getModule("passport");
    }

    public <T> ICommunication<T> getPayModule() {
        return getModule("pay");
    }

    public ICommunication<ModuleBean> getPlayerModule() {
        return getModule("player");
    }

    public ICommunication<ModuleBean> getDownloadModule() {
        return getModule("download");
    }

    public ICommunication<ModuleBean> getPlayRecordModule() {
        return getModule("playrecord");
    }

    public ICommunication<ModuleBean> getFingerPrintModule() {
        if (ModuleCenter.getInstance().getModule("fingerprint") == null) {
            // asked for in attachBaseContext, before InitHelper registers the modules
            registerModule("fingerprint", app.fingerprint.module.FingerPrintModule.getInstance());
        }
        return getModule("fingerprint");
    }

    public ICommunication<ModuleBean> getPluginCenterModule() {
        return getModule("plugincenter");
    }

    public ICommunication<ModuleBean> getPluginModule() {
        return getModule("plugin");
    }

    public ICommunication<ModuleBean> getClientModule() {
        return getModule("qiyi_client");
    }

    public ICommunication<ModuleBean> getCollectionModule() {
        return getModule("collection");
    }

    public ICommunication<ModuleBean> getMyMainModule() {
        return getModule("mymain");
    }

    public ICommunication<ModuleBean> getFinanceModule() {
        return getModule("finance");
    }

    public ICommunication<ModuleBean> getDlanModule() {
        return getModule("dlan");
    }

    public ICommunication<ModuleBean> getShareModule() {
        return getModule("share");
    }

    /**
     * The message dispatch module; it needs no set-up, so it is registered on first use.
     */
    public ICommunication<ModuleBean> getMessageDispatchModule() {
        ICommunication<ModuleBean> module = getModule(MessageDispatchModule.NAME);
        if (module == null) {
            module = MessageDispatchModule.getInstance();
            registerModule(MessageDispatchModule.NAME, module);
        }
        return module;
    }
}
