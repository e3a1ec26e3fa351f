/*
 * Parses the spreadsheet for a content ID and caches two results under that ID: the ordered
 * AtmosBean rows and the ViewPoint time list derived from them by TimeListUtil. getAtmosMap
 * returns data only after parasAtmos has run for that ID; both maps are created lazily on the
 * first parse.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo

import com.galrivan.iv.ivcore.atmoslamp.TimeListUtil
import com.galrivan.iv.ivcore.atmoslamp.excelParas.AtmosBean
import com.galrivan.iv.ivcore.atmoslamp.excelParas.XlsDataUtil
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.StringUtils2
import org.teldetix.video.mode.ViewPoint
import org.velreren.context.QyContext
import org.velreren.speaker.TimerUtil

object AtmosDemoParasUtil {
    var mAtmosMap: HashMap<String, LinkedHashMap<String, AtmosBean>>? = null
    var mTimePointListMap: HashMap<String, ArrayList<ViewPoint>>? = null

    @JvmStatic
    fun getAtmosMap(qpID: String): LinkedHashMap<String, AtmosBean>? {
        return if (CollectionUtils.isEmpty(mAtmosMap)) {
            null
        } else mAtmosMap!![qpID]
    }


    /**
     * Synchronized, so parses running at once cannot interleave the lazy map creation or the
     * paired writes.
     */
    @Synchronized
    fun parasAtmos(qpID: String) {
        TimerUtil.INSTANCE.logElapsed("beigin paras:$qpID")
        val excelName: String? = DemoFactory.getExcelName(qpID)
        // IDs without a spreadsheet, such as LIULANGDIQIU, for which DemoFactory returns an empty
        // name, stop here and cache nothing.
        if (StringUtils2.isEmpty(excelName)) {
            return
        }
        val xlsData = XlsDataUtil.getXlsData(excelName, 0, QyContext.getAppContext())
        if (mAtmosMap == null) {
            mAtmosMap = HashMap()
        }
        // Parsing the same ID again replaces both cached entries.
        mAtmosMap!![qpID] = xlsData!!
        if (mTimePointListMap == null) {
            mTimePointListMap = HashMap()
        }
        val timePointList = TimeListUtil.getViewPoint(xlsData)
        mTimePointListMap!![qpID] = timePointList
        TimerUtil.INSTANCE.logElapsed("end paras:$qpID")
    }
}
