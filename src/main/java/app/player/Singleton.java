/*
 * Holds one shared instance, created when InstanceHolder is first loaded on the first getInstance
 * call. filterResponse returns history unchanged and ignores playRecord.
 */
package app.player;

import app.playrecord.PlayRecord;
import org.json.JSONObject;

public class Singleton {
    private static class InstanceHolder {
        public static final Singleton INSTANCE = new Singleton();
    }

    private Singleton() {
    }

    public static Singleton getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public PlayRecord filterResponse(PlayRecord history, JSONObject playRecord) {
        return history;
    }
}
