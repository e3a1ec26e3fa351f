/*
 * Builds a VipPayData model from a store response: parse copies the status fields, then fills the
 * model from the data object through private helpers for basic info, tabs, user info, packages,
 * pay types, bundles, benefits and red packets. The helpers share the result and run in a fixed
 * order: products copy vipType, vipTypeName and storeStyleType from fields set earlier, and each
 * package list leaves result.pid at the pid of the last product it read. The extraData and
 * extraInfo steps then look up and store their ExtraData and node locations under that pid. Absent
 * objects or arrays become null fields, and array entries that are not objects are skipped.
 */
package com.iqiyi.pay.qrcode.zalrivel.parser;

import com.iqiyi.pay.qrcode.zalrivel.model.CommodityLocation;
import com.iqiyi.pay.qrcode.zalrivel.model.CouponInfo;
import com.iqiyi.pay.qrcode.zalrivel.model.Location;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.pay.qrcode.zalrivel.model.PayType;
import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData;
import com.iqiyi.pay.qrcode.zalrivel.model.VipSubTitle;
import com.iqiyi.pay.qrcode.zalrivel.model.VipTitle;
import com.iqiyi.pay.qrcode.zalrivel.model.BannerLocation;
import com.iqiyi.pay.qrcode.zalrivel.model.UserInfo2;
import com.iqiyi.pay.qrcode.zalrivel.model.BasicData;
import com.iqiyi.pay.qrcode.zalrivel.model.GoodsItem;
import com.iqiyi.pay.qrcode.zalrivel.model.ExtraData;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;
import com.iqiyi.pay.qrcode.zalrivel.model.PayFlags;
import com.iqiyi.pay.qrcode.zalrivel.model.GiftCard;
import com.iqiyi.pay.qrcode.zalrivel.model.RedEnvelope;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.pay.util.LocationParser;
import app.pay.util.StringArrayUtil;
import app.pay.util.YuanFormatter;
import pay.order.PaymentCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPayDataParser extends PayBaseParser<VipPayData> {
    private final String mPid;

    public VipPayDataParser(String pid) {
        mPid = pid;
    }

    /**
     * code and msg default to empty strings; when data is missing or not an object, only those two
     * fields are set and every other field keeps the VipPayData default.
     */
    @Override
    public VipPayData parse(JSONObject json) {
        VipPayData result = new VipPayData();
        result.code = json.optString("code", "");
        result.msg = json.optString("msg", "");
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return result;
        }

        result.abTest = data.optString("abTest");
        result.storeCode = data.optString("storeCode");
        result.requestId = data.optString("requestId");
        result.storeStyleType = data.optString("storeStyleType");
        result.showAutoRenew = data.optString("showAutoRenew");

        // 解析 vip basicData
        result.basicData = parseBasicData(data.optJSONObject("basicData"));
        // Tabs and user info are independent of the other steps and can be read in any order.
        result.titleList = parseTabInfo(data.optJSONArray("tabInfo"));
        result.userInfo = parserUserInfo(data.optJSONObject("userInfo"));
        // basicData and storeStyleType must be set before this line because readProduct copies
        // them into each PayOption. Each list call also overwrites result.pid, and
        // upgradePackageList runs second, so the pid of its last product wins whenever it has one.
        result.packageList = parserPackageList(data.optJSONArray("packageList"), result);
        result.upgradePackageList = parserPackageList(data.optJSONArray("upgradePackageList"), result);

        // Only an object value is read and passed on. A missing key or any other value is
        // skipped.
        if (data.optJSONObject("extraData") != null) {
            // parseExtraData looks up its entry by result.pid, so it has to follow both package
            // lists.
            parseExtraData(data.optJSONObject("extraData"), result);
        }

        // extraInfo is read after extraData and stores under the same result.pid, so when both are
        // present its ExtraData and node locations replace the ones just written.
        if (data.optJSONObject("extraInfo") != null) {
            parseExtraInfo(data.optJSONObject("extraInfo"), result);
        }

        return result;
    }

    /**
     * 解析 bannerLocation
     */
    private void parseBannerGroup(VipPayData result, String pid, JSONArray array) {
        // A style "2" entry goes to the image list and sets the text list to null; any other style
        // does the reverse. An empty array leaves both lists non-null, so both maps then get an
        // empty list under pid.
        List<BannerLocation> bannerLocations = new ArrayList<BannerLocation>();
        List<BannerLocation> rotateBannerList = new ArrayList<BannerLocation>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                BannerLocation location = new BannerLocation();
                location.style = object.optString("style");
                location.text = object.optString("text");
                location.imgUrl = object.optString("imgUrl");
                location.redirectUrl = object.optString("redirectUrl");
                location.isScrollable = object.optString("isScrollable");
                // optInt gives 0 for a missing or non-numeric interval, and a negative value is
                // clamped to 0, so interval is never below zero.
                location.interval = object.optInt("interval");
                if (location.interval < 0) {
                    location.interval = 0;
                }
                if ("2".equals(location.style)) {
                    bannerLocations.add(location);
                    rotateBannerList = null;
                } else {
                    rotateBannerList.add(location);
                    bannerLocations = null;
                }
            }
        }
        if (bannerLocations != null) {
            result.mImageResourceLocationGroups.put(pid, bannerLocations);
        }
        if (rotateBannerList != null) {
            result.mTextResourceLocationGroups.put(pid, rotateBannerList);
        }
    }

    /**
     * Returns null for a missing object; otherwise every field falls back to a default, with
     * vipType defaulting to "0" rather than an empty string.
     */
    private BasicData parseBasicData(JSONObject json) {
        if (json == null) {
            return null;
        }

        BasicData result = new BasicData();
        result.isValidVip = JsonOptUtils.optBoolean(json, "isValidVip", false);
        result.platform = JsonOptUtils.optString(json, "platform", "");
        result.userAutoRenew = JsonOptUtils.optInt(json, "userAutoRenew", 0);
        result.vipType = JsonOptUtils.optString(json, "vipType", "0");
        result.vipTypeName = JsonOptUtils.optString(json, "vipTypeName", "");

        return result;
    }

    private void parseExtraData(JSONObject extraData, VipPayData result) {
        // The per-store object is keyed by result.pid, which the package lists set to the last
        // product's pid; if no entry has that key, nothing is stored and no node locations are
        // parsed.
        JSONObject object = extraData.optJSONObject(result.pid);
        if (object != null) {
            ExtraData data = new ExtraData();
            data.loginResultType = JsonOptUtils.optInt(object, "loginResultType", 0);
            data.needSendRedPacket = JsonOptUtils.optInt(object, "needSendRedPacket", 0);
            data.showCoupon = JsonOptUtils.optInt(object, "showCoupon", 0);
            // The ExtraData entry is stored before the node locations are parsed, and both use the
            // same pid key.
            result.extraData.put(result.pid, data);
            JSONObject location = object.optJSONObject("storeNodelocations");
            parseNodeLocations(result, result.pid, location);
        }
    }

    /**
     * 解析 extra
     */
    private void parseExtraInfo(JSONObject extraInfo, VipPayData result) {
        // extraInfo
        final JSONObject object = extraInfo.optJSONObject("storeCodeExtraInfo");
        // Unlike parseExtraData, the object comes from the fixed key storeCodeExtraInfo, yet it is
        // still stored under result.pid.
        if (object != null) {
            ExtraData data = new ExtraData();
            data.loginResultType = JsonOptUtils.optInt(object, "loginResultType", 0);
            data.needSendRedPacket = JsonOptUtils.optInt(object, "needSendRedPacket", 0);
            data.showCoupon = JsonOptUtils.optInt(object, "showCoupon", 0);

            JSONObject storeSwitches = JsonOptUtils.optJSONObject(object, "storeSwitches");
            // payFlags stays unset unless storeSwitches is an object with at least one key; each
            // switch then reads false when its key is absent.
            if (storeSwitches != null && storeSwitches.length() > 0) {
                data.payFlags = new PayFlags();
                // 积分开关
                data.payFlags.enableUserPoints = storeSwitches.optBoolean("enableUserPoints", false);
                // 移动用户开关
                data.payFlags.mobileConsent = storeSwitches.optBoolean("mobileConsent", false);
                // 赠品开关
                data.payFlags.freeGiftShow = storeSwitches.optBoolean("freeGiftShow", false);
                // 资费优惠开关
                data.payFlags.enableAutoRenewDiscount = storeSwitches.optBoolean("enableAutoRenewDiscount", false);
                // 领红包开关
                data.payFlags.redPacketShow = storeSwitches.optBoolean("redPacketShow", false);
            }

            // This put replaces any entry parseExtraData wrote for the same pid.
            result.extraData.put(result.pid, data);
            JSONObject location = object.optJSONObject("storeNodelocations");
            parseNodeLocations(result, result.pid, location);
        }
    }

    /**
     * 解析 nodeLocations
     */
    private void parseNodeLocations(VipPayData result, String pid, JSONObject object) {
        // Does nothing for a null object. Otherwise every map gets an entry under pid, stored
        // exactly as LocationParser returns it.
        if (object != null) {
            // 解析 自动续费说明
            result.autoRenewServiceLocation.put(pid, LocationParser.parseLocation(object.optJSONObject("autoRenewServiceLocation")));
            // 解析 当前商品对应可享受的权益
            result.basePriLeftTitle.put(pid, LocationParser.parseLocation(object.optJSONObject("vipBasicRightTitleLocation")));
            // 解析 vipTypeLocation
            Location location1 = LocationParser.parseLocation(object.optJSONObject("vipTypeLocation"));
            // 解析 userRightsIntroLocation
            Location location2 = LocationParser.parseLocation(object.optJSONObject("userRightsIntroLocation"));
            // The product title keeps its own text but takes the link of userRightsIntroLocation.
            // This happens only when both locations were parsed and the title text is non-empty;
            // otherwise location1 is stored unchanged.
            if (location2 != null && location1 != null && !StringUtils2.isEmpty(location1.text)) {
                location1.url = location2.url;
            }
            // location1 is stored even when it is null, so productTitleData can hold null for this
            // pid.
            result.productTitleData.put(pid, location1);
            // 解析协议
            result.agreementList.put(pid, LocationParser.parseLocations(object.optJSONArray("agreementGroupLocation")));
            // 解析权益
            result.basePriList.put(pid, LocationParser.parseLocations(object.optJSONArray("privilegeGroupLocation")));
            // 解析 autoRenew
            result.autoRenew.put(pid, LocationParser.parseLocation(object.optJSONObject("autoRenewServiceDeclarationLocation")));
        }
    }

    /**
     * 解析tab信息
     */
    private List<VipTitle> parseTabInfo(JSONArray array) {
        // A missing array gives null, while an array with no object entries gives an empty list.
        if (array == null) {
            return null;
        }

        List<VipTitle> vTitleList = new ArrayList<VipTitle>();

        boolean findSelect = false;
        // Several tabs may arrive selected and all stay selected. Only when none is selected does
        // the first kept tab become selected; for example, flags false,false become true,false.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                VipTitle vTitle = new VipTitle();

                vTitle.hasChild = object.optBoolean("hasChild", false);
                vTitle.pid = object.optString("pid", "");
                vTitle.name = object.optString("vipTypeName");
                vTitle.vipType = object.optString("vipType");
                vTitle.isSelected = object.optBoolean("selected");
                if (vTitle.isSelected) {
                    findSelect = true;
                }

                // vipType "0" marks the all-VIP tab; any other value, including an empty string,
                // does not.
                if ("0".equals(vTitle.vipType)) {
                    vTitle.isAllVip = true;
                } else {
                    vTitle.isAllVip = false;
                }

                JSONArray subTabArray = object.optJSONArray("subTab");
                if (subTabArray != null) {
                    // Sub-tab selection is tracked separately from the outer tab, so the first
                    // sub-tab is selected by default even when its parent tab is not.
                    boolean findSubSelect = false;
                    vTitle.subTitleList = new ArrayList<VipSubTitle>();
                    for (int j = 0; j < subTabArray.length(); j++) {
                        JSONObject subTabObject = subTabArray.optJSONObject(j);
                        if (subTabObject != null) {
                            VipSubTitle vipSubTitle = new VipSubTitle();
                            vipSubTitle.vipTypeName = subTabObject.optString("vipTypeName");
                            vipSubTitle.selectedTitle = subTabObject.optString("selectedTitle");
                            vipSubTitle.storeCode = subTabObject.optString("storeCode");
                            vipSubTitle.vipType = subTabObject.optString("vipType");
                            vipSubTitle.isSelected = subTabObject.optBoolean("selected");
                            vipSubTitle.pid = subTabObject.optString("pid");
                            vipSubTitle.promotion = subTabObject.optString("promotion");
                            vipSubTitle.hasChild = subTabObject.optBoolean("hasChild", false);

                            if (vipSubTitle.isSelected) {
                                findSubSelect = true;
                            }

                            // The same "0" rule as the outer tab decides isAllVip for each
                            // sub-tab.
                            if ("0".equals(vipSubTitle.vipType)) {
                                vipSubTitle.isAllVip = true;
                            } else {
                                vipSubTitle.isAllVip = false;
                            }
                            // 添加
                            vTitle.subTitleList.add(vipSubTitle);
                        }
                    }
                    // 找不到默认选中，那么就默认第一个为选中状态
                    if (!findSubSelect && vTitle.subTitleList.size() > 0) {
                        vTitle.subTitleList.get(0).isSelected = true;
                    }
                }
                vTitleList.add(vTitle);
            }
        }
        if (!findSelect) {
            // 没找到，那么第一个就是被选中的
            if (vTitleList.size() > 0) {
                vTitleList.get(0).isSelected = true;
            }
        }

        return vTitleList;
    }

    private List<PayOption> parserPackageList(final JSONArray array, final VipPayData result) {
        if (array == null) {
            return null;
        }

        List<PayOption> list = new ArrayList<PayOption>();

        // Non-object entries make readProduct return null, so they are dropped without touching
        // result.pid.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);

            PayOption pay = readProduct(object, result);

            if (pay != null) {
                // result.pid is overwritten for every product kept, so after the loop it holds the
                // last product's pid, which may be empty; parseExtraData and parseExtraInfo depend
                // on this value.
                result.pid = pay.pid;
                list.add(pay);
            }
        }

        return list;
    }

    /**
     * 解析 用户信息
     */
    private UserInfo2 parserUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo2 result = new UserInfo2();
        result.isVipUser = json.optString("isVipUser", "");
        result.vipSuperscript = json.optString("vipSuperscript", "");
        result.vipDeadline = json.optString("vipDeadline", "");
        // Keeps only the text before the first space, so "A B" becomes "A"; a value without a
        // space is left as it is.
        if (result.vipDeadline.contains(" ")) {
            int pos = result.vipDeadline.indexOf(" ");
            result.vipDeadline = result.vipDeadline.substring(0, pos);
        }

        return result;
    }

    private List<GoodsItem> readBunddle(JSONArray array, String moneyUnit) {
        if (array == null)
            return null;

        List<GoodsItem> list = new ArrayList<GoodsItem>();

        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                GoodsItem item = new GoodsItem();
                item.skuId = array.optJSONObject(i).optString("skuId");
                item.additionalProductAmount = array.optJSONObject(i).optInt("additionalProductAmount");
                item.additionalProductAutoRenew = array.optJSONObject(i).optInt("additionalProductAutoRenew");
                item.additionalProductCode = array.optJSONObject(i).optString("additionalProductCode");
                item.showName = array.optJSONObject(i).optString("showName");
                item.promotionText = array.optJSONObject(i).optString("promotionText");
                item.iconText = array.optJSONObject(i).optString("iconText");
                item.originalPrice = array.optJSONObject(i).optInt("originalPrice");
                item.salesPrice = array.optJSONObject(i).optInt("salesPrice");
                item.selected = array.optJSONObject(i).optInt("selected");
                item.sort = array.optJSONObject(i).optInt("sort");
                item.code = array.optJSONObject(i).optString("code");
                item.isShow = array.optJSONObject(i).optString("isShow");
                item.priceShowText = array.optJSONObject(i).optString("priceShowText");
                item.priceShowType = array.optJSONObject(i).optString("priceShowType");
                item.skuIcon = array.optJSONObject(i).optString("skuIcon");
                // Each bundle takes the currency unit of its package, so readProduct must read
                // moneyUnit before calling this method.
                item.moneyUnit = moneyUnit;
                // An item is dropped when additionalProductCode or showName is empty, or when the
                // salesPrice key is absent. A salesPrice of 0 is still kept because has checks
                // only that the key is present.
                if (StringUtils2.isEmpty(item.additionalProductCode))
                    continue;
                if (StringUtils2.isEmpty(item.showName))
                    continue;
                if (!array.optJSONObject(i).has("salesPrice")) {
                    continue;
                }
                list.add(item);
            }
        }
        // An array with no valid item yields null rather than an empty list; otherwise the list is
        // returned through PayBaseModel.sort.
        if (list.size() < 1)
            return null;
        return PayBaseModel.sort(list);
    }

    /**
     * The member benefits of a package: each entry needs a non-empty name; the icon is optional.
     * Null when the array is missing or no entry has a name.
     */
    private List<GoodsItem> readBenefits(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<GoodsItem> list = new ArrayList<GoodsItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            GoodsItem item = new GoodsItem();
            item.name = obj.optString("name");
            item.iconUrl = obj.optString("iconUrl");
            // The icon is read before the name check, but an entry without a name is dropped along
            // with its icon.
            if (StringUtils2.isEmpty(item.name)) {
                continue;
            }
            list.add(item);
        }
        return list.isEmpty() ? null : list;
    }

    private List<GiftCard> readGiftCard(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<GiftCard> list = new ArrayList<GiftCard>();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                GiftCard card = new GiftCard();
                card.imgUrl = array.optJSONObject(i).optString("imgUrl");
                card.title = array.optJSONObject(i).optString("title");
                card.url = array.optJSONObject(i).optString("url");
                card.subTitle = array.optJSONObject(i).optString("subTitle");
                // bubble is read only when the card has a non-empty title; otherwise it keeps its
                // default value.
                if (!StringUtils2.isEmpty(card.title)) {
                    card.bubble = array.optJSONObject(i).optString("bubble");
                }
                card.type = array.optJSONObject(i).optString("type");
                card.fv = array.optJSONObject(i).optString("fv");
                card.fc = array.optJSONObject(i).optString("fc");
                card.vipType = array.optJSONObject(i).optString("vipType");
                card.aCode = array.optJSONObject(i).optString("aCode");
                card.sCode = array.optJSONObject(i).optString("sCode");
                card.cCode = array.optJSONObject(i).optString("cCode");
                list.add(card);
            }
        }
        // Returns null when no entry was an object, so callers see null rather than an empty list.
        if (list.size() < 1)
            return null;
        return list;
    }

    private PayType readPayType(JSONObject object) {

        if (object != null) {
            PayType type = new PayType();
            type.sort = object.optInt("sort", 0);
            type.promotion = object.optString("promotion", "");
            type.name = object.optString("name", "");
            type.payType = object.optString("payType", "");
            type.recommend = object.optString("recommend", "");
            // exPromotion is filled from the balance key, not from a promotion field.
            type.exPromotion = object.optString("balance");
            type.minusFee = object.optInt("minusFee", 0);
            return type;
        }
        return null;
    }

    private PayOption readProduct(JSONObject product, VipPayData dataModel) {

        if (product == null)
            return null;

        PayOption pack = new PayOption();
        // Without basicData, vipType, vipTypeName and storeStyleType keep their PayOption
        // defaults.
        if (dataModel != null && dataModel.basicData != null) {
            pack.vipType = dataModel.basicData.vipType;
            pack.vipTypeName = dataModel.basicData.vipTypeName;
            pack.storeStyleType = dataModel.storeStyleType;
        }
        pack.addedPoints = product.optInt("addedPoints");
        pack.id = product.optString("id");
        pack.skuId = product.optString("skuId");
        pack.packageCode = product.optString("packageCode");
        pack.isUpgrade = product.optInt("isUpgrade");
        String amout = "";
        // skuAmount becomes the decimal text of a positive amount, so 3 gives "3". Zero, negative
        // and missing values give an empty string.
        final int skuAmoutInt = product.optInt("skuAmount");
        if (skuAmoutInt <= 0) {
            pack.skuAmount = amout;
        } else {
            pack.skuAmount = amout + skuAmoutInt;
        }

        pack.pid = product.optString("pid", "");
        pack.unit = product.optString("unit");
        pack.upgradeFlag = 0;
        // upgradeFlag becomes 1 only when isUpgrade is exactly 1; every other value leaves it at
        // 0.
        if (product.optInt("isUpgrade", 0) == 1) {
            pack.upgradeFlag = 1;
        }
        pack.amount = product.optInt("amount", -1);
        pack.price = product.optInt("price", -1);
        pack.originalPrice = product.optInt("originalPrice", -1);
        // For upgrade products, price and originalPrice are replaced by upgradePrice and
        // upgradeOriginPrice, which default to 0 here. The plain values read above default to -1
        // instead.
        if (pack.upgradeFlag > 0) {
            pack.price = product.optInt("upgradePrice", 0);
            pack.originalPrice = product.optInt("upgradeOriginPrice", 0);
        }
        pack.promotion = product.optString("promotion", "");
        pack.marketingPositionWords = product.optString("marketingPositionWords");
        pack.marketingPositionUrl = product.optString("marketingPositionUrl");
        pack.marketingPositionIcon = product.optString("marketingPositionIcon");
        pack.giftMonths = product.optInt("giftMonths");
        pack.moneyUnit = product.optString("moneyUnit", "");
        pack.payAutoRenew = product.optString("payAutoRenew", "");
        String recommend = product.optString("recommend", "");
        // recommend is true only when the value reads as the text "1"; optString turns a JSON
        // number 1 into "1" as well.
        if ("1".equals(recommend)) {
            pack.recommend = true;
        } else {
            pack.recommend = false;
        }
        pack.autoRenewTip = product.optString("autoRenewTip", "");
        pack.autoRenewDiscountText = product.optString("autoRenewDiscountText", "");
        pack.type = product.optInt("type", 1);
        pack.name = product.optString("name", "");
        pack.sort = product.optInt("sort", -1);
        pack.privilege = product.optInt("privilege", 0);
        pack.needPayFee = product.optInt("needPayFee", -1);
        // A missing needPayFee leaves -1, which is still passed to the formatter and prefixed with
        // the yuan sign.
        pack.displayPrice = "¥" + YuanFormatter.formatYuan(pack.needPayFee);
        // recommend must be set before this call because it decides the red packet state.
        pack.redPacket = readRedEnvelope(product.optJSONObject("redPacket"), pack.recommend);
        pack.orderExt = product.optString("orderExt", "");
        pack.pingbackExt = product.optString("pingbackExt", "");
        pack.text3 = product.optString("text3", "");
        // These keep the raw upgrade prices with default -1, separately from the price fields
        // overwritten above.
        pack.upgradeOriginPrice = product.optInt("upgradeOriginPrice", -1);
        pack.upgradePrice = product.optInt("upgradePrice", -1);

        pack.upgradeSkuName = product.optString("upgradeSkuName", "");
        pack.floatUpgradeSkuName = product.optString("floatUpgradeSkuName", "");
        pack.upgradeDesc = product.optString("upgradeDesc", "");
        pack.bottomPromotion = product.optString("bottomPromotion", "");
        pack.unitPricePromotion = product.optString("unitPricePromotion", "");
        String upgradeAll = product.optString("upgradeAll");
        // Matching ignores case, and a JSON boolean true reads as "true", so both count.
        if ("true".equalsIgnoreCase(upgradeAll)) {
            pack.upgradeAll = true;
        } else {
            pack.upgradeAll = false;
        }
        JSONObject couponInfo = readObj(product, "couponInfo");
        if (couponInfo != null) {
            pack.couponInfo = new CouponInfo(couponInfo);
        }
        pack.productBundles = readBunddle(product.optJSONArray("productBundles"), pack.moneyUnit);
        pack.benefits = readBenefits(product.optJSONArray("benefits"));
        JSONArray payTypeOptionsArray = product.optJSONArray("payTypeOptions");
        if (payTypeOptionsArray != null) {
            PayType payType;
            List<PayType> payTypes = new ArrayList<PayType>();
            for (int i = 0; i < payTypeOptionsArray.length(); i++) {
                JSONObject option = payTypeOptionsArray.optJSONObject(i);
                if (option != null) {
                    payType = null;
                    String payTypeJson = option.optString("payType", "");
                    // An option is kept only when its payType text appears in
                    // PaymentCodes.errorCodes; any other option is dropped.
                    if (StringArrayUtil.containsValue(payTypeJson, PaymentCodes.errorCodes)) {
                        payType = readPayType(option);
                    }
                    if (payType != null) {
                        payTypes.add(payType);
                    }
                }
            }
            // Sorting comes before the recommendation, so recommendPayType picks from, and falls
            // back to, the sorted order. Without payTypeOptions, both payTypes and
            // recommendedPayType stay unset.
            pack.payTypes = PayBaseModel.sort(payTypes);
            pack.recommendedPayType = recommendPayType(pack);
        }
        return pack;
    }

    private RedEnvelope readRedEnvelope(JSONObject reds, boolean recommend) {
        if (reds != null) {
            RedEnvelope redEnvelope = new RedEnvelope();
            redEnvelope.price = reds.optInt("price");
            // isShow, showFloat and showValidTime are true only for the integer 1; missing keys
            // read as 0 and so give false.
            redEnvelope.isShow = (1 == reds.optInt("isShow"));
            redEnvelope.showFloat = (1 == reds.optInt("showFloat"));
            redEnvelope.floatTitle = reds.optString("floatTitle");
            redEnvelope.floatButtonText = reds.optString("floatButtonText");
            redEnvelope.floatPackageText = reds.optString("floatPackageText");
            redEnvelope.noValidTimeText = reds.optString("noValidTimeText");
            redEnvelope.showValidTime = (1 == reds.optInt("showValidTime"));
            redEnvelope.validTime = reds.optLong("validTime");
            redEnvelope.code = reds.optString("code");
            redEnvelope.batchCode = reds.optString("batchCode");
            redEnvelope.payButtonText = reds.optString("payButtonText");
            redEnvelope.eValue = reds.optString("e");
            redEnvelope.bkt = reds.optString("bkt");
            redEnvelope.rArea = reds.optString("r_area");
            redEnvelope.moneySymbol = reds.optString("moneySymbol");
            redEnvelope.priceText = reds.optString("priceText");
            // Both flags are computed above, so the normal display shows only when the packet is
            // shown and not as a float.
            redEnvelope.showNormal = (redEnvelope.isShow && !redEnvelope.showFloat);
            // 0: no code, 2: usable and recommended, 1: usable and not recommended
            if (StringUtils2.isEmpty(redEnvelope.code))
                redEnvelope.state = 0;
            else if (recommend)
                redEnvelope.state = 2;
            else
                redEnvelope.state = 1;
            return redEnvelope;
        }
        return null;
    }

    private List<CommodityLocation> readVipGoods(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<CommodityLocation> list = new ArrayList<CommodityLocation>();
        for (int i = 0; i < array.length(); i++) {
            // Every object entry is kept, even when all its fields are empty.
            if (array.optJSONObject(i) != null) {
                CommodityLocation location = new CommodityLocation();
                location.icon = array.optJSONObject(i).optString("icon");
                location.text = array.optJSONObject(i).optString("text");
                location.url = array.optJSONObject(i).optString("url");
                location.subheading = array.optJSONObject(i).optString("subheading");
                location.marketingText = array.optJSONObject(i).optString("marketingText");
                location.fc = array.optJSONObject(i).optString("fc");
                location.defaultShow = array.optJSONObject(i).optString("defaultShow");
                location.urlType = array.optJSONObject(i).optString("urlType");
                location.vipType = array.optJSONObject(i).optString("vipType");
                list.add(location);
            }
        }

        // An array with no object entries gives null rather than an empty list.
        if (list.size() < 1)
            return null;
        return list;
    }

    private String recommendPayType(PayOption pack) {
        String recommendPayChannel = "";
        boolean recommended = false;
        // Keeps the first pay type marked "1" and resets later marks to "0". For example, marks
        // "0","1","1" select the second entry and make the third "0"; an empty or null list
        // returns an empty string.
        if (pack.payTypes != null && pack.payTypes.size() > 0) {
            for (int j = 0; j < pack.payTypes.size(); j++) {
                PayType pType = pack.payTypes.get(j);
                if ("1".equals(pType.recommend)) {
                    if (!recommended) {
                        recommendPayChannel = pType.payType;
                        recommended = true;
                    } else {
                        pack.payTypes.get(j).recommend = "0";
                    }
                }
            }
            // When nothing was marked, the first pay type in sorted order is marked "1" and its
            // channel is returned, so marks "0","0" become "1","0".
            if (!recommended) {
                pack.payTypes.get(0).recommend = "1";
                recommendPayChannel = pack.payTypes.get(0).payType;
            }
        }
        return recommendPayChannel;
    }


}
