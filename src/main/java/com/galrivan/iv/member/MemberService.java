/*
 * Declares the member and payment entry points, which are looked up by class through
 * ServiceManager, plus the CashierRouter contract that opens the payment screen. In
 * MemberServiceImpl, every toJumpPayment overload ends in the eight-argument version.
 */
package com.galrivan.iv.member;

import app.locator.ServiceManager;
import app.vip.DeviceInfo;
import app.vip.VipProductList;

import android.content.Context;
import android.os.Bundle;

import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/member")
public interface MemberService {

   /**
    * Resolves the implementation through ServiceManager on each call; nothing is cached here.
    */
   static MemberService getInstance() {
      return ServiceManager.getService(MemberService.class);
   }

   void buyCloudTicket(Context context, String resolution, String deviceType);

   VipProductList getCashierControl();

   CashierRouter getCashierRouter();

   void setCashierControl(String cashierControl);

   void toJumpPayment(Context context);

   void toJumpPayment(Context context, int vipFrom);

   void toJumpPayment(Context context, Bundle bundle, String openId, int vipType);

   void toJumpPayment(Context context, Bundle bundle, String from, String sourceType, int vipFrom, String openId, String resolution, String deviceType);

   void toJumpPayment(Context context, String openId, int vipFrom);

   void toJumpPayment(Context context, String openId, String openId2, int vipFrom, String openId3, String resolution, String deviceType);

   void unlockVideo(Context context, String resolution, String deviceType, String userAgent);

   String getZalriVelLog();

   /**
    * Implemented by CashierRouterImpl; MemberServiceImpl returns a new router from each
    * getCashierRouter call.
    */
   public interface CashierRouter {


      void openCashier(Context context, Bundle bundle, DeviceInfo deviceInfo, int orderType);

      @Deprecated
      void openCashierUrl(Context context, String payUrl);

      @Deprecated
      void openCashierWithoutBundle(Context context, DeviceInfo deviceInfo, int vipType);
   }
}
