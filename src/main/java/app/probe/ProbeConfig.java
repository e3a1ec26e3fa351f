/*
 * Singleton probe settings filled from a cloud switch response. fetchCloudConfigWithCallback runs
 * an HTTP GET on a thread from Utils.startThread and passes the body to CloudConfigParser. On a
 * successful parse it calls onSuccess and marks the instance enabled; on any failure it calls
 * onFailure. Attempts are counted in a static field and capped at three per process, whether they
 * succeed or not. parsePageModuleMap flattens page groups into a page-to-module map that
 * getModuleIdByPage reads.
 */
package app.probe;

import com.iqiyi.biologicalprobe.LogMgr;
import com.iqiyi.biologicalprobe.utils.Utils;

import app.probe2.CloudConfigParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ProbeConfig {

    /**
     * Counts attempts started and is never reset, so after three calls every further fetch fails
     * at once.
     */
    private static int retryCount = 0;
    private static final int MAX_RETRY = 3;

    public static class PageEntry {
        private String pageName;
        private boolean supported;

        /**
         * The index argument is not stored.
         */
        public PageEntry(String pageName, int index, boolean supported) {
            this.pageName = pageName;
            this.supported = supported;
        }

        public String getPageName() {
            return pageName;
        }

        public boolean isSupported() {
            return supported;
        }
    }

    public static class PageGroup {
        private String moduleId;
        private ArrayList<PageEntry> pages;

        public PageGroup(String moduleId, ArrayList<PageEntry> pages) {
            this.moduleId = moduleId;
            this.pages = pages;
        }

        public String getModuleId() {
            return moduleId;
        }

        public ArrayList<PageEntry> getPages() {
            return pages;
        }
    }

    private boolean enabled = false;
    private int cpuFlag;
    private int gpuFlag;
    private int memoryFlag;
    private int pageFlag;
    private int eventFlag;
    private int networkFlag;
    private int storageFlag;
    private int sampleInterval;
    private int maxCount;
    private int decimalPower = 0;
    private float scaleFactor = -1.0F;
    private HashMap<String, String> pageModuleMap;

    /**
     * Only supported entries with a non-null page name and module id are kept; a later group
     * overwrites an earlier one for the same page. Null input, or any exception such as a group
     * with a null page list, yields null.
     */
    public static HashMap<String, String> parsePageModuleMap(ArrayList<PageGroup> modules) {
        if (modules == null) {
            return null;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            for (PageGroup group : modules) {
                for (PageEntry entry : group.getPages()) {
                    if (entry.isSupported() && group.getModuleId() != null && entry.getPageName() != null) {
                        map.put(entry.getPageName(), group.getModuleId());
                    }
                }
            }
            return map;
        } catch (Exception e) {
            LogMgr.i("parsePageAndModuleIdMap error: " + e.toString());
            return null;
        }
    }

    public static void fetchCloudConfig() {
        fetchCloudConfigWithCallback(null);
    }

    public static void fetchCloudConfigWithCallback(ChannelAdapter callback) {
        if (retryCount >= MAX_RETRY) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // Counted before the thread starts, so a failed or still-running attempt uses up a retry.
        retryCount++;
        Utils.startThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = Utils.httpGet("https://api.config.example/3f4/iface2.config.example/fusion/3.0/switch/ext?content=m_qiyi_bio_baseline&platform_id=10&app_v=1.6.3");
                    LogMgr.i("cloudConfig: " + response);
                    // A null body throws here and is caught below as a failure, just like an empty
                    // body.
                    if (response.isEmpty()) {
                        ChannelAdapter cb = callback;
                        if (cb != null) {
                            cb.onFailure();
                        }
                        return;
                    }
                    boolean parseSuccess = CloudConfigParser.parseCloudConfigFromResponse(response);
                    LogMgr.i("parseSuccess: " + parseSuccess);
                    if (!parseSuccess) {
                        ChannelAdapter cb = callback;
                        if (cb != null) {
                            cb.onFailure();
                        }
                        return;
                    }
                    // onSuccess runs before setEnabled(true), so a callback that checks isEnabled
                    // immediately may still see false.
                    ChannelAdapter cb = callback;
                    if (cb != null) {
                        cb.onSuccess();
                    }
                    ProbeConfig.getInstance().setEnabled(parseSuccess);
                } catch (Throwable e) {
                    LogMgr.i("fetchCloudConfig error: " + e.toString());
                    ChannelAdapter cb = callback;
                    if (cb != null) {
                        cb.onFailure();
                    }
                }
            }
        });
    }

    private static volatile ProbeConfig instance;

    private ProbeConfig() {
    }

    /**
     * Double-checked locking on the volatile field builds at most one instance.
     */
    public static ProbeConfig getInstance() {
        if (instance == null) {
            synchronized (ProbeConfig.class) {
                if (instance == null) {
                    instance = new ProbeConfig();
                }
            }
        }
        return instance;
    }

    public void setRetryCount(int count) {
    }

    public boolean isNetworkFlag() {
        return networkFlag != 0;
    }

    public void setPersistConfig(int cfg) {
    }

    public boolean isStorageFlag() {
        return storageFlag != 0;
    }

    public void setTimeoutMs(int ms) {
    }

    public boolean isMemoryFlag() {
        return memoryFlag != 0;
    }

    public void setCpuFlag(int cpuFlag) {
        this.cpuFlag = cpuFlag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPollIntervalMs(int ms) {
    }

    public void setGpuFlag(int gpuFlag) {
        this.gpuFlag = gpuFlag;
    }

    public void setMaxFailures(int max) {
    }

    public void setBatchSize(int size) {
    }

    public void setNetworkFlag(int networkFlag) {
        this.networkFlag = networkFlag;
    }

    public void setBurstLimit(int limit) {
    }

    public void setSampleWindowMs(int ms) {
    }

    public void setDepth(int depth) {
    }

    public void setStorageFlag(int storageFlag) {
        this.storageFlag = storageFlag;
    }

    public void setMemoryFlag(int memoryFlag) {
        this.memoryFlag = memoryFlag;
    }

    public void setBufferCapacity(int capacity) {
    }

    /**
     * Returns null for a null or empty page name, for a missing map, or when no non-empty module
     * id is mapped.
     */
    public String getModuleIdByPage(String pageName) {
        if (pageName == null || pageName.isEmpty()) {
            return null;
        }
        HashMap<String, String> map = pageModuleMap;
        if (map != null) {
            String moduleId = map.get(pageName);
            if (moduleId == null || moduleId.isEmpty()) {
                return null;
            }
            return moduleId;
        }
        return null;
    }

    public void setRollingStride(int stride) {
    }

    public void setPageModuleMap(HashMap<String, String> pageModuleMap) {
        this.pageModuleMap = pageModuleMap;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getScaleFactor() {
        // -1.0F means "not computed yet". The first call fixes 10^decimalPower, for example 100.0
        // for a power of 2, and later setDecimalPower calls do not change it.
        if (scaleFactor == -1.0F) {
            scaleFactor = (float) Math.pow(10.0, decimalPower);
        }
        return scaleFactor;
    }

    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    /**
     * When already enabled, success is reported at once on the caller's thread and the callback
     * must be non-null. Otherwise the result arrives later from the fetch thread.
     */
    public void checkAndFetch(ChannelAdapter callback) {
        if (enabled) {
            callback.onSuccess();
        } else {
            fetchCloudConfigWithCallback(callback);
        }
    }

    public void setRemoteUrl(String url) {
    }

    public void setModules(ArrayList<PageGroup> modules) {
    }

    public int getMaxCount() {
        // Only a negative maxCount maps to 200; the default 0 is returned as 0.
        return maxCount >= 0 ? maxCount : 200;
    }

    public void setWindowEnabled(int enabled) {
    }

    public void setCaptureInterval(int interval) {
    }

    public int getSampleInterval() {
        return sampleInterval;
    }

    public void setGroupId(int groupId) {
    }

    public void setDecimalPower(int power) {
        this.decimalPower = power;
    }

    public boolean isEventFlag() {
        return eventFlag != 0;
    }

    public void setSampleInterval(int interval) {
        this.sampleInterval = interval;
    }

    public boolean isPageFlag() {
        return pageFlag != 0;
    }

    public void setEventFlag(int eventFlag) {
        this.eventFlag = eventFlag;
    }

    public boolean isCpuFlag() {
        return cpuFlag != 0;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public boolean isGpuFlag() {
        return gpuFlag != 0;
    }
}
