/*
 * Subclasses implement parse and read the reply through the null-safe helpers, which return a
 * default instead of throwing when the object or key is missing. For login replies, parseVipList
 * rebuilds the response's member list: readVipInfo fills the fields each entry carries, and the
 * first entry is then copied into response.vip with copyVipInfo.
 */
package parsing;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ResponseParser;

/**
 * Base of the passport response parsers: null-safe reads from the reply JSON, and the member
 * list (vip_list) that several login replies carry.
 */
public abstract class AbsParser<T> implements ResponseParser<T> {

    @Override
    public abstract T parse(JSONObject json);

    /**
     * The text under key, or "" when the object or the key is missing.
     */
    protected String readString(@Nullable JSONObject json, String key) {
        return readStringOrDefault(json, key, "");
    }

    /**
     * An explicit JSON null counts as missing here, so it gives defaultValue and never the text
     * "null".
     */
    protected String readStringOrDefault(@Nullable JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    protected int readInt(@Nullable JSONObject json, String key, int defaultValue) {
        // optInt also accepts numbers sent as text; a missing or non-numeric value gives
        // defaultValue.
        return json == null || key == null ? defaultValue : json.optInt(key, defaultValue);
    }

    protected boolean readBoolean(@Nullable JSONObject json, String key, boolean defaultValue) {
        return json == null || key == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    @Nullable
    protected JSONObject readJSONObject(@Nullable JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    @Nullable
    protected JSONObject readJsonObject(@Nullable JSONObject json, String key) {
        // Same as readJSONObject, under the other spelling.
        return readJSONObject(json, key);
    }

    @Nullable
    protected JSONArray readJSONArray(@Nullable JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    /**
     * Reads each entry of the member list into response.mVipList, replacing what it held. The
     * first entry also fills response.vip, the main member line, which is created when missing.
     * A null array leaves the response as it is.
     */
    protected void parseVipList(@Nullable JSONArray vipList, UserInfo.LoginResponse response) {
        if (vipList == null || response == null) {
            return;
        }
        // The list is cleared first, so entries are replaced, not appended; a non-null empty array
        // empties the list and leaves response.vip as it was.
        response.mVipList.clear();
        for (int i = 0; i < vipList.length(); i++) {
            JSONObject item = vipList.optJSONObject(i);
            if (item == null) {
                // Entries that are not objects are skipped and do not shift which entry counts as
                // first.
                continue;
            }
            UserInfo.VipListBean bean = new UserInfo.VipListBean();
            // Reads the shared member-line fields first; vipCode and expire exist only on list
            // entries.
            readVipInfo(item, bean);
            bean.vipCode = readString(item, "vipCode");
            bean.expire = readString(item, "expire");
            response.mVipList.add(bean);
        }
        // Only the first entry fills response.vip; later entries stay in the list only.
        if (!response.mVipList.isEmpty()) {
            if (response.vip == null) {
                response.vip = new UserInfo.Vip();
            }
            copyVipInfo(response.mVipList.get(0), response.vip);
        }
    }

    /**
     * Reads the fields one member-line object carries.
     */
    protected void readVipInfo(JSONObject item, UserInfo.VipInfo into) {
        into.code = readString(item, "code");
        into.level = readString(item, "level");
        into.status = readString(item, "status");
        into.type = readString(item, "type");
        // These two lines must follow the one that reads type: vipType falls back to type, and g
        // falls back to vipType. With {"type":"1"}, vipType and g both become "1"; with
        // {"type":"1","vipType":"4"}, g becomes "4".
        into.vipType = readStringOrDefault(item, "vipType", into.type);
        into.g = readStringOrDefault(item, "vip_type", into.vipType);
        into.payType = readString(item, "pay_type");
        into.name = readString(item, "name");
        into.vType = readString(item, "v_type");
        into.deadline = readString(item, "deadline");
        into.surplus = readString(item, "surplus");
        into.channel = readString(item, "channel");
        into.autoRenew = readString(item, "autoRenew");
        into.autoPay = readString(item, "autoPay");
        into.vipToken = readString(item, "vipToken");
    }

    /**
     * Copies each field readVipInfo sets, but not vipCode or expire. response.vip stays an object
     * separate from the list entry, so assigning a field on one does not change the other.
     */
    private static void copyVipInfo(UserInfo.VipInfo from, UserInfo.VipInfo to) {
        to.code = from.code;
        to.level = from.level;
        to.status = from.status;
        to.type = from.type;
        to.vipType = from.vipType;
        to.g = from.g;
        to.payType = from.payType;
        to.name = from.name;
        to.vType = from.vType;
        to.deadline = from.deadline;
        to.surplus = from.surplus;
        to.channel = from.channel;
        to.autoRenew = from.autoRenew;
        to.autoPay = from.autoPay;
        to.vipToken = from.vipToken;
    }
}
