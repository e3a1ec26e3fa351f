/*
 * Deprecated model of a content category: an id string, a name, a numeric _id, leaf categories, a
 * page number and a sort order, plus integer index constants. The id string can carry
 * comma-separated parts after its first value. Both setCategoryId overloads use the regex p to
 * find the first such part and replace it, or append when there is none. The two-argument
 * constructor passes the id through setCategoryId(0) before parsing _id from it, while the other
 * constructors take _id as given.
 */
package org.velreren.android.corejar.model;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.logging.Logger2;

@Deprecated
public class Category implements Serializable {
    public static final int CATEGORY_INDEX_1080P = 1014;
    public static final int CATEGORY_INDEX_3D = 10;
    public static final int CATEGORY_INDEX_AD = 20;
    public static final int CATEGORY_INDEX_APP_RECOMMEND = -102;
    public static final int CATEGORY_INDEX_BIG_HEAD = 1025;
    public static final int CATEGORY_INDEX_BILLBOARD = 8192;
    public static final int CATEGORY_INDEX_BOTTOM_TIPS_ID = 1001;
    public static final int CATEGORY_INDEX_CAR = 26;
    public static final int CATEGORY_INDEX_CHILD = 15;
    public static final int CATEGORY_INDEX_COMIC = 4;
    public static final int CATEGORY_INDEX_DOCUMENTARY = 3;
    public static final int CATEGORY_INDEX_DOLBY = 1015;
    public static final int CATEGORY_INDEX_ECONOMIC = 24;
    public static final int CATEGORY_INDEX_EDUCATION = 12;
    public static final int CATEGORY_INDEX_ENT = 7;
    public static final int CATEGORY_INDEX_FASHION = 13;
    public static final int CATEGORY_INDEX_FASHION_VARIETY = 14;
    public static final int CATEGORY_INDEX_FILM_NEWS = 8202;
    public static final int CATEGORY_INDEX_FUNNY = 22;
    public static final int CATEGORY_INDEX_GAME = 8;
    public static final int CATEGORY_INDEX_GAME_HOME_PAGE = -101;
    public static final int CATEGORY_INDEX_GPS = 1023;
    public static final int CATEGORY_INDEX_GUESS = 8194;
    public static final int CATEGORY_INDEX_HEALTHY = 32;
    public static final int CATEGORY_INDEX_HOTSPOT = 8196;
    public static final int CATEGORY_INDEX_HOT_SPOT = 8193;
    public static final int CATEGORY_INDEX_ID = 0;
    public static final int CATEGORY_INDEX_INFANT = 29;
    public static final int CATEGORY_INDEX_INFORMATION = 25;
    public static final int CATEGORY_INDEX_LIFE = 21;
    public static final int CATEGORY_INDEX_LIVE = 1017;
    public static final int CATEGORY_INDEX_LOVE = 8195;
    public static final int CATEGORY_INDEX_MICROFILM = 16;
    public static final int CATEGORY_INDEX_MOIVE = 1;
    public static final int CATEGORY_INDEX_MUSIC = 5;
    public static final int CATEGORY_INDEX_NEW = 4998;
    public static final int CATEGORY_INDEX_OLYMPUS = 18;
    public static final int CATEGORY_INDEX_OPENCOURSES = 11;
    public static final int CATEGORY_INDEX_ORIGINAL = 27;
    public static final int CATEGORY_INDEX_OTHER = 97;
    public static final int CATEGORY_INDEX_PICSUU = 1012;
    public static final int CATEGORY_INDEX_QIYI = 102;
    public static final int CATEGORY_INDEX_READ = 8204;
    public static final int CATEGORY_INDEX_SPORTS = 17;
    public static final int CATEGORY_INDEX_SUBSCRIBE = 1024;
    public static final int CATEGORY_INDEX_SUPERHD = -2;
    public static final int CATEGORY_INDEX_TALK_SHOW = 31;
    public static final int CATEGORY_INDEX_TECHNOLOGY = 30;
    public static final int CATEGORY_INDEX_TEST = 99;
    public static final int CATEGORY_INDEX_TICKET = -100;
    public static final int CATEGORY_INDEX_TRAILERS = 10;
    public static final int CATEGORY_INDEX_TRAVEL = 9;
    public static final int CATEGORY_INDEX_TV = 2;
    public static final int CATEGORY_INDEX_VARIETY = 6;
    public static final int CATEGORY_INDEX_VIPHOME = 94;
    public static final int CATEGORY_INDEX_VR = 1027;
    public static final int CATEGORY_INDEX_WAR = 28;
    public static final int CATEGORY_INDEX_WELFARE = 33;
    public static final int CATEGORY_INDEX_WHOLE_MOVIE = 8191;
    /**
     * Matches a comma followed by one or more letters, digits, spaces, '|', '~' or '-'. Inside a
     * character class '|' is a literal, and a comma is not in the class, so each match stops at
     * the next comma: in "2,4,5" the first match is ",4".
     */
    protected Pattern p = Pattern.compile(",[0-9a-zA-Z| |\\~|\\-]+");
    public int _id;
    public String mCategoryId;
    public String mCategoryName;
    /**
     * Only the four-argument constructor sets this; the other constructors leave it "".
     */
    public String mLeafCategories = "";
    public String mPageNo;
    @Deprecated
    public String mSort;

