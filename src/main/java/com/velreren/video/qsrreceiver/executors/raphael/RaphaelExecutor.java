/*
 * Starts, stops and prints Raphael monitoring through reflection, so the code compiles and runs
 * without that library. checkClass looks up the class and its three static methods on the first
 * command. If the lookup fails, the error is logged and the method handles stay null, and invoke
 * then skips them. The flag is set after the first try whether or not it worked, so a failed
 * lookup is not tried again.
 */
package com.velreren.video.qsrreceiver.executors.raphael;

import android.util.Log;

import androidx.annotation.Keep;

import com.velreren.video.iv.qys.pub.QysServiceBase;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.context.QyContext;

/**
 * Raphael 监控
 */
@Keep
public class RaphaelExecutor extends QysServiceBase {

    private static final String TAG = "RaphaelExecutor";

    private Class<?> mClass = null;
    private Method mStartMethod = null;
    private Method mPrintMethod = null;
    private Method mStopMethod = null;
    private final AtomicInteger mClassInt = new AtomicInteger(0);

    private void checkClass() {
        // A non-zero flag means a lookup already ran; the flag changes only inside the lock, after
        // the try block.
        if (mClassInt.get() != 0) {
            return;
        }
        if (mClass != null) {
            return;
        }
        synchronized (mClassInt) {
            try {
                // If the class is found but a later getMethod throws, mClass is set while that
                // method and the ones after it stay null.
                mClass = Class.forName("com.bytedance.raphael.Raphael");
                mStartMethod = mClass.getMethod("start", int.class, String.class, String.class);
                mPrintMethod = mClass.getMethod("print");
                mStopMethod = mClass.getMethod("stop");
            } catch (Exception e) {
                Log.e(TAG, "checkClass: ", e);
            }
            mClassInt.set(1);
        }
    }

    private static void invoke(Method m, Object obj, Object... args) {
        if (m == null) {
            return;
        }
        try {
            // The target is null because the methods are static; any exception the call throws is
            // logged and ignored.
            m.invoke(obj, args);
        } catch (Exception e) {
            Log.e(TAG, "invoke: ", e);
        }
    }

    /**
     * 开启 raphael 监控
     */
    public void START() {
        checkClass();
        // The output folder is the app's own "raphael" directory on external files storage.
        String path = QyContext.getAppContext().getExternalFilesDir("raphael").getAbsolutePath();
        // The arguments follow the looked-up signature start(int, String, String), and the last
        // one is null.
        invoke(mStartMethod, null, 13566976, path, null);
    }

    /**
     * 停止 Raphael
     */
    public void STOP() {
        checkClass();
        invoke(mStopMethod, null);
    }

    /**
     * 输出 Raphael 统计结果
     */
    public void PRINT() {
        checkClass();
        invoke(mPrintMethod, null);
    }

    public void START_PRINT() {
        int level = debug.DebugState.level;
    }

    public void START_PRINT_LOOP() {
        int level = debug.DebugState.level;
    }

    private static void logGlide(String maxMemory, String memoryCurrentSize, String maxSize, String currentSize) {
        String format = String.format("GLIDE: memoryCache-maxSize(%s)-currentSize(%s),bitmapPool-maxSize(%s)-currentSize(%s)", maxMemory, memoryCurrentSize, maxSize, currentSize);
        Log.i(TAG, format);
    }
}
