package org.velreren.video.module.client.exbean;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the client (app shell) module: the action, the context it came from and its data.
 */
public class ClientExBean extends ModuleBean {

    public Context mContext;
    public Bundle mBundle;

    public ClientExBean(int action) {
        this.mAction = action;
    }
}
