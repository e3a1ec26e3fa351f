/*
 * Builds AbstractState objects for a library source from their JSON form, whose "class.name" entry
 * names the state class. Nine built-in state classes are matched by fully qualified name and
 * constructed directly. Any other name is loaded by reflection through its (SoSource, JSONObject)
 * constructor, which is cached per class name in a static map shared by all calls, and reflection
 * failures end in null.
 */
package org.velreren.video.nativelib.state;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class StateFactory {
    private static final Map<String, Constructor<?>> constructorCache = new HashMap<>();

    public static AbstractState create(SoSource source, JSONObject json) {
        String className = json.optString("class.name");
        // A missing or empty "class.name" returns null; for {} optString gives the empty string,
        // so the result is null.
        if (!TextUtils.isEmpty(className)) {
            return createByClassName(source, json, className);
        }
        return null;
    }

    protected static AbstractState createByClassName(SoSource source, JSONObject json, String className) {
        try {
            // Stores the name in the JSON so the created state's data carries it, also when this
            // method is called with a name not read from the JSON.
            json.put("class.name", className);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getName gives the fully qualified name, so a short name such as "InitialState" matches
        // no branch and falls through to reflection, where Class.forName also needs the full name.
        if (TextUtils.equals(className, InitialState.class.getName())) {
            return new InitialState(source, json);
        } else if (TextUtils.equals(className, DownloadingState.class.getName())) {
            return new DownloadingState(source, json);
        } else if (TextUtils.equals(className, DownloadedState.class.getName())) {
            return new DownloadedState(source, json);
        } else if (TextUtils.equals(className, DownloadFailedState.class.getName())) {
            return new DownloadFailedState(source, json);
        } else if (TextUtils.equals(className, DownloadPauseState.class.getName())) {
            return new DownloadPauseState(source, json);
        } else if (TextUtils.equals(className, InstalledState.class.getName())) {
            return new InstalledState(source, json);
        } else if (TextUtils.equals(className, InstallFailedState.class.getName())) {
            return new InstallFailedState(source, json);
        } else if (TextUtils.equals(className, UninstalledState.class.getName())) {
            return new UninstalledState(source, json);
        } else if (TextUtils.equals(className, OfflineState.class.getName())) {
            return new OfflineState(source, json);
        }
        return createReflectively(source, json, className);
    }

    /**
     * 通过类名反射创建状态对象，构造器会被缓存
     */
    private static AbstractState createReflectively(SoSource source, JSONObject json, String className) {
        try {
            Constructor<?> constructor = constructorCache.get(className);
            if (constructor == null) {
                //通过反射生成对象
                Class<?> clazz = Class.forName(className);
                // Each reflectively created class must declare a constructor taking exactly
                // (SoSource, JSONObject); otherwise NoSuchMethodException is logged and null
                // returned.
                constructor = clazz.getDeclaredConstructor(SoSource.class, JSONObject.class);
                // Lets non-public constructors be called as well.
                constructor.setAccessible(true);
                constructorCache.put(className, constructor);
            }
            // A class that is not an AbstractState fails this cast and likewise ends in null.
            return (AbstractState) constructor.newInstance(source, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
