package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the pay module: which cashier to open (action 100 and up) and for what: the
 * product (pid, service code, amount, vip type, auto renew, coupon), the album, and the
 * statistics of where the buy started (fc, fr, fv, s2-s4, rpage). Taken with obtain and handed
 * back with release.
 */
public class PayExBean extends ModuleBean {

    /** The module id bits of the pay module. */
    public static final int MODULE_PAY = 0x1C00000;

    private static final Pools.SynchronizedPool<PayExBean> POOL = new Pools.SynchronizedPool<>(5);

    public Context context;
    public String albumId;
    public String pid;
    public String serviceCode;
    public String amount;
    public String vipPayAutoRenew;
    public String vipType;
    public String fc;
    public String fr;
    public String fv;
    public int fromtype;
    public String s2;
    public String s3;
    public String s4;
    public String rpage;
    public String test;
    public String partner;
    public String partner_order_no;
    public String platform;
    public String orderInfo;
    public String marketExtendContent;
    public String appoint;
    public String moviePid;
    public String from;
    public String supportVipDiscount;
    public String coupon;
    public String cashierType;
    public String vipDopayParams;
    public String url;
    public String isSupportDarkMode;
    public boolean isFromMyTab;

    private PayExBean() {
    }

    public static PayExBean obtain(int action) {
        PayExBean bean = POOL.acquire();
        if (bean == null) {
            bean = new PayExBean();
        }
        bean.mAction = (action & 0xFFC00000) == 0 ? action | MODULE_PAY : action;
        return bean;
    }

    /**
     * Clears the bean and hands it back; it must not be used afterwards.
     */
    public static void release(PayExBean bean) {
        if (bean == null) {
            return;
        }
        bean.context = null;
        bean.albumId = null;
        bean.pid = null;
        bean.serviceCode = null;
        bean.amount = null;
        bean.vipPayAutoRenew = null;
        bean.vipType = null;
        bean.fc = null;
        bean.fr = null;
        bean.fv = null;
        bean.fromtype = 0;
        bean.s2 = null;
        bean.s3 = null;
        bean.s4 = null;
        bean.rpage = null;
        bean.test = null;
        bean.partner = null;
        bean.partner_order_no = null;
        bean.platform = null;
        bean.orderInfo = null;
        bean.marketExtendContent = null;
        bean.appoint = null;
        bean.moviePid = null;
        bean.from = null;
        bean.supportVipDiscount = null;
        bean.coupon = null;
        bean.cashierType = null;
        bean.vipDopayParams = null;
        bean.url = null;
        bean.isSupportDarkMode = null;
        bean.isFromMyTab = false;
        bean.mArgs.clear();
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // Released twice; the bean is simply dropped.
        }
    }
}
