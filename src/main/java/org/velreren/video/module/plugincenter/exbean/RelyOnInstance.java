package org.velreren.video.module.plugincenter.exbean;

/**
 * A plugin instance that relies on other plugins (its plugin_refs): it wraps the plugin's own
 * instance (mSelfInstance), takes over its description and follows its state, telling its own
 * observer of every change, until unRegisterSelf.
 */
public class RelyOnInstance extends OnLineInstance {

    public final OnLineInstance mSelfInstance;

    private final PluginObserver selfObserver = new PluginObserver() {
        @Override
        public void onPluginStateChanged(OnLineInstance instance) {
            switchState(instance.mPluginState);
        }
    };

    public RelyOnInstance(CertainPlugin certainPlugin, OnLineInstance selfInstance) {
        super(certainPlugin, null);
        this.mSelfInstance = selfInstance;
        if (selfInstance != null) {
            packageName = selfInstance.packageName;
            plugin_ver = selfInstance.plugin_ver;
            plugin_gray_ver = selfInstance.plugin_gray_ver;
            support_min_version = selfInstance.support_min_version;
            plugin_refs = selfInstance.plugin_refs;
            fromSource = selfInstance.fromSource;
            pluginPath = selfInstance.pluginPath;
            mPluginState = selfInstance.mPluginState;
            selfInstance.setPluginObserver(selfObserver);
        }
    }

    /**
     * Stops following the wrapped instance.
     */
    public void unRegisterSelf() {
        if (mSelfInstance != null && mSelfInstance.mPluginObserver == selfObserver) {
            mSelfInstance.unRegisterPluginObserver();
        }
    }

    @Override
    public boolean isSupportMinVersion() {
        return mSelfInstance != null ? mSelfInstance.isSupportMinVersion() : super.isSupportMinVersion();
    }
}
