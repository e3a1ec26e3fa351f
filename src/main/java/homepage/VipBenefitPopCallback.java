/*
 * Handles the VIP benefit popup result by passing the benefit and a success flag, or null and
 * false on failure, to showBenefitEvent2. Both outcomes then remove the coupons for the VIP page
 * coupon key.
 */
package homepage;

import com.galrivan.iv.home.page.data.VipBenefitModels;

import app.coupon.FloatAdCouponManager;

import app.coupon.VipPageParams;

class VipBenefitPopCallback implements VipBenefitModels.BenefitPopCallback {
    final HomePageFragment fragment;

    VipBenefitPopCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(VipBenefitModels.VipBenefitPop benefit) {
        fragment.showBenefitEvent2(benefit, true);
        FloatAdCouponManager.removeCoupons(VipPageParams.INSTANCE.getCouponKey());
    }

    @Override
    public void fail(String code, String message) {
        fragment.showBenefitEvent2(null, false);
        FloatAdCouponManager.removeCoupons(VipPageParams.INSTANCE.getCouponKey());
    }
}
