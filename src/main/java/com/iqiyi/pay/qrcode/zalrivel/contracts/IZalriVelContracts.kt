package com.iqiyi.pay.qrcode.zalrivel.contracts

import android.os.Parcelable
import com.iqiyi.pay.qrcode.zalrivel.type.VipType

/**
 * The contracts shared by the member purchase pages: what one purchase tab (an option mode)
 * carries from the page that opens it to the paging view and presenter that show it.
 */
interface IZalriVelContracts {

    /**
     * One purchase tab: the member type it sells, the product id, the fc/fv tracking codes and
     * the rpage name used for pingbacks. It travels to the tab fragment as a Parcelable argument.
     */
    interface IZalriVelOptionMode : Parcelable {
        val name: String
        var subName: String
        val vipType: VipType
        var fc: String
        val pid: String
        val fv: String
        val rPage: String
        var operateAmount: String
        var operateAutoRenew: String

        /**
         * The rpage of this tab, as the pingbacks name it.
         */
        val pageName: String
            get() = rPage

        /**
         * The tab's name, shown until the server sends a product title.
         */
        val defaultTitle: String
            get() = name

        /**
         * The title shown on the tab; the server's product title replaces it. Kept in subName.
         */
        var title: String
            get() = subName.ifEmpty { defaultTitle }
            set(value) {
                subName = value
            }

        /**
         * Where the purchase came from; empty when the opener gave none.
         */
        val sourceType: String
            get() = ""

        /**
         * The campaign tag sent with the order; empty when there is none.
         */
        val tagValue: String
            get() = ""

        /**
         * How many products the page may show at most; empty means no limit.
         */
        val maxShowNum: String
            get() = ""

        /**
         * How many products the page shows at first; empty means all.
         */
        val showNum: String
            get() = ""
    }
}
