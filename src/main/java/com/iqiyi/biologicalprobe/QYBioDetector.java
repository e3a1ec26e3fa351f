/*
 * Public entry point of the probe. init stores the host's values in BioCacheManager and
 * initialises the registry with the application. When ProbeConfig reports it is not enabled, init
 * parses a built-in JSON configuration, and in every case it then calls fetchCloudConfig. Callers
 * bracket collection with startActiveCollect and stopActiveCollect, and read per-module data back
 * through getBioData as a map or as JSON. Most entry points are synchronized on the class, so
 * init, the collection switches and reads do not interleave.
 */
package com.iqiyi.biologicalprobe;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Keep;

import app.probe.ProbeRegistry;

import com.iqiyi.biologicalprobe.bean.BioCacheManager;
import com.iqiyi.biologicalprobe.utils.Utils;

import app.probe.hook.SensorCollector;

import app.probe.ProbeConfig;

import app.probe2.CloudConfigParser;

import app.motion.MotionDataRecorder;

import java.util.HashMap;

@Keep
public class QYBioDetector {
    public static final String TAG = "QYBioDetector";

    /**
     * Looks up the recorder for moduleId in the registry's module map. With raw true the
     * recorder's map itself is returned; otherwise it is returned as Gson JSON. A null map, a null
     * moduleId, an unknown module or a recorder with no data yields an empty string. Any exception
     * yields its toString, so the returned String may be an error description rather than JSON.
     */
    public static synchronized Object getBioData(String moduleId, boolean raw) {
        String result;
        try {
            HashMap<String, MotionDataRecorder> dataMap = ProbeRegistry.getInstance().getModuleDataMap();
            if(dataMap != null && moduleId != null) {
                MotionDataRecorder recorder = dataMap.get(moduleId);
                if(recorder != null) {
                    HashMap<String, Object> data = recorder.getData();
                    if(data != null) {
                        if(raw) {
                            return data;
                        }

                        return Utils.toJson(data);
                    }
                }
            }

            result = "";
        }
        catch(Exception e) {
            result = e.toString();
        }

        return result;
    }

    public static synchronized String getBioData(String module) {
        // The cast holds because with raw false every path returns a String: JSON, an empty string
        // or an exception's text.
        return ((String)QYBioDetector.getBioData(module, false));
    }

    public static void debugMode(boolean enable) {
        LogMgr.setIsDebug(enable);
    }

    /**
     * Any Throwable is caught and only logged through LogMgr, so a failed init prints nothing
     * unless debugMode(true) was called first.
     */
    public static synchronized void init(Application application, String agentType, String bioKey) {
        BioCacheManager cacheManager;
        try {
            cacheManager = BioCacheManager.getInstance();
            cacheManager.setAgentType(agentType);
            cacheManager.setBioKey(bioKey);
            cacheManager.setApplication(application);
            ProbeRegistry.getInstance().init(application);
            // When the stored configuration is not enabled, a built-in default configuration is
            // parsed first; fetchCloudConfig below runs in either case.
            if(!ProbeConfig.getInstance().isEnabled()) {
                CloudConfigParser.parseCloudConfig("{\"s_p\":\"0\",\"s_a_sl\":\"1\",\"s_a_in\":\"1\",\"d_i_li\":\"200\",\"s_all\":\"1\",\"s_a\":\"1\",\"s_d_d\":\"1\",\"s_d_s\":\"1\",   \"s_d_a\":\"0\",   \"s_d_c\":\"1\",   \"s_a_sc\":\"1\",   \"s_a_to\":\"1\",   \"s_a_sw\":\"1\",  \"d_c_li\":\"30\", \"s_t_t\":\"80\",  \"s_a_pa\":\"1\",   \"s_a_ta\":\"1\",   \"s_a_la\":\"1\",   \"s_a_pi\":\"1\",  \"s_a_cu\":\"1\",   \"p_s_li\":\"1\",   \"d_u_s\":\"2\",   \"s_s_r\":\"5\",  \"p_s_l\":\"1\",   \"c_i_v\":\"1\",    \"m_d_l\":[  {\"m_id\":\"829\",\"m_ps\":[{\"org.velreren.video.PhoneCollectActivity\":\"33\"} ]},{\"m_id\":\"855\",\"m_ps\":[ {\"com.iqiyi.finance.loan.ownbrand.activity.OwnBrandHomeAcitvity\":\"33\"}, {\"com.iqiyi.finance.loan.ownbrand.activity\":\"9\"},{\"com.iqiyi.commonbusiness.facecheck.FaceCheckPrepareActivity\":\"9\"},{\"com.iqiyi.liveness.MainActivity\":\"9\"} ]} ]}");
            }

            ProbeConfig.fetchCloudConfig();
        }
        catch(Throwable t) {
            LogMgr.e("QYBioDetector", t.toString());
        }
    }

    /**
     * Not synchronized, unlike init; the values are stored as given, null included.
     */
    public static void initUidAndDfp(String uid, String dfp) {
        BioCacheManager cacheManager = BioCacheManager.getInstance();
        if(cacheManager != null) {
            cacheManager.setUid(uid);
            cacheManager.setDfp(dfp);
        }
    }

    /**
     * A null or empty moduleId returns false and changes nothing. Otherwise collection is marked
     * active and bound to this activity and module, and true is returned.
     */
    public static synchronized boolean startActiveCollect(Activity activity ,String moduleId ) {
        LogMgr.i("========startActiveCollect=========moduleId: " + moduleId);
        if (moduleId == null || moduleId.isEmpty()) {
            return false;
        } else {
            ProbeRegistry registry = ProbeRegistry.getInstance();
            registry.setActiveCollect(true);
            registry.setActiveModule(activity, moduleId);
            return true;
        }
    }

    /**
     * Clears the active flag, the module binding and the collect target, then stops the sensor
     * collector for this module. moduleId only has to be non-empty; it is not compared with the
     * one given to startActiveCollect.
     */
    public static synchronized boolean stopActiveCollect(String moduleId) {
        LogMgr.i("========stopActiveCollect=========moduleId: " + moduleId);
        if (moduleId == null || moduleId.isEmpty()) {
            return false;
        } else {
            ProbeRegistry registry = ProbeRegistry.getInstance();
            registry.setActiveCollect(false);
            registry.setActiveModule(null, null);
            registry.setCollectTarget(null);
            SensorCollector.getInstance().stopCollect(moduleId);
            return true;
        }
    }
}
