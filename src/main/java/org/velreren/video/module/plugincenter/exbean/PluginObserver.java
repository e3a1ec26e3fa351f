package org.velreren.video.module.plugincenter.exbean;

/**
 * Told when the state of a plugin instance changes (downloaded, installed, failed, ...).
 */
public interface PluginObserver {

    void onPluginStateChanged(OnLineInstance instance);
}
