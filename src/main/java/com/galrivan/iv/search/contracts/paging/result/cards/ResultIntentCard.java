/*
 * Carries a result card's filter menus, result items and extra parameters, and turns the current
 * selections into a request parameter string. buildParams gathers each menu's selected term and
 * each extra value under its field name, joining repeats with commas. When extra parameters exist
 * it updates mode from the merged map, then encodes the map as a URL-encoded JSON array of
 * fieldName/term objects. getMode runs buildParams first so it returns the mode for the current
 * state. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Support filter cards
 */
public class ResultIntentCard extends ResultCard {
    public final List<MenuItem> menuItems = new ArrayList<>();
    public final List<ResultItem> resultItems = new ArrayList<>();
    /**
     * Keeps this default until replaced by the parceled value or by buildParams when extraParams
     * is non-null.
     */
    private String mode = "11";
    public boolean enabled = true;
    public Map<String, String> extraParams;

    public int total;
    public int count;

    public ResultIntentCard() {
        super(20001);
    }

    protected ResultIntentCard(Parcel in) {
        super(in);
        in.readList(menuItems, MenuItem.class.getClassLoader());
        in.readList(resultItems, MenuItem.class.getClassLoader());
        mode = in.readString();
        // Unparceled instances always get a fresh HashMap here, so buildParams on them always
        // re-resolves mode.
        in.readMap(extraParams = new HashMap<>(), String.class.getClassLoader());
        total = in.readInt();
        count = in.readInt();
        enabled = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public String getMode() {
        buildParams();
        return mode;
    }

    private String encodeParams(Map<String, String> params) {
        // A null map encodes to an empty string; an empty map encodes the array [].
        if (params == null)
            return "";
        JsonArray array = new JsonArray(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            JsonObject object = new JsonObject();
            object.addProperty("fieldName", entry.getKey());
            object.addProperty("term", entry.getValue());
            array.add(object);
        }
        return URLEncoder.encode(array.toString());
    }

    /**
     * Menus are visited in list order, so two menus on field year selecting 2020 then 2021 give
     * year=2020,2021; an extra year=2019 then makes it 2019,2020,2021.
     */
    public String buildParams() {
        HashMap<String, String> params = new HashMap<>();
        for (MenuItem menuItem : menuItems) {
            MenuItem.Term selected = menuItem.mSelected;
            if (selected == null)
                continue;

            String val = params.remove(menuItem.mFieldName);
            if (val == null) {
                val = selected.term;
            } else {
                val += "," + selected.term;
            }
            params.put(menuItem.mFieldName, val);
        }

        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                // When a key already exists, the extra value goes first, followed by the menu
                // value. Values go in as they are, like menu values; encodeParams encodes the
                // whole array.
                String oldVal = params.remove(entry.getKey());
                if (oldVal != null) {
                    params.put(entry.getKey(), entry.getValue() + "," + oldVal);
                } else {
                    params.put(entry.getKey(), entry.getValue());
                }
            }

            // A merged value such as 5,3 for the key mode is not digits only, so resolveMode falls
            // back to 11; the mode entry also stays in the encoded parameters.
            mode = resolveMode(params);
        }

        return encodeParams(params);
    }

    private String resolveMode(HashMap<String, String> params) {
        String mode = params.get("mode");
        if (!TextUtils.isEmpty(mode) && TextUtils.isDigitsOnly(mode)) {
            return mode;

        }
        return "11";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(menuItems);
        dest.writeList(resultItems);
        dest.writeString(mode);
        dest.writeMap(extraParams);
        dest.writeInt(total);
        dest.writeInt(count);
        dest.writeByte(enabled ? (byte) 1 : 0);
    }

    public static final Parcelable.Creator<ResultIntentCard> CREATOR = new Parcelable.Creator<ResultIntentCard>() {
        @Override
        public ResultIntentCard createFromParcel(Parcel in) {
            return new ResultIntentCard(in);
        }

        @Override
        public ResultIntentCard[] newArray(int size) {
            return new ResultIntentCard[size];
        }
    };
}
