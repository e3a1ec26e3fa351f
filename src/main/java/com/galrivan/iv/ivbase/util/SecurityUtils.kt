/*
 * Returns a device fingerprint string, caching it in SpeakerPreferences whenever the fingerprint
 * module hands one back right away. When the module returns nothing, it sends a second request
 * with a callback and falls back to the last cached value.
 */
package com.galrivan.iv.ivbase.util

import android.text.TextUtils
import android.util.Log
import org.velreren.basecard.common.utils.StringUtils2
import fingerprint.FingerPrintCallback as FingerPrintResultListener
import app.logging.Logger2
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerPreferences
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean
import org.velreren.video.module.icommunication.ModuleManager

object SecurityUtils {

    /**
     * 获取指纹
     */
    fun getDfp(): String? {
        var dfp: String?
        var fingerPrintExBean = FingerPrintExBean(101)
        fingerPrintExBean.context = QyContext.getAppContext()
        dfp =
            ModuleManager.getInstance().fingerPrintModule.getDataFromModule(fingerPrintExBean) as String?
        if (!TextUtils.isEmpty(dfp)) {
            // Caches a non-empty result so later calls can fall back to it.
            SpeakerPreferences.setDfp(QyContext.getAppContext(), dfp)
            Log.i("SecurityUtils", "getDfp: set dfp to sp dfp: ${SpeakerPreferences.getDfp(QyContext.getAppContext())}")

        }
        // 取不到 dfp 时请求获取指纹，结果通过回调返回
        if (StringUtils2.isEmpty(dfp)) {
            fingerPrintExBean = FingerPrintExBean(104)
            fingerPrintExBean.context = QyContext.getAppContext()
            fingerPrintExBean.callBack = FingerPrintCallback()
            ModuleManager.getInstance().fingerPrintModule.getDataFromModule<Any?>(fingerPrintExBean)
        }


        if (StringUtils2.isEmpty(dfp)) {
            dfp = SpeakerPreferences.getDfp(QyContext.getAppContext())
        }

        Logger2.log("SecurityUtils", "getDfp dfp: $dfp")
        return dfp
    }


    /**
     * Only logs the outcome; it neither stores the fingerprint nor returns it to getDfp.
     */
    private class FingerPrintCallback : FingerPrintResultListener() {
        override fun onSuccess(s: String) {
            Log.d("SecurityUtils", "[FingerPrint] getFingerPrint success! s: $s")
        }

        override fun onFailure(s: String) {
            Log.d("SecurityUtils", "[FingerPrint] getFingerPrint failed! s:$s")
        }
    }
}
