package ad.click;

import android.content.Context;

import java.util.ArrayList;

/**
 * jump to a target app with the video's ids
 *
 */
public interface Dispatcher {
    boolean dispatch(Context context, String tvId, String albumId);

    /**
     * pids lists the app ids allowed to use this target. pkgName must be installed before
     * dispatching.
     */
    class SchemeModule {
        public ArrayList<String> pids = new ArrayList<>();
        public String schemeUrl;
        // 注册appid
        public String regId;
        // 注册子id
        public String regSubId;
        public String pkgName;
    }
}
