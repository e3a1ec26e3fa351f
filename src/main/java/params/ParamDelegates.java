/*
 * Supplies the default parameter delegate. createDefault returns a new instance on each call, and
 * that instance reads most values from QyContext and PlatformUtil on every getter call, turning
 * null into "". Only the user and device ids are held as state; they are set through the extension
 * setters, and getU depends on them.
 */
package params;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * Builds the parameter delegate used when the host gives none: values read from the app context
 * each time a pingback is sent, with the user and device ids the initializer sets.
 */
public final class ParamDelegates {

    private ParamDelegates() {
    }

    public static ParamDelegateExtension createDefault() {
        // Because each call makes a new delegate, ids set on one instance are not shared with any
        // other.
        return new DefaultParamDelegate();
    }

    private static final class DefaultParamDelegate implements ParamDelegateExtension {

        /**
         * Both ids start empty and are volatile, so a value set on one thread is seen by getters
         * on another. The setters store "" for null, which keeps both fields non-null.
         */
        private volatile String userId = "";
        private volatile String deviceId = "";

        private static Context context() {
            return QyContext.getAppContext();
        }

        private static String nonNull(String value) {
            return value == null ? "" : value;
        }

        @Override
        public void setUserId(String userId) {
            this.userId = nonNull(userId);
        }

        @Override
        public void setDeviceId(String deviceId) {
            this.deviceId = nonNull(deviceId);
        }

        @Override
        public String getP1() {
            return nonNull(PlatformUtil.getPlatformCode(context()));
        }

        @Override
        public String getU() {
            // The device id wins when set. With the default "", or after setDeviceId(null), the
            // qiyi id is sent instead.
            return !TextUtils.isEmpty(deviceId) ? deviceId : getQyid();
        }

        @Override
        public String getPu() {
            return userId;
        }

        @Override
        public String getVersion() {
            return nonNull(QyContext.getClientVersion(context()));
        }

        @Override
        public String getQyid() {
            return nonNull(QyContext.getQiyiId(context()));
        }

        @Override
        public String getQyidV2() {
            return nonNull(QyContext.getQiyiIdV2(context()));
        }

        /** "-1": not known to be a member. */
        @Override
        public String getHu() {
            return "-1";
        }

        @Override
        public String getMiniHu() {
            return "-1";
        }

        @Override
        public String getMkey() {
            return nonNull(QyContext.getAppChannelKey());
        }

        /** Mainland market, simplified Chinese. */
        @Override
        public String getMod() {
            return "cn_s";
        }

        /**
         * dfp, hwt, fkey and cfg1 are always empty in the default delegate, which matches the
         * interface rule that an unknown value is empty.
         */
        @Override
        public String getDfp() {
            return "";
        }

        @Override
        public String getHwt() {
            return "";
        }

        @Override
        public String getGrayVersion() {
            return nonNull(QyContext.getHuiduVersion());
        }

        @Override
        public String getFkey() {
            return "";
        }

        @Override
        public String getCfg1() {
            return "";
        }
    }
}
