/*
 * Reports the total size in bytes of the external storage and data partitions, with no exception
 * handling of its own.
 */
package device;

import android.os.Environment;

public final class StorageUtils2 {

    public static long getExternalTotalSpace() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }

    public static long getDataTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }
}
