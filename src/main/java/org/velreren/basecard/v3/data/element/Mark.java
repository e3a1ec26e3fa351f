/*
 * A badge element, such as a corner or bottom badge, that fills in its own icon URL and text
 * before handing off to the parent class's parsing. afterParser keeps an existing icon_url,
 * otherwise takes img, otherwise a dynamic icon looked up by icon_n for the theme, and copies t
 * into text. getIconUrl can force the dark-theme icon. The parcel constructor and writeToParcel
 * move the badge fields in one fixed order after the parent's data.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;

import app.theme.ThemeRegistry;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.context.utils.DynamicIconResolver;

public class Mark extends Button {
    private static final long serialVersionUID = 1;
    // 左上角
    public static final String MARK_KEY_TL = "lu_mark";
    // 右上角
    public static final String MARK_KEY_TR = "ru_mark";
    // 左下角
    public static final String MARK_KEY_BL = "ld_mark";
    // 封面右下角
    public static final String MARK_KEY_BR = "rd_mark";
    // 播量下面那个右下角
    public static final String MARK_KEY_BR_2 = "rd_mark_2";
    /**
     * 底部(BB) 区域角标，上标定
     */
    public static final String MARK_KEY_BB = "bt_mark";
    /**
     * 底部 ct区域角标，上标定
     */
    public static final String MARK_KEY_CT = "ct_mark";

    public static final String IGNORE_MARK = "ignore_mark";

    public static final Creator<Mark> CREATOR = new Creator<Mark>() {
        @Override
        public Mark createFromParcel(Parcel source) {
            return new Mark(source);
        }

        @Override
        public Mark[] newArray(int size) {
            return new Mark[size];
        }
    };
    /**
     * afterParser sets these only when the icon comes from the icon_n lookup, by parsing that
     * icon's width and height strings; neither is written to the parcel.
     */
    public int icon_height;
    public int icon_width;

    public String img;

    public String w;
    public String h;
    public int type;

    /**
     * text 背景色
     */
    public String t_bg;

    /**
     * text 字体色
     */
    public String t_color;

    public String r_t;
    public String t;

    public transient String markKey;

    /**
     * True for a fresh object; it travels through the parcel as one byte, 1 for true and 0 for
     * false.
     */
    public boolean effective = true;

    /**
     * 是否新的关注角标
     */
    public boolean isNewQYCMark = false;

    /**
     * 是否禁用超大字体角标变化
     */
    public boolean disable3XL = false;

    /**
     * 是否强制使用暗黑样式图标
     */
    public boolean forceDark = false;

    public Mark() {}

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    public void afterParser(String cardName) {
        afterParser(cardName, CardContext.getTheme());
    }

    /**
     * Runs before the parent's parsing so that icon_url and text are already in place when it
     * runs. An existing icon_url is never replaced. img wins over icon_n. The icon_n lookup is
     * skipped when there is no app context, and it leaves icon_url unchanged when it yields no
     * URL.
     */
    @Override
    public void afterParser(String tempName, String themeName) {
        if (StringUtils2.isEmpty(icon_url)) {
            if (!StringUtils2.isEmpty(img)) {
                icon_url = img;
            } else {
                // 根据图标class查找对应的图标信息
                if (!StringUtils2.isEmpty(icon_n) && CardContext.getContext() != null) {
                    DynamicIconResolver.IconInfo dynamicIcon = CardContext.getDynamicIconV2(icon_n, themeName);
                    if (dynamicIcon != null) {
                        String url = dynamicIcon.url;
                        if (!StringUtils2.isEmpty(url)) {
                            icon_url = url;
                            icon_width = NumberUtils.parseInt(dynamicIcon.width);
                            icon_height = NumberUtils.parseInt(dynamicIcon.height);
                        }
                    }
                }
            }
        }
        // Any non-null t overrides text, including an empty one.
        if (t != null) {
            text = t;
        }
        super.afterParser(tempName, themeName);
    }

    /**
     * With forceDark set, the dark-theme URL is resolved whatever the current theme is; otherwise
     * the stored icon_url is returned as is, without resolving it for the page theme.
     */
    @Override
    public String getIconUrl() {
        if (forceDark) {
            return getIconUrl(ThemeRegistry.DARK_THEME);
        }
        return icon_url;
    }

    /**
     * The stored icon_url is returned when there is no app context, no theme, or the requested
     * theme is the current global theme. For any other theme the result comes only from the icon_n
     * lookup, and icon_url itself is not changed.
     */
    @Override
    public String getIconUrl(String themeName) {
        if (CardContext.getContext() == null || themeName == null || themeName.equals(CardContext.getTheme())) {
            return icon_url;
        }
        return CardContext.getDynamicIcon(icon_n, themeName);
    }

    @Override
    public boolean checkAndRefreshTheme(final String pageThemeName) {
        return super.checkAndRefreshTheme(pageThemeName);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the parent's data, so any
     * change on one side must be made on the other.
     */
    protected Mark(Parcel in) {
        super(in);
        icon_n = in.readString();
        t = in.readString();
        r_t = in.readString();
        img = in.readString();
        w = in.readString();
        h = in.readString();
        type = in.readInt();
        t_bg = in.readString();
        t_color = in.readString();
        effective = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon_n);
        dest.writeString(t);
        dest.writeString(r_t);
        dest.writeString(img);
        dest.writeString(w);
        dest.writeString(h);
        dest.writeInt(type);
        dest.writeString(t_bg);
        dest.writeString(t_color);
        dest.writeByte(effective ? (byte) 1 : (byte) 0);
    }

    /**
     * Requires no text, an empty icon URL taken through getIconUrl (so the dark lookup applies
     * under forceDark), and either no background or a background with an empty URL.
     */
    @Override
    public boolean isEmpty() {
        return isEmptyText() && TextUtils.isEmpty(getIconUrl()) && (background == null || TextUtils.isEmpty(background.getUrl()));
    }

    /**
     * The cached icon style is cleared before it is requested, so it is rebuilt for this theme
     * instead of reusing one built for an earlier theme.
     */
    @Override
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        super.preloadStyleSet(theme);
        iconStyleSet = null;
        StyleSet styleSet = getIconStyleSet(theme);
        iconStyleSet = styleSet;
        if (styleSet != null) {
            styleSet.checkInit();
        }
    }
}
