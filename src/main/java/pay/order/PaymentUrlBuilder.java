package pay.order;

import app.vip.DeviceInfo;

public class PaymentUrlBuilder {

    public static String buildPaymentUrl(DeviceInfo info) {
        StringBuilder sb = new StringBuilder();
        // Keys pair with getters only as written here, for example pid takes getUserAgent() and
        // amount takes getOsVersion(). A getter returning null appends the text "null", and a null
        // info throws NullPointerException.
        sb
                .append("videoapp://mobile/payment/order?")
                .append("pid=").append(info.getUserAgent())
                .append("&serviceCode=").append("YOUR_SERVICE_CODE")
                .append("&aid=").append(info.getDeviceType())
                .append("&fr=").append(info.getResolution())
                .append("&fc=").append(info.getSdkVersion())
                .append("&fv=").append(info.getPackageName())
                .append("&test=").append(info.getNetworkType())
                .append("&expCard=").append(info.getChannel())
                .append("&vipCashierType=").append(info.getAppKey())
                .append("&autorenewtype=").append(info.getAppVersion())
                .append("&amount=").append(info.getOsVersion())
                .append("&vippayautorenew=").append(info.getRegion())
                .append("&googleappid=").append(info.getManufacturer())
                .append("&platform=").append(info.getBrand())
                .append("&rseat=").append(info.getTimezone())
                .append("&rpage=").append(info.getLanguage())
        ;
        return sb.toString();
    }
}
