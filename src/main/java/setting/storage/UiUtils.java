/*
 * Static helpers for storage checks and main-thread work: free-space queries through
 * StorageManager, posting to one shared main-looper Handler, and toasts of resource strings.
 */
package setting.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.widget.ToastUtils;

// 存储与界面相关的工具方法
public class UiUtils {
    private static Handler mainHandler;

    static {
        // Bound to the main looper at class load, so posted Runnables run on the main thread and
        // are queued even when the caller is already on it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static long getAvailableSize(Context context) {
        StorageInfo info = StorageManager.getCurrentStorage(context);
        return null != info ? info.getAvailableBytes() : 0L;
    }

    // 是否有充分的存储
    public static boolean hasSufficientStorage() {
        // Threshold is 209715200 (200 × 1024 × 1024).
        return null != StorageManager.getStorageWithSpace(209715200L);
    }

    // 主线程运行
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // toast
    public static void showToast(Context context,
                                 int stringId) {
        // A stringId of -1 is treated as no message.
        if (context != null && stringId != -1) {
            String message = context.getResources().getString(stringId);
            ToastUtils.defaultToast(context, message);
        }
    }
}
