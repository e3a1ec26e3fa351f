/*
 * Holds process-wide values shared by the probe: the agent type, key, application context, uid,
 * dfp and ptid, plus a map of accumulated usage time per edit-text id. One lazily created instance
 * is reached through getInstance. The agent type and ptid getters turn null into an empty string,
 * so callers can concatenate them directly.
 */
package com.iqiyi.biologicalprobe.bean;

import android.content.Context;

import androidx.annotation.Keep;

import com.iqiyi.biologicalprobe.LogMgr;

import java.util.HashMap;

@Keep
public class BioCacheManager {
    private String agentType;
    private Context application;
    private String bioKey;
    private String dfp;
    private HashMap<String, Long> editTextUsageMap;
    private String ptid;
    private String uid;
    private static BioCacheManager sInstance;

    public BioCacheManager() {
        super();
        this.editTextUsageMap = null;
    }

    /**
     * Registers the id without adding time: a new id starts at 0, and a known one is left as is.
     */
    public void updateEditTextUsageMap(String editTextId) {
        this.updateEditTextUsageMap(editTextId, 0);
    }

    /**
     * A null id is ignored. The first call for an id stores 0 and drops its duration; later calls
     * add a positive duration to the total. For example, calls with 0, 300 and 200 leave 500.
     * Non-positive durations for known ids are ignored.
     */
    public void updateEditTextUsageMap(String editTextId, long duration) {
        LogMgr.i("updateEditTextUsageMap --> editTextId: " + editTextId + ", duration: " + duration);
        if(editTextId == null) {
            return;
        }

        if(this.editTextUsageMap == null) {
            this.editTextUsageMap = new HashMap();
        }

        if(this.editTextUsageMap == null) {
            return;
        }

        if(this.editTextUsageMap.containsKey(editTextId)) {
            if(duration <= 0) {
                return;
            }

            this.editTextUsageMap.put(editTextId, Long.valueOf((((long)this.editTextUsageMap.get(editTextId))) + duration));
            return;
        }

        this.editTextUsageMap.put(editTextId, Long.valueOf(0));
    }

    /**
     * Creates the instance on first use and returns that same instance afterwards.
     */
    public static BioCacheManager getInstance() {
        if(BioCacheManager.sInstance == null) {
            Class lock = BioCacheManager.class;
            synchronized(lock) {
                BioCacheManager.sInstance = new BioCacheManager();
            }
        }

        return BioCacheManager.sInstance;
    }

    public void clearEditTextUsageMap() {
        if(this.editTextUsageMap != null) {
            this.editTextUsageMap.clear();
        }
    }

    public String getAgentType() {
        return this.agentType == null ? "" : this.agentType;
    }

    public Context getApplication() {
        return this.application;
    }

    public String getBioKey() {
        return this.bioKey;
    }

    public String getDfp() {
        return this.dfp;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the cached totals; it is
     * null until the first update.
     */
    public HashMap<String, Long> getEditTextUsageMap() {
        if(this.editTextUsageMap != null) {
            return this.editTextUsageMap;
        }

        return null;
    }

    public String getPtid() {
        return this.ptid == null ? "" : this.ptid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAgentType( String agentType) {
        this.agentType = agentType;
    }

    public void setApplication( Context application) {
        this.application = application;
    }

    public void setBioKey( String bioKey) {
        this.bioKey = bioKey;
    }

    public void setDfp( String dfp) {
        this.dfp = dfp;
    }

    /**
     * Null or empty values are ignored, so an earlier ptid is kept.
     */
    public void setPtid( String ptid) {
        if(ptid != null && !ptid.isEmpty()) {
            this.ptid = ptid;
        }
    }

    public void setUid( String uid) {
        this.uid = uid;
    }
}
