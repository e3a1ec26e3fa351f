/*
 * An immutable set of the four host parts. Builder collects them through chained calls, and build
 * copies them into final fields, so later Builder calls do not change a built FpConfigure. Any
 * part left unset stays null, and callers such as FingerPrintManager check each getter for null
 * before use.
 */
package com.velreren.security.fingerprint.wrapper;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

/**
 * The host's parts the fingerprint code runs on: its background poster, log sink, store and
 * device info. Built once with {@link Builder} and handed to FingerPrintDelegate.
 */
public class FpConfigure {

    private final IFingerPrintAsyncPost asyncPost;
    private final IFingerPrintDebugLog fingerPrintLog;
    private final IFingerPrintSp fingerPrintSp;
    private final IFingerPrintInfo fpDeviceInfo;

    /**
     * Private, so a configuration can only be made through Builder.build.
     */
    private FpConfigure(Builder builder) {
        this.asyncPost = builder.asyncPost;
        this.fingerPrintLog = builder.fingerPrintLog;
        this.fingerPrintSp = builder.fingerPrintSp;
        this.fpDeviceInfo = builder.fpDeviceInfo;
    }

    public IFingerPrintAsyncPost getAsyncPost() {
        return asyncPost;
    }

    public IFingerPrintDebugLog getFingerPrintLog() {
        return fingerPrintLog;
    }

    public IFingerPrintSp getFingerPrintSp() {
        return fingerPrintSp;
    }

    public IFingerPrintInfo getFpDeviceInfo() {
        return fpDeviceInfo;
    }

    /**
     * Each setter stores its value and returns the same Builder for chaining; calling one twice
     * keeps the last value, and null clears it.
     */
    public static class Builder {
        private IFingerPrintAsyncPost asyncPost;
        private IFingerPrintDebugLog fingerPrintLog;
        private IFingerPrintSp fingerPrintSp;
        private IFingerPrintInfo fpDeviceInfo;

        public Builder asyncPost(IFingerPrintAsyncPost asyncPost) {
            this.asyncPost = asyncPost;
            return this;
        }

        public Builder fingerPrintLog(IFingerPrintDebugLog fingerPrintLog) {
            this.fingerPrintLog = fingerPrintLog;
            return this;
        }

        public Builder fingerPrintSp(IFingerPrintSp fingerPrintSp) {
            this.fingerPrintSp = fingerPrintSp;
            return this;
        }

        public Builder fpDeviceInfo(IFingerPrintInfo fpDeviceInfo) {
            this.fpDeviceInfo = fpDeviceInfo;
            return this;
        }

        /**
         * Each call makes a new FpConfigure from the Builder's current values, so one Builder can
         * build several.
         */
        public FpConfigure build() {
            return new FpConfigure(this);
        }
    }
}
