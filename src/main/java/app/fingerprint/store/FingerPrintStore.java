/*
 * Reads the stored device fingerprint through ChannelAdapter, and can reject an expired one. A
 * combined key is tried first, and the four separate keys are the fallback. A found fingerprint is
 * returned after it and its expiry, TTL and last-get time are copied into AppLogger's static
 * fields.
 */
package app.fingerprint.store;

import android.content.Context;

import fingerprint.exception.FingerPrintException;

import fputil.AppLogger;
import fputil.MessageLock;
import fputil.SystemPropertyUtil;

import storage.ChannelAdapter;

public class FingerPrintStore {

    /**
     * Public and mutable; while it is null, getFingerPrint returns null without reading storage.
     */
    public Context context;

    public FingerPrintStore(Context context) {
        this.context = context;
    }

    /**
     * 获取指纹信息
     * @param throwExpireexp 是否抛出过期异常
     * @return null:获取失败
     * @throws FingerPrintException 过期异常
     */
    public String getFingerPrint(boolean throwExpireexp) throws FingerPrintException {
        if (context == null) {
            return null;
        }

        String fp;
        String expTime;
        String dfpTtl;
        String dfpLastGetTimeStr;

        // The combined value is fp;expTime;ttl;lastGetTime and takes precedence over the four
        // separate keys. split keeps trailing empty parts, so "a;1;;" yields four elements with
        // empty ttl and last-get time.
        String fpInfo = ChannelAdapter.getString(context, "SP_KEY_NEW_FP", null);
        if (SystemPropertyUtil.isNotEmpty(fpInfo)) {
            // array[3] needs at least three semicolons in the stored value. A value with fewer
            // throws ArrayIndexOutOfBoundsException, which this method does not catch.
            String[] array = fpInfo.split(";", -1);
            fp = array[0];
            expTime = array[1];
            dfpTtl = array[2];
            dfpLastGetTimeStr = array[3];
        } else {
            fp = ChannelAdapter.getString(context, "DFP_DEV_FP", null);
            expTime = ChannelAdapter.getString(context, "DFP_FP_EXP_TIME", null);
            dfpTtl = ChannelAdapter.getString(context, "DFP_TTL", null);
            // Only the last-get time has a default, "0"; the other three keys read null when
            // missing.
            dfpLastGetTimeStr = ChannelAdapter.getString(context, "DFP_LAST_GET_TIME", "0");
        }

        // Missing, empty or non-numeric text leaves 0; for example, "abc" parses to 0.
        long dfpLastGetTime = 0L;
        if (!MessageLock.isEmpty(dfpLastGetTimeStr)) {
            try {
                dfpLastGetTime = Long.parseLong(dfpLastGetTimeStr);
            } catch (NumberFormatException e) {
                dfpLastGetTime = 0L;
            }
        }

        if (SystemPropertyUtil.isNotEmpty(fp)) {
            // The last argument is 3,600,000 ms, which is one hour. When the flag is false, an
            // expired fingerprint is still returned.
            if (throwExpireexp && SystemPropertyUtil.isExpired(dfpTtl, expTime, dfpLastGetTime, 60 * 60 * 1000L)) {
                throw new FingerPrintException("FingerPrint is expired");
            }
            // AppLogger is updated only here, so a null result leaves its previous values in
            // place.
            AppLogger.dfp = fp;
            AppLogger.expTime = expTime;
            AppLogger.ttl = dfpTtl;
            AppLogger.lastGetTime = dfpLastGetTime;
            return fp;
        }

        // An empty fingerprint returns null with no exception, even when throwExpireexp is true.
        return null;
    }
}
