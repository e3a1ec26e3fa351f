package org.velreren.video.dlanmodule;

import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the casting (dlan) module, sent through ModuleManager.getDlanModule(): the action,
 * an int the action reads (e.g. the feature id asked about, or the player's hash code) and a
 * bundle of extra values.
 */
public class DlanExBean extends ModuleBean {

    private int mHashCode;
    private Bundle mBundle;

    private DlanExBean(int action) {
        this.mAction = action;
    }

    public static DlanExBean obtain(int action) {
        return new DlanExBean(action);
    }

    public int getmHashCode() {
        return mHashCode;
    }

    public void setmHashCode(int hashCode) {
        this.mHashCode = hashCode;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }
}
