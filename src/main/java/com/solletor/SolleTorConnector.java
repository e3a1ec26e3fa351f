/*
 * Java side of a native network-diagnosis library: the constructors load the library and the
 * native methods do the work. initNetDoctor must run before the native init. It stores the
 * application context and passes the SDK level as a string under id 7 before calling
 * JniInitNetDoctor. getSolleTorHelper builds a SolleTorHelper from that stored context and returns
 * null until initNetDoctor has run.
 */
package com.solletor;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

@Keep
public class SolleTorConnector {
    @Keep
    public native boolean setNetDoctor(int id, Object value);

    @Keep
    public native void setNetDoctorDetectListener(SolleTorDetectListener listener);

    @Keep
    public native boolean startNetDoctorDetect();

    @Keep
    public native void stopNetDoctorDetect();

    @Keep
    private native boolean JniInitNetDoctor();

    @Keep
    private native void JniUninitNetDoctor();

    @Keep
    private native String JniGetLibVersion();

    @Keep
    public native int getErrorType();

    @Keep
    public native String[] getQtpInfo();

    @Keep
    private native void JniRecvPushMsg(String msg);

    @Keep
    private SolleTorHelper getSolleTorHelper() {
        if (ctx != null) {
            return new SolleTorHelper(ctx);
        }
        return null;
    }

    public SolleTorConnector(String libname) {
        try {
            // System.load expects a full file path. A failed load is only printed, so any later
            // native call fails with UnsatisfiedLinkError.
            System.load(libname);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries "solletor" first, then "netdoctor_safeshield". If both fail, the first error is printed.
     */
    public SolleTorConnector() {
        try {
            System.loadLibrary("solletor");
        } catch (UnsatisfiedLinkError eLibSolleTor) {
            try {
                System.loadLibrary("netdoctor_safeshield");
            } catch (UnsatisfiedLinkError eSolleTorSafeShield) {
                eLibSolleTor.printStackTrace();
            }
        }
    }

    public boolean initNetDoctor(Context c) {
        // Only the first context is kept and later arguments are ignored; the first call needs a
        // non-null c.
        if (ctx == null) {
            ctx = c.getApplicationContext();
        }
        // The SDK level is set before JniInitNetDoctor is called.
        setNetDoctor(7, String.valueOf(Build.VERSION.SDK_INT));
        return JniInitNetDoctor();
    }

    public void uninitNetDoctor() {
        JniUninitNetDoctor();
    }

    public String getLibVersion() {
        return JniGetLibVersion();
    }

    public void recvPushMsg(String msg) {
        JniRecvPushMsg(msg);
    }

    /**
     * Stays null until the first initNetDoctor call.
     */
    private Context ctx = null;
}
