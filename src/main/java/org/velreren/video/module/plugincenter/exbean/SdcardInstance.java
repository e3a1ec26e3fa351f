package org.velreren.video.module.plugincenter.exbean;

import org.json.JSONObject;

import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;

/**
 * A plugin instance whose package was found on the sdcard (put there by hand, e.g. for testing):
 * it needs no download and starts out downloaded, ready to install.
 */
public class SdcardInstance extends OnLineInstance {

    public SdcardInstance(CertainPlugin certainPlugin, JSONObject plugin) {
        super(certainPlugin, plugin);
        mPluginState = new DownloadedState(this, "sdcard");
    }
}
