/*
 * Turns a pay-service JSON reply into a MultiMemberData with status code, message, an expiry-rule
 * tip, a flat list of VIP type groups and an optional list of auto-renew items. The group list
 * mixes header entries, which carry only a name, with member entries, which carry dates, icon and
 * type name, in display order. It is called by PayBaseParser with an already-parsed JSONObject.
 */
package com.iqiyi.pay.qrcode.zalrivel.parser;

import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiMemberDataParser extends PayBaseParser<MultiMemberData> {

    @Override
    public MultiMemberData parse(JSONObject json) {
        MultiMemberData multiMemberData = new MultiMemberData();
        // optString yields an empty string rather than null for a missing key, so code and msg are
        // set even when data is absent.
        multiMemberData.code = json.optString("code");
        multiMemberData.msg = json.optString("msg");
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            multiMemberData.vipExpireRuleTip = dataJson.optString("vipExpireRuleTip");
            JSONArray groupsArray = dataJson.optJSONArray("vipTypeGroups");
            // The list is created whenever data exists, so it is non-null but empty when
            // vipTypeGroups is absent or empty.
            multiMemberData.vipTypeGroupList = new ArrayList<>();
            if (groupsArray != null && groupsArray.length() > 0) {
                JSONObject itemJson;
                for (int i = 0; i < groupsArray.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, so such
                    // entries are skipped.
                    itemJson = groupsArray.optJSONObject(i);
                    if (itemJson != null) {
                        // Each group is added as a header entry followed by its member entries
                        MultiMemberData.VipTypeGroup vipTypeGroup = new MultiMemberData.VipTypeGroup();
                        vipTypeGroup.name = itemJson.optString("name");
                        JSONArray datasArray = itemJson.optJSONArray("datas");
                        if (datasArray != null && datasArray.length() > 0) {
                            // A group with no datas adds nothing, not even its header; for
                            // example, group A with two datas and group B with none give [A, a1,
                            // a2]. The header is added before the variable is reused for members.
                            multiMemberData.vipTypeGroupList.add(vipTypeGroup);
                            for (int i2 = 0; i2 < datasArray.length(); i2++) {
                                itemJson = datasArray.optJSONObject(i2);
                                if (itemJson != null) {
                                    // Member entries never get a name assigned, which is how they
                                    // differ from header entries.
                                    vipTypeGroup = new MultiMemberData.VipTypeGroup();
                                    vipTypeGroup.start = itemJson.optString("start");
                                    vipTypeGroup.expire = itemJson.optString("expire");
                                    vipTypeGroup.iconUrl = itemJson.optString("iconUrl");
                                    vipTypeGroup.vipTypeName = itemJson.optString("vipTypeName");
                                    multiMemberData.vipTypeGroupList.add(vipTypeGroup);
                                }
                            }
                        }
                    }
                }
                JSONArray autoRenewsArray = dataJson.optJSONArray("autoRenews");
                if (autoRenewsArray != null && autoRenewsArray.length() > 0) {
                    // autoRenewList is created only when at least one auto-renew item is listed;
                    // otherwise it keeps its default value.
                    multiMemberData.autoRenewList = new ArrayList<>();
                    for (int i3 = 0; i3 < autoRenewsArray.length(); i3++) {
                        itemJson = autoRenewsArray.optJSONObject(i3);
                        if (itemJson != null) {
                            MultiMemberData.AutoRenew autoRenew = new MultiMemberData.AutoRenew();
                            autoRenew.doPayTime = itemJson.optString("doPayTime");
                            autoRenew.productName = itemJson.optString("productName");
                            multiMemberData.autoRenewList.add(autoRenew);
                        }
                    }
                }
            }
        }
        return multiMemberData;
    }

}
