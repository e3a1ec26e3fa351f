/*
 * Maps a content ID to its spreadsheet file name and to a demo module built on the given
 * XiaoPengAtmosModle, by comparing it with the six ID constants. LIULANGDIQIU has a module but no
 * spreadsheet, so its name comes back empty. An unknown ID yields an empty name and a null module.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo

import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle

object DemoFactory {
    @JvmField
    var LIULANGDIQIU = "923452300"
    @JvmField
    var SHAQIU = "2006461700"
    @JvmField
    var FEICHI = "1228241300"
    @JvmField
    var GESILA = "1078946400"
    @JvmField
    var HONGHAI = "733895500"
    @JvmField
    var DAYU = "532785500"
    fun getExcelName(qpid: String?): String? {
        // The result is empty rather than null when nothing matches, so callers must test for
        // emptiness.
        var excelName = ""
        if (qpid == DAYU) {
            excelName = "dayu.xls"
        } else if (qpid == SHAQIU) {
            excelName = "shaqiu.xls"
        } else if (qpid == GESILA) {
            excelName = "gesila.xls"
        } else if (qpid == HONGHAI) {
            excelName = "honghai.xls"
        } else if (qpid == FEICHI) {
            excelName = "feichi.xls"
        }
        return excelName
    }

    fun getModule(qpid: String, modle: XiaoPengAtmosModle?): BaseDemoModle? {
        // Each branch passes the nullable modle unchanged to the module's constructor.
        var demoModle: BaseDemoModle? = null
        if (qpid == LIULANGDIQIU) {
            demoModle = LiuLangDiQiu(modle)
        } else if (qpid == SHAQIU) {
            demoModle = ShaQiu(modle)
        } else if (qpid == GESILA) {
            demoModle = GeSiLa(modle)
        } else if (qpid == HONGHAI) {
            demoModle = HongHai(modle)
        } else if (qpid == DAYU) {
            demoModle = DaYu(modle)
        } else if (qpid == FEICHI) {
            demoModle = FeiChi(modle)
        }
        return demoModle
    }
}
