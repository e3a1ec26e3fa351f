/*
 * Describes one entry of a play list: identifiers, title, episode labels and auth and lock values.
 * It converts the entry to and from JSON and an Android Parcel. fromJsonString merges into the
 * current values, and toJsonString writes every field back under the same keys. The Parcel
 * constructor and writeToParcel must keep the same field order and types. Fields start from their
 * initializers; the no-argument constructor adds nothing.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.error.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.logging.Logger2;

@Keep
public class QimoVideoListItem implements Parcelable {

    public int passCopyright = 0;
    public String aid = "";
    public String tvid = "";
    public String histroy = "";
    public String title = "";
    public String collection_id = "";
    public String channel_id = "";
    public String program_id = "";
    /**
     * boss and ctype are strings here, while QimoVideoDesc holds fields of the same names as ints.
     */
    public String boss = "";
    public String ctype = "";
    /**
     * 播单中条目的唯一标识
     */
    public String pListId = "";
    public int pageNumber = 0;
    /**  eg：第14期新年倒计时2018  **/
    public String episodeMark = "";
    /**  eg：14  **/
    public String episodeOrder = "";
    /**  eg：第14期  **/
    public String episodeOrderText = "";
    public int uvt = -1;
    public int auth = -1;//0表示关闭 1表示打开
    public String lockIcon = "";

    public QimoVideoListItem() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A parcel holds no names, so changing one
     * method without the other shifts every later value.
     */
    protected QimoVideoListItem(Parcel in) {
        passCopyright = in.readInt();
        aid = in.readString();
        tvid = in.readString();
        histroy = in.readString();
        title = in.readString();
        collection_id = in.readString();
        channel_id = in.readString();
        program_id = in.readString();
        boss = in.readString();
        ctype = in.readString();
        pListId = in.readString();
        pageNumber = in.readInt();
        episodeMark = in.readString();
        episodeOrder = in.readString();
        episodeOrderText = in.readString();
        uvt = in.readInt();
        auth = in.readInt();
        lockIcon = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel hands the parcel to the protected
     * constructor.
     */
    public static final Creator<QimoVideoListItem> CREATOR = new Creator<QimoVideoListItem>() {
        @Override
        public QimoVideoListItem createFromParcel(Parcel in) {
            return new QimoVideoListItem(in);
        }

        @Override
        public QimoVideoListItem[] newArray(int size) {
            return new QimoVideoListItem[size];
        }
    };

    /**
     * Fields read after a has() check keep their previous value when the key is missing, while
     * pageNumber and the fields after it reset to defaults. For example, a missing pListId leaves
     * pListId as it was, but a missing uvt becomes -1. A wrongly typed value, such as a
     * non-numeric passCopyright, throws at that key and leaves every later key unread; the
     * exception is logged, not rethrown.
     */
    public void fromJsonString(String json) {
        try {
            JSONObject jSONObject = new JSONObject(json);
            if (jSONObject.has("aid")) {
                aid = jSONObject.getString("aid");
            }
            if (jSONObject.has("tvid")) {
                tvid = jSONObject.getString("tvid");
            }
            if (jSONObject.has("histroy")) {
                histroy = jSONObject.getString("histroy");
            }
            if (jSONObject.has("title")) {
                title = jSONObject.getString("title");
            }
            if (jSONObject.has("collection_id")) {
                collection_id = jSONObject.getString("collection_id");
            }
            if (jSONObject.has("channel_id")) {
                channel_id = jSONObject.getString("channel_id");
            }
            if (jSONObject.has("program_id")) {
                program_id = jSONObject.getString("program_id");
            }
            if (jSONObject.has("boss")) {
                boss = jSONObject.getString("boss");
            }
            if (jSONObject.has("ctype")) {
                ctype = jSONObject.getString("ctype");
            }
            if (jSONObject.has("passCopyright")) {
                passCopyright = jSONObject.getInt("passCopyright");
            }
            if (jSONObject.has("pListId")) {
                pListId = jSONObject.getString("pListId");
            }
            pageNumber = jSONObject.optInt("pageNumber", 0);
            episodeMark = jSONObject.optString("episodeMark", "");
            episodeOrder = jSONObject.optString("episodeOrder", "");
            episodeOrderText = jSONObject.optString("episodeOrderText", "");
            uvt = jSONObject.optInt("uvt", -1);
            auth = jSONObject.optInt("auth", -1);
            lockIcon = jSONObject.optString("lockIcon", "");
        } catch (JSONException e) {
            Logger2.logException("QimoVideoListItem", "fromJsonString # catch EXCEPTION: ", e.toString());
            ErrorReporter.printStackTrace(e);
        }
    }

    /**
     * Writes all eighteen fields under the keys fromJsonString reads, so the output fed back in
     * restores the same values. On a JSONException the error is logged and jsonStringer.toString()
     * is still returned.
     */
    public String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("aid").value(aid);
            jsonStringer.key("tvid").value(tvid);
            jsonStringer.key("histroy").value(histroy);
            jsonStringer.key("title").value(title);
            jsonStringer.key("collection_id").value(collection_id);
            jsonStringer.key("channel_id").value(channel_id);
            jsonStringer.key("program_id").value(program_id);
            jsonStringer.key("boss").value(boss);
            jsonStringer.key("ctype").value(ctype);
            jsonStringer.key("passCopyright").value(passCopyright);
            jsonStringer.key("pListId").value(pListId);
            jsonStringer.key("pageNumber").value(pageNumber);
            jsonStringer.key("episodeMark").value(episodeMark);
            jsonStringer.key("episodeOrder").value(episodeOrder);
            jsonStringer.key("episodeOrderText").value(episodeOrderText);
            jsonStringer.key("uvt").value(uvt);
            jsonStringer.key("auth").value(auth);
            jsonStringer.key("lockIcon").value(lockIcon);
            jsonStringer.endObject();
        } catch (JSONException e) {
            Logger2.logException("QimoVideoListItem", "toJsonString # catch EXCEPTION: ", e.toString());
            ErrorReporter.printStackTrace(e);
        }
        return jsonStringer.toString();
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay identical to the read order in the Parcel constructor; flags
     * is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(passCopyright);
        dest.writeString(aid);
        dest.writeString(tvid);
        dest.writeString(histroy);
        dest.writeString(title);
        dest.writeString(collection_id);
        dest.writeString(channel_id);
        dest.writeString(program_id);
        dest.writeString(boss);
        dest.writeString(ctype);
        dest.writeString(pListId);
        dest.writeInt(pageNumber);
        dest.writeString(episodeMark);
        dest.writeString(episodeOrder);
        dest.writeString(episodeOrderText);
        dest.writeInt(uvt);
        dest.writeInt(auth);
        dest.writeString(lockIcon);
    }

    /**
     * Builds a log line from the fields; ctype is not included.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("aid=" + aid + ",");
        stringBuffer.append("tvid=" + tvid + ",");
        stringBuffer.append("histroy=" + histroy + ",");
        stringBuffer.append("title=" + title + ",");
        stringBuffer.append("collection_id=" + collection_id + ",");
        stringBuffer.append("channel_id=" + channel_id + ",");
        stringBuffer.append("program_id=" + program_id + ",");
        stringBuffer.append("boss=" + boss + ",");
        stringBuffer.append("passCopyright=" + passCopyright);
        stringBuffer.append("pListId=" + pListId);
        stringBuffer.append("pageNumber=" + pageNumber);
        stringBuffer.append("episodeMark=" + episodeMark);
        stringBuffer.append("episodeOrder=" + episodeOrder);
        stringBuffer.append("episodeOrderText=" + episodeOrderText);
        stringBuffer.append("uvt=" + uvt);
        stringBuffer.append("auth=" + auth);
        stringBuffer.append("lockIcon=" + lockIcon);
        return stringBuffer.toString();
    }
}
