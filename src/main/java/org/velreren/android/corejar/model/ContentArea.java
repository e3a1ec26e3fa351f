/*
 * Holds one area code read from the JSON key "area" and maps it to a localized display name using
 * app string resources. getAreaStr and getRegionStr both match "cn" and "tw" without regard to
 * case and return "" for any other code. They differ only in the resource they use for "tw".
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.context.QyContext;

import resource.ResIdLookup;

public class ContentArea implements Serializable {
    public String area;

    public static ContentArea parse(JSONObject jsonObject) {
        ContentArea contentArea = new ContentArea();
        // A missing key gives "", so after parse the area is non-null, and both getters return ""
        // for it.
        contentArea.area = jsonObject.optString("area", "");
        return contentArea;
    }

    public String getAreaStr() {
        if ("cn".equalsIgnoreCase(this.area)) {
            return QyContext.getAppContext().getString(ResIdLookup.getResId("cn"));
        }
        if ("tw".equalsIgnoreCase(this.area)) {
            return QyContext.getAppContext().getString(ResIdLookup.getResId("tw"));
        }
        return "";
    }

    public String getRegionStr() {
        if ("cn".equalsIgnoreCase(this.area)) {
            return QyContext.getAppContext().getString(ResIdLookup.getResId("cn"));
        }
        if ("tw".equalsIgnoreCase(this.area)) {
            // Unlike getAreaStr, the "tw" case here looks up the "tw_region" resource instead of
            // "tw".
            return QyContext.getAppContext().getString(ResIdLookup.getResId("tw_region"));
        }
        return "";
    }

    @Override
    public String toString() {
        return "ContentArea{area='" + this.area + '\'' + '}';
    }
}
