/*
 * Describes one top menu entry (page id, title, type, images, flags and an ext JSON string) and
 * carries it between Android components as a Parcelable. setExt, also used by the longest
 * constructor, parses ext's normal_icon object into the light and dark icon fields, so those
 * follow ext after such calls. The Parcel constructor and writeToParcel must handle fields in the
 * same order. equals and hashCode use the same eight fields and leave out subtitle, pic, cid,
 * flags and enabled.
 */
package com.galrivan.iv.home.module;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class TopMenu implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this and the protected Parcel constructor;
     * TopMenuCompat declares its own CREATOR.
     */
    public static final Creator<TopMenu> CREATOR = new Creator<TopMenu>() {
        @Override
        public TopMenu createFromParcel(Parcel in) {
            return new TopMenu(in);
        }

        @Override
        public TopMenu[] newArray(int size) {
            return new TopMenu[size];
        }
    };
    private String block;
    private String cid;
    /**
     * Starts true and stays true unless setEnabled changes it or a Parcel written on API 29 or
     * later carries false.
     */
    private boolean enabled = true;
    private String ext;
    private List<String> flags;
    private String normalIconDark;
    private String normalIconLight;
    private String pageId;
    private String pageTitle;
    private String pic;
    private String rpage;
    private String subtitle;
    private int type;

    public TopMenu() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on one side only
     * shifts every later read. Icons are read as stored, not re-parsed from ext.
     */
    protected TopMenu(Parcel in) {
        this.pageId = in.readString();
        this.pageTitle = in.readString();
        // The boolean is present only on Q (API 29) or later, matching the same check in
        // writeToParcel; below that, enabled keeps its default true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.enabled = in.readBoolean();
        }
        this.subtitle = in.readString();
        this.type = in.readInt();
        this.rpage = in.readString();
        this.pic = in.readString();
        this.cid = in.readString();
        this.flags = in.createStringArrayList();
        this.block = in.readString();
        this.ext = in.readString();
        this.normalIconLight = in.readString();
        this.normalIconDark = in.readString();
    }

    /**
     * Copies each field through the getters; a null source leaves a default instance. If that is a
     * TopMenuCompat, its overridden getCid returns the rpage fallback, so the copy stores that
     * fallback as its own cid.
     */
    public TopMenu(TopMenu that) {
        if (that != null) {
            this.pageId = that.getPageId();
            this.pageTitle = that.getPageTitle();
            this.enabled = that.isEnabled();
            this.subtitle = that.getSubtitle();
            this.type = that.getType();
            this.rpage = that.getRpage();
            this.pic = that.getPic();
            this.cid = that.getCid();
            // A new list, so later changes to either flags list do not reach the other; the
            // strings themselves are shared.
            this.flags = that.flags == null ? null : new ArrayList<>(that.flags);
            this.block = that.getBlock();
            this.ext = that.getExt();
            this.normalIconLight = that.getNormalIconLight();
            this.normalIconDark = that.getNormalIconDark();
        }
    }

    /**
     * The shorter constructors chain down and fill in type 0 and null pic, cid, flags and ext;
     * setExt(null) then leaves both icons as empty strings.
     */
    public TopMenu(String pageId, String pageTitle, String rpage) {
        this(pageId, pageTitle, rpage, 0);
    }

    public TopMenu(String pageId, String pageTitle, String rpage, int type) {
        this(pageId, pageTitle, rpage, type, null);
    }

    public TopMenu(String pageId, String pageTitle, String rpage, int type, String pic) {
        this(pageId, pageTitle, rpage, type, pic, null);
    }

    public TopMenu(String pageId, String pageTitle, String rpage, int type, String pic, String cid) {
        this(pageId, pageTitle, rpage, type, pic, cid, null);
    }

    public TopMenu(String pageId, String pageTitle, String rpage, int type, String pic,
                   String cid, List<String> flags) {
        this(pageId, pageTitle, rpage, type, pic, cid, flags, null);
    }

    public TopMenu(String pageId, String pageTitle, String rpage, int type, String pic,
                   String cid, List<String> flags, String ext) {
        this.pageId = pageId;
        this.pageTitle = pageTitle;
        this.type = type;
        this.rpage = rpage;
        this.pic = pic;
        this.cid = cid;
        this.flags = flags;
        // Goes through setExt so the icon fields are derived from ext; assigning the field
        // directly would leave them null.
        this.setExt(ext);
    }

    // Reads the light and dark normal icon URLs from the "normal_icon" object of the ext JSON
    private void parseNormalIcon(String ext) {
        // Cleared first so any early return or parse failure leaves empty strings rather than
        // icons from an older ext.
        normalIconLight = "";
        normalIconDark = "";
        if (TextUtils.isEmpty(ext)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(ext);
            JSONObject jsonObject = json.optJSONObject("normal_icon");
            if (jsonObject == null) {
                return;
            }

            // optString gives an empty string for a missing key; for ext
            // {"normal_icon":{"light":"a"}} light becomes a and dark stays empty.
            normalIconLight = jsonObject.optString("light");
            normalIconDark = jsonObject.optString("dark");
        } catch (Exception e) {

        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setExt(String ext) {
        this.ext = ext;
        parseNormalIcon(ext);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getBlock() {
        return block;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCid() {
        return cid;
    }

    /**
     * TextUtils.equals treats two nulls as equal; entries differing only in subtitle, pic, cid,
     * flags or enabled count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TopMenu topMenu = (TopMenu) o;

        if (!TextUtils.equals(pageId, topMenu.pageId)) { return false; }
        if (!TextUtils.equals(pageTitle, topMenu.pageTitle)) { return false; }
        if (type != topMenu.type) { return false; }
        if (!TextUtils.equals(block, topMenu.block)) { return false; }
        if (!TextUtils.equals(ext, topMenu.ext)) { return false; }
        if (!TextUtils.equals(normalIconLight, topMenu.normalIconLight)) { return false; }
        if (!TextUtils.equals(normalIconDark, topMenu.normalIconDark)) { return false; }
        return TextUtils.equals(rpage, topMenu.rpage);
    }

    /**
     * Hashes exactly the fields equals compares, so equal menus give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pageId, pageTitle, type, block, ext, normalIconLight, normalIconDark, rpage);
    }

    public String getExt() {
        return ext;
    }

    public List<String> getFlags() {
        return flags;
    }

    public String getNormalIconDark() {
        return normalIconDark;
    }

    public String getNormalIconLight() {
        return normalIconLight;
    }

    @Override
    public String toString() {
        return "TopMenu{" +
                "pageId='" + pageId + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", type=" + type +
                ", rpage='" + rpage + '\'' +
                ", pic='" + pic + '\'' +
                ", cid='" + cid + '\'' +
                ", flags=" + flags + '\'' +
                ", block='" + block + '\'' +
                ", ext='" + ext + '\'' +
                ", normalIconLight='" + normalIconLight + '\'' +
                ", normalIconDark='" + normalIconDark + '}';
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPic() {
        return pic;
    }

    /**
     * The flags parameter is Parcelable's write flags and is not written; this.flags is. Order
     * must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageId);
        dest.writeString(this.pageTitle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(enabled);
        }
        dest.writeString(this.subtitle);
        dest.writeInt(this.type);
        dest.writeString(this.rpage);
        dest.writeString(this.pic);
        dest.writeString(this.cid);
        dest.writeStringList(this.flags);
        dest.writeString(this.block);
        dest.writeString(this.ext);
        dest.writeString(this.normalIconLight);
        dest.writeString(this.normalIconDark);
    }

    public String getRpage() {
        return rpage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }
}
