/*
 * Lazily opens and caches the private "IV_Player" SharedPreferences behind a holder-class
 * singleton, using the app context by default.
 */
package iv.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.context.QyContext;

/**
 * 存储管理类，目前只支持SharePreferences存储的数据
 */
public class PrefsManager {

    private SharedPreferences prefs;


    private PrefsManager() {

    }

    private static class InstanceHolder {
        public static PrefsManager instance = new PrefsManager();
    }

    public static PrefsManager getInstance() {
        return PrefsManager.InstanceHolder.instance;
    }

    public SharedPreferences getDefaultPrefs() {
        Context context = QyContext.getAppContext();
        return getPrefs(context);
    }

    public SharedPreferences getPrefs(Context context){
      // The first non-null context fixes the cached instance and later contexts are ignored; a
      // null context before that point yields null.
      if(prefs==null && context!=null) {
           prefs = context.getSharedPreferences("IV_Player", Context.MODE_PRIVATE);
      }
      return prefs;
    }
}
