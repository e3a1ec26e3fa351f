package org.velreren.video.module.mymain.exbean;

import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the "my" page module: the action and its data.
 */
public class MyMainExBean extends ModuleBean {

    public Bundle mBundle;
    public String packageName;
    public String sValue1;

    public MyMainExBean(int action) {
        this.mAction = action;
    }
}
