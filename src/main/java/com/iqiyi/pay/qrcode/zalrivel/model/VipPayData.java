package com.iqiyi.pay.qrcode.zalrivel.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchase page's data: tabs, the buyer, the packages and, per product id (pid), the texts,
 * links and switches shown with them.
 */
public class VipPayData extends PayBaseModel {

    public String code;
    public String msg;
    public String abTest;
    public String storeCode;
    public String requestId;
    public String storeStyleType;
    public String showAutoRenew;
    /** The pid of the last package parsed; the per-pid maps below are keyed by it. */
    public String pid;

    public BasicData basicData;
    public List<VipTitle> titleList;
    public UserInfo2 userInfo;
    public List<PayOption> packageList;
    public List<PayOption> upgradePackageList;

    public final Map<String, ExtraData> extraData = new HashMap<>();
    public final Map<String, List<BannerLocation>> mImageResourceLocationGroups = new HashMap<>();
    public final Map<String, List<BannerLocation>> mTextResourceLocationGroups = new HashMap<>();
    public final Map<String, Location> autoRenewServiceLocation = new HashMap<>();
    public final Map<String, Location> basePriLeftTitle = new HashMap<>();
    public final Map<String, Location> productTitleData = new HashMap<>();
    public final Map<String, Location> autoRenew = new HashMap<>();
    public final Map<String, List<Location>> agreementList = new HashMap<>();
    public final Map<String, List<Location>> basePriList = new HashMap<>();

    /**
     * True for the success code A00000.
     */
    public boolean isSuccess() {
        return "A00000".equals(code);
    }
}