    /**
     * Calling setCategoryId(0) removes the first comma part, so "2,4,5" becomes "2,5" before _id
     * is parsed; an id with no comma part is unchanged. -1 is passed to StringUtils2.parseInt as
     * its fallback argument.
     */
    public Category(String categoryId, String categoryName) {
        mSort = "0";
        mPageNo = "1";
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        setCategoryId(0);
        _id = StringUtils2.parseInt(this.mCategoryId, -1);
    }

    /**
     * An append_id of 0 inserts nothing. So it deletes the first matched part when there is one,
     * and changes nothing otherwise.
     */
    public void setCategoryId(int append_id) {
        // Pattern.matcher throws NullPointerException on null input, so mCategoryId must be
        // non-null here.
        Matcher m = this.p.matcher(this.mCategoryId);
        if (m.find()) {
            // Only the first occurrence of the matched text is changed. For
            // example "2,4,5" with 7 becomes "2,7,5".
            this.mCategoryId = this.mCategoryId.substring(0, m.start()) + (append_id != 0 ? "," + append_id : "") + this.mCategoryId.substring(m.end());
            return;
        }
        // Runs only when there is no comma part. For example "2" with 7 gives "2,7", and with 0
        // stays "2".
        this.mCategoryId += append_id != 0 ? "," + append_id : "";
    }

    /**
     * Does not call setCategoryId, so the id string is kept exactly as given and _id is the passed
     * value rather than being parsed.
     */
    public Category(String categoryId, String categoryName, int id) {
        mSort = "0";
        mPageNo = "1";
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this._id = id;
    }

    /**
     * Joins the ids into one suffix such as ",7,8", which replaces only the first matched part:
     * "2,4,5" becomes "2,7,8,5" and "2" becomes "2,7,8". When StringUtils2.isEmpty reports the
     * array empty, nothing changes.
     */
    public void setCategoryId(String[] ids) {
        if (!StringUtils2.isEmpty(ids)) {
            Logger2.debug("dragon", "setCategoryId start 1 this.mCategoryId : ", this.mCategoryId);
            String suffix = "";
            for (String id : ids) {
                suffix = suffix + "," + id;
                Logger2.debug("dragon", "setCategoryId id : ", id);
            }
            Matcher m = this.p.matcher(this.mCategoryId);
            if (m.find()) {
                this.mCategoryId = this.mCategoryId.substring(0, m.start()) + suffix + this.mCategoryId.substring(m.end());
            } else {
                String str = this.mCategoryId;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(suffix);
                this.mCategoryId = stringBuilder.toString();
            }
            Logger2.debug("dragon", "setCategoryId end 1 this.mCategoryId : ", this.mCategoryId);
        }
    }

    public Category(String categoryId, String categoryName, int id, String leafCategories) {
        this.mSort = "0";
        this.mPageNo = "1";
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this._id = id;
        this.mLeafCategories = leafCategories;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public Category setPageNo(String number) {
        this.mPageNo = number;
        return this;
    }

    public Category setSort(String sort) {
        this.mSort = sort;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id::").append(this._id).append(", mCategoryId::").append(this.mCategoryId).append(", name::").append(this.mCategoryName);
        return sb.toString();
    }

    /**
     * Fixed order of id, sort, page; callers read them by position.
     */
    public String[] toStringArray() {
        return new String[]{this.mCategoryId, this.mSort, this.mPageNo};
    }
}
