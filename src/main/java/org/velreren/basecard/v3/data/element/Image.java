/*
 * Describes an image element whose displayed URL is resolved per theme. After Gson parsing,
 * afterParser keeps the parsed url as originalUrl and replaces url with the result of
 * getRealIconUrl for the theme. It then applies an optional width:height ratio to the item style.
 * getUrl and checkAndRefreshTheme resolve url again when the theme changes, with the last theme
 * cached in localTheme. Marks are refreshed alongside, and both mark maps cross the parcel as
 * explicit counts followed by entries.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.error.ErrorReporter;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.css.Height;
import com.velreren.qyui.style.css.Width;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkStatusUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.context.utils.DynamicIconResolver;

public class Image extends Element {

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    /**
     * 解析后图片地址
     */
    public String url;
    @SerializedName("url_wifi")
    public String urlWifi;
    @Deprecated
    public transient int n;
    public Map<String, Mark> marks;
    /**
     * Each key maps to a list of marks, which is parcelled as a typed list after the key.
     */
    @SerializedName("click_marks")
    public Map<String, List<Mark>> clickMarks;

    @SerializedName("icon_n")
    private String icon_n;

    /**
     * 默认图
     */
    public int default_image;

    /**
     * 原始地址,解析结果为空时使用该地址
     */
    public transient String originalUrl;

    /**
     * 实际用来请求的地址
     */
    public transient String actualRequestUrl;

    public transient String icon_n_text;
    public transient String icon_n_style;

    public Image() {
    }

    @Override
    public void afterParser() {
        // Uses the fixed block theme name "CARD_BASE_NAME"; the one-argument overload then
        // supplies the current CardContext theme as the element theme.
        afterParser("CARD_BASE_NAME");
    }

    /**
     * Reads in the order writeToParcel writes. A null map is written as count 0, so it comes back
     * as an empty HashMap rather than null.
     */
    protected Image(Parcel in) {
        super(in);
        url = in.readString();
        urlWifi = in.readString();
        n = in.readInt();
        icon_n = in.readString();
        int len = in.readInt();
        marks = new HashMap<>(len);
        for (int i = 0; i < len; i++) {
            String key = in.readString();
            Mark mark = in.readParcelable(Mark.class.getClassLoader());
            marks.put(key, mark);
        }
        
        int clickLen = in.readInt();
        clickMarks = new HashMap<>(clickLen);
        for (int i = 0; i < clickLen; i++) {
            String key = in.readString();
            List<Mark> clickMarkList = in.createTypedArrayList(Mark.CREATOR);
            clickMarks.put(key, clickMarkList);
        }
        default_image = in.readInt();
    }

    @Override
    public void afterParser(String blockThemeName) {
        afterParser(blockThemeName, CardContext.getTheme());
    }

    @Override
    public void afterParser(String blockThemeName, String elementThemeName) {
        // Captured only on the first call, before url is overwritten, so later resolutions can
        // still fall back to the parsed address.
        if (originalUrl == null)
            originalUrl = url;
        url = getRealIconUrl(elementThemeName);

        super.afterParser(blockThemeName, elementThemeName);

        if (show_control != null) {
            String ratio = show_control.ratio;
            if (ratio != null) {
                // The ratio is "width:height"; anything that does not split into exactly two parts
                // is ignored. An unparsable part becomes -1, which fails the positivity check
                // below.
                String[] strings = ratio.split(":");
                if (strings.length == 2) {
                    float width = StringUtils.toFloat(strings[0], -1.0F);
                    float height = StringUtils.toFloat(strings[1], -1.0F);
                    if (this.itemStyleSet != null) {
                        // Cloned under the same CSS name, so the derived width and height go into
                        // a copy rather than into the style set object held before.
                        this.itemStyleSet = this.itemStyleSet.clone(itemStyleSet.getCssName());
                        Width w = this.itemStyleSet.getWidth();
                        Height h = this.itemStyleSet.getHeight();
                        // Only missing dimensions are filled. For "16:9" the width becomes
                        // (16/9)*100, about 177.78vw, and the height (9/16)*100 = 56.25vh.
                        if (height > 0.0F && width > 0.0F) {
                            if (w == null) {
                                Width.Companion.obtainParser().resolveStyle(this.itemStyleSet, null, "width", (String.valueOf((width / height) * 100.0F) + "vw"));
                            }

                            if (h == null) {
                                Height.obtainParser().resolveStyle(this.itemStyleSet, null, "height", (String.valueOf((height / width) * 100.0F) + "vh"));
                            }
                        }
                    }
                }
            }
        }
        // An empty Wi-Fi address becomes null, so the null check in getUrl skips it.
        if (StringUtils.isEmpty(urlWifi)) {
            urlWifi = null;
        }
    }

    @Override
    public boolean checkAndRefreshTheme(String theme) {
        url = getRealIconUrl(theme);
        if (marks != null) {
            for (Map.Entry<String, Mark> entry: marks.entrySet()) {
                Mark m = entry.getValue();
                if (m != null) {
                    m.checkAndRefreshTheme(theme);
                }
            }
        }
        
        if (clickMarks != null) {
            for (Map.Entry<String, List<Mark>> markEntry : clickMarks.entrySet()) {
                List<Mark> markList = markEntry.getValue();
                if (CollectionUtils.isCollectionEmpty(markList)) {
                    continue;
                }
                for (Mark mark : markList) {
                    mark.checkAndRefreshTheme(theme);
                }
            }
        }
        return super.checkAndRefreshTheme(theme);
    }

    public String getIconId() {
        return icon_n;
    }

    protected String getRealIconUrl(String theme) {
        // Returns url unchanged when the theme matches the one last resolved; otherwise it records
        // the new theme, so a repeat call with that theme is answered from url.
        if (localTheme != null && localTheme.equals(theme)) {
            return url;
        }
        localTheme = theme;

        String url = null;
        // A non-empty icon from dn wins outright and skips every later rule.
        if (!StringUtils.isEmpty(dn)) {
            url = CardContext.getDNIcon(dn, localTheme);
            if (!StringUtils.isEmpty(url)) {
                return url;
            }
        }

        // Picks the dark address for theme "dark" and the light one for any other theme, including
        // null.
        if (modeUrl != null) {
            if ("dark".equals(theme)) {
                url = modeUrl.dark;
            } else {
                url = modeUrl.light;
            }
        }

        // When a context exists, the dynamic icon for icon_n replaces the modeUrl choice even if
        // it comes back empty; in that case the fallbacks below apply.
        if (!StringUtils.isEmpty(icon_n) && CardContext.getContext() != null) {
            url = CardContext.getDynamicIcon(icon_n, theme);
        }

        // Fallback order: first the originally parsed address, then whatever url currently holds.
        if (TextUtils.isEmpty(url)) {
            url = originalUrl;
        }

        if (TextUtils.isEmpty(url)) {
            url = this.url;
        }

        return url;
    }

    public String getUrl() {
        // On Wi-Fi the Wi-Fi address is returned as is, without theme resolution and without
        // updating url.
        if (urlWifi != null && NetworkStatusUtils.isWifi(CardContext.currentNetwork())) {
            return urlWifi;
        }
        
        String theme = Page.PageThemeUtils.getPageThemeName(this);
        url = getRealIconUrl(theme);
        return url;
    }

    public boolean isEmpty() {
        // Calls getUrl, so checking emptiness may also resolve url again and update it.
        return TextUtils.isEmpty(getUrl()) && TextUtils.isEmpty(item_class) && this.background == null;
    }

    public boolean isHasMarks() {
        return !CollectionUtils.isMapEmpty(marks) || !CollectionUtils.isMapEmpty(clickMarks);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 解析icon对应的style,word,style设置给item_class走样式
     */
    protected void preloadIconText(String theme) {
        // Needs an icon id and a context; the icon's extra JSON supplies "style" and "word".
        // getString throws when a key is missing, so a missing "style" leaves both fields
        // unchanged and the error is reported.
        if (!StringUtils.isEmpty(icon_n) && CardContext.getContext() != null) {
            DynamicIconResolver.IconInfo colorAlpha = CardContext.getIcon(icon_n, theme);
            if (colorAlpha != null && colorAlpha.extra != null) {
                try {
                    icon_n_style = colorAlpha.extra.getString("style");
                    icon_n_text = colorAlpha.extra.getString("word");
                    // A non-empty style replaces item_class.
                    if (!TextUtils.isEmpty(icon_n_style)) {
                        this.item_class = icon_n_style;
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    @Override
    public void preloadStyleSet(Theme theme) {
        String blockTheme = null;
        // A Block item gives its page theme name; otherwise the theme's dark flag picks "dark" or
        // "light". With neither, null is passed.
        if (item instanceof Block) {
            blockTheme = Page.PageThemeUtils.getPageThemeName((Block)item);
        } else if (theme != null) {
            blockTheme = theme.isDarkModel() ? "dark" : "light";
        }

        // Runs before the parent's preload, so any item_class taken from the icon style is already
        // in place when that runs.
        preloadIconText(blockTheme);
        super.preloadStyleSet(theme);
    }

    public void setIconId(String icon_n) {
        this.icon_n = icon_n;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(urlWifi);
        dest.writeInt(n);
        dest.writeString(icon_n);
        // The count is written first so the constructor knows how many key and mark pairs to read.
        if (marks == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(marks.size());
            for (Map.Entry<String, Mark> entry: marks.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        
        if (clickMarks == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(clickMarks.size());
            for (Map.Entry<String, List<Mark>> entry : clickMarks.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        }
        dest.writeInt(default_image);
    }
}
