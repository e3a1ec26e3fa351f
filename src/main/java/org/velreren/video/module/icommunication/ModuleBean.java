package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to a module. mAction holds the module id in its high ten bits and the action inside
 * the module in the low 22 bits; subclasses add the request's fields and parcel them after
 * these.
 */
public class ModuleBean implements Parcelable {

    private static final int ACTION_MASK = 0x3fffff;

    protected int mAction;

    /**
     * The call's arguments in order under "arg0", "arg1" and so on. They stay in this process:
     * writeToParcel does not carry them.
     */
    protected final java.util.Map<String, Object> mArgs = new java.util.HashMap<>();

    protected ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
    }

    /**
     * The action inside the module.
     */
    public int getAction() {
        return mAction & ACTION_MASK;
    }

    /**
     * The argument stored under the key, or null.
     */
    public Object getArg(String key) {
        return mArgs.get(key);
    }

    public ModuleBean putArg(String key, Object value) {
        mArgs.put(key, value);
        return this;
    }

    /**
     * The module id bits of the action.
     */
    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    /**
     * Hands a bean back after use. Beans with a pool of their own return there through their own
     * release; others are left to the collector.
     */
    public static void release(ModuleBean bean) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };
}
