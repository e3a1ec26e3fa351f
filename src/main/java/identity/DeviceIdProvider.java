package identity;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The device id reports and common request params are sent with: the app's qiyi id.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        String id = QyContext.getQiyiId(context);
        return id == null ? "" : id;
    }
}
