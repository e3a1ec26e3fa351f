package org.velreren.video.module.collection.exbean;

import android.content.Context;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the collection (favourites) module. Actions without module bits get the
 * collection module's id; 208 asks the module to set itself up.
 */
public class CollectionExBean extends ModuleBean {

    /** The module id bits of the collection module. */
    public static final int MODULE_COLLECTION = 0x1800000;

    public Context mContext;

    private CollectionExBean(int action) {
        if ((action & 0xFFC00000) == 0) {
            action |= MODULE_COLLECTION;
        }
        this.mAction = action;
    }

    public static CollectionExBean obtain(int action) {
        return new CollectionExBean(action);
    }

    public static CollectionExBean obtain(int action, Context context) {
        CollectionExBean bean = new CollectionExBean(action);
        bean.mContext = context;
        return bean;
    }
}
