/*
 * Holds up to 20 key-to-string tunnel entries in a fixed ring, shared through one process-wide
 * instance. insertTunnelData adds a key only if it is absent, writing at the next ring slot and
 * overwriting the oldest entry once all 20 slots are used. getTunnelData finds a key by scanning
 * every slot, and both public methods are synchronized on the instance.
 */
package com.norvabex.ads.internal.common;

/**
 * 按key保存tunnel数据
 */
public class StaticData {
    /**
     * The constructor fixes this at 20 slots, and the literal 20 in insertTunnelData must match
     * that length.
     */
    private TunnelEntry[] tunnels = null;
    private int size = 0;

    public static class TunnelEntry {
        public String key = "";

        public String data = "";

        TunnelEntry(String k, String d) {
            key = k;
            data = d;
        }
    }

    private enum MyEnumSingleton {
        singletonFactory;

        private StaticData instance = null;

        private MyEnumSingleton () {
            instance = new StaticData();
        }

        public StaticData getInstance() {
            return instance;
        }
    }

    private StaticData () {
        tunnels = new TunnelEntry[20];
    }

    public static StaticData getInstance() {
        return MyEnumSingleton.singletonFactory.getInstance();
    }

    /**
     * 查找key所在的位置，不存在时返回-1
     */
    private int indexOf(String key) {
        try {
            int index = -1;
            // size是环形写入位置，绕回后前面的槽位仍有数据，所以遍历整个数组
            for (int i = 0; i < tunnels.length; ++i) {
                if (tunnels[i] == null) {
                    continue;
                }

                if (key.equals(tunnels[i].key)) {
                    index = i;
                    break;
                }
            }
            return index;
        } catch (Exception e) {
            Logger.info(e.toString());
        }

        return -1;
    }

    /**
     * Returns an empty string for an empty or unknown key. Stored data is never empty, so callers
     * can test the result with isEmpty.
     */
    public synchronized String getTunnelData(String key) {
        String data = "";
        boolean flag = AdsCommonUtils.isNotEmpty(key);
        if (!flag) {
            return data;
        }

        int index = indexOf(key);

        Logger.debug("getTunnelData(): " + hashCode()
                + ", " + key
                + ", index: " + index);

        if (index > -1) {
            data = tunnels[index].data;
        }
        return data;
    }

    public synchronized void insertTunnelData(String key, String value) {
        boolean flag = AdsCommonUtils.isNotEmpty(key) && AdsCommonUtils.isNotEmpty(value);
        if (!flag) {
            Logger.debug("insertTunnelData(): id or data is empty!");
            return ;
        }

        Logger.debug("insertTunnelData(): " + hashCode() + ", " + key);

        int index = indexOf(key);
        // An existing key keeps its first value; a second insert with new data is ignored rather
        // than treated as an update.
        if (index < 0) {
            try {
                TunnelEntry entry = new TunnelEntry(key, value);
                tunnels[size] = entry;

                // For example, after new keys fill slots 0 to 19, size wraps to 0, so the 21st new
                // key replaces whatever sits in slot 0.
                size = (++size) % 20;
            } catch (Exception e) {
                Logger.info(e.toString());
            }
        }
    }
}
