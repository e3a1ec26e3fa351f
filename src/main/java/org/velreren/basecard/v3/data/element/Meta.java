/*
 * A parsed element that holds text, optional rich spans and icon data, and resolves its icon URL
 * for the current theme. afterParser interns icon_class, parses each span and shares equal URL
 * strings through a static LRU cache. It then keeps the parsed URL as the fallback in
 * original_icon_url and stores the theme-specific URL. checkAndRefreshTheme repeats the resolution
 * when the page theme changes and invalidates richText. The parcel constructor must read exactly
 * what writeToParcel writes, in the same order.
 */
package org.velreren.basecard.v3.data.element;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.Space;
import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.unit.Sizing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.screen.PopWrapLauncher;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.style.Style;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.context.utils.DynamicIconResolver;

/**
 * 基础类
 */
public class Meta extends Element implements Cloneable {
    private static final String TAG = "Meta";
    private static final long serialVersionUID = 1;
    /**
     * Maps a URL to itself, so Meta objects parsed with equal URL strings end up holding one
     * shared instance; it holds at most 128 entries and is emptied on low memory.
     */
    private static final LruCache<String, String> ICON_URL_CACHE = new LruCache<>(128);

    /**
     * 用于监听系统内存不足，主动清理 `ICON_URL_CACHE`
     */
    private static ComponentCallbacks sComponentCallbacks;

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
    public transient CharSequence meta;
    public String text;
    public String extra_type;
    /**
     * Written as a count followed by key/value pairs; a null map is written with count 0 and is
     * read back as an empty map.
     */
    public Map<String, String> extra_attrs;

    public String icon_class;
    public String icon_name;
    /**
     * The icon url.
     */
    protected String icon_url;
    /**
     * The original icon url.
     */
    protected transient String original_icon_url;
    /**
     * 图标名称
     */
    @SerializedName(alternate = {"n"}, value = "icon_n")
    public String icon_n;

    /**
     * icon position <br/>
     * {@link org.velreren.basecard.v3.data.element.ImageElement#ICON_POS_PREFIX} <br/>
     * or, {@link org.velreren.basecard.v3.data.element.ImageElement#ICON_POS_POSTFIX}
     */
    public int icon_pos;

    /**
     * @deprecated please use {@link Meta#icon_styles} instead.
     */
    @Deprecated
    public transient Style icon_style;

    public transient RichText richText;

    /**
     * The theme for which richText was last kept; a different theme in checkAndRefreshTheme clears
     * richText.
     */
    private transient String localThemeTmp;

    /**
     * Built lazily by getIconStyleSet and reset by preloadStyleSet; until it is reset, later calls
     * return it whatever theme they pass.
     */
    transient StyleSet iconStyleSet;

    @SerializedName(alternate = {"icon_style"}, value = "icon_show_control")
    public Map<String, String> icon_styles;

    @SerializedName("spans")
    public List<MetaSpan> metaSpanList;

    /**
     * The callback is registered only when the static field is still null and a context exists, so
     * later constructions skip it.
     */
    public Meta() {
        Context context = CardContext.getContext();
        if (sComponentCallbacks == null && context != null) {
            ((Application) context.getApplicationContext()).registerComponentCallbacks
                    (sComponentCallbacks = new ComponentCallbacks() {
                        @Override
                        public void onConfigurationChanged(Configuration newConfig) {

                        }

                        @Override
                        public void onLowMemory() {
                            ICON_URL_CACHE.evictAll();
                        }
                    });
        }
    }

    @Override
    @Deprecated
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    public void afterParser(String cardName) {
        afterParser(cardName, CardContext.getTheme());
    }

    /**
     * Stores the resolved URL back into icon_url. Because getRealIconUrl returns icon_url directly
     * when the theme has not changed, repeated calls for one theme do no lookups.
     */
    public String getIconUrl() {
        icon_url = getRealIconUrl(Page.PageThemeUtils.getPageThemeName(this));
        return icon_url;
    }

    public String getIconUrl(String tempName) {
        icon_url = getRealIconUrl(tempName);
        return icon_url;
    }

    /**
     * Order matters here. Spans are parsed with the same names, the URL is swapped for its cached
     * instance, and original_icon_url is captured only once, before theme resolution, so it always
     * holds the parsed URL and never a themed one. mIcon is looked up only if it is still unset.
     */
    @Override
    public void afterParser(String tempName, String themeName) {
        super.afterParser(tempName, themeName);
        if (icon_class != null) {
            icon_class = icon_class.intern();
        }
        if (metaSpanList != null) {
            int size = metaSpanList.size();
            for (int i = 0; i < size; i++) {
                metaSpanList.get(i).afterParser(tempName, themeName);
            }
        }
        // Example: when two objects both parse the same URL, the first puts its string into the
        // cache, and the second finds it and replaces its own copy with that instance.
        if (!TextUtils.isEmpty(icon_url)) {
            String tmpUrl = ICON_URL_CACHE.get(icon_url);
            if (TextUtils.isEmpty(tmpUrl)) {
                ICON_URL_CACHE.put(icon_url, icon_url);
            } else {
                icon_url = tmpUrl;
            }
        }
        if (original_icon_url == null) {
            original_icon_url = icon_url;
        }
        setIconUrl(getRealIconUrl(themeName));
        if (mIcon == null) {
            mIcon = CardContext.getIcon(icon_n, themeName);
        }
    }

    /**
     * Re-resolves the icon URL for the page theme and refreshes every span. When spans exist and
     * the theme differs from the last one, richText is dropped so it can be rebuilt from the
     * re-resolved span content. The returned flag comes only from the parent class's check.
     */
    @Override
    public boolean checkAndRefreshTheme(String pageThemeName) {
        boolean update;
        if (original_icon_url == null) {
            original_icon_url = icon_url;
        }
        setIconUrl(getRealIconUrl(pageThemeName));
        if (CollectionUtils.isNotEmpty(metaSpanList) && !TextUtils.equals(localThemeTmp, pageThemeName)) {
            localThemeTmp = pageThemeName;
            richText = null;
        }
        if (metaSpanList != null) {
            int size = metaSpanList.size();
            for (int i = 0; i < size; i++) {
                metaSpanList.get(i).checkAndRefreshTheme(pageThemeName);
            }
        }
        update = super.checkAndRefreshTheme(pageThemeName);
        return update;
    }

    /**
     * Read order is text, extra_type, extra_attrs, icon_class, icon_url, icon_n, icon_pos, spans,
     * styles, icon_styles, matching writeToParcel.
     */
    protected Meta(Parcel in) {
        super(in);
        text = in.readString();
        extra_type = in.readString();
        int len = in.readInt();
        extra_attrs = new HashMap<>(len);
        for (int i = 0; i < len; i++) {
            String k = in.readString();
            String v = in.readString();
            extra_attrs.put(k, v);
        }

        icon_class = in.readString();
        icon_url = in.readString();
        icon_n = in.readString();
        icon_pos = in.readInt();
        metaSpanList = in.createTypedArrayList(MetaSpan.CREATOR);
        len = in.readInt();
        styles = new HashMap<>(len);
        for (int i = 0; i < len; i++) {
            String k = in.readString();
            String v = in.readString();
            styles.put(k, v);
        }
        len = in.readInt();
        icon_styles = new HashMap<>(len);
        for (int i = 0; i < len; i++) {
            String k = in.readString();
            String v = in.readString();
            icon_styles.put(k, v);
        }
    }

    /**
     * When cloning fails, debug builds throw a CardRuntimeException, while other builds log the
     * error and return null, so callers must be ready for null.
     */
    public Meta clone() {
        try {
            return (Meta) super.clone();
        } catch (CloneNotSupportedException e) {

            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logError(TAG, e);
                return null;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(extra_type);
        if (extra_attrs == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(extra_attrs.size());
            for (Map.Entry<String, String> attr : extra_attrs.entrySet()) {
                dest.writeString(attr.getKey());
                dest.writeString(attr.getValue());
            }
        }
        dest.writeString(icon_class);
        dest.writeString(icon_url);
        dest.writeString(icon_n);
        dest.writeInt(icon_pos);
        dest.writeTypedList(metaSpanList);
        if (styles == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(styles.size());
            for (Map.Entry<String, String> attr : styles.entrySet()) {
                dest.writeString(attr.getKey());
                dest.writeString(attr.getValue());
            }
        }
        if (icon_styles == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(icon_styles.size());
            for (Map.Entry<String, String> attr : icon_styles.entrySet()) {
                dest.writeString(attr.getKey());
                dest.writeString(attr.getValue());
            }
        }
    }

    /**
     * Copies only the listed fields, and the maps and span list are shared by reference, so
     * changes to them show in both objects. Fields such as original_icon_url, mIcon, richText and
     * icon_name stay at their defaults.
     */
    public Meta copy() {
        Meta copy = new Meta();
        copy.text = this.text;
        copy.extra_type = this.extra_type;
        copy.extra_attrs = this.extra_attrs;
        copy.icon_class = this.icon_class;
        copy.icon_url = this.icon_url;
        copy.icon_n = this.icon_n;
        copy.icon_pos = this.icon_pos;
        copy.metaSpanList = this.metaSpanList;
        copy.styles = this.styles;
        copy.icon_styles = this.icon_styles;
        return copy;
    }

    /**
     * An EXACT width from the element's own style wins. Otherwise, for icon-only content, the
     * icon's EXACT width plus its left and right margins is used: a width of 20 with margins of 4
     * and 6 gives 30, and margins alone give 10. A null theme or a total of 0 yields -2.
     */
    public int getExactWidth(Theme theme) {
        if (theme != null) {
            StyleSet styleSet = getStyleSetV2(theme);
            if (styleSet != null) {
                Width width = styleSet.getWidth();
                if (width != null && width.getAttribute().getUnit() == Sizing.SizeUnit.EXACT) {
                    return width.getSizeInt();
                }
            }
            int w = 0;
            if (isEmptyText()) {
                StyleSet iconStyleSet = getIconStyleSet(theme);
                if (iconStyleSet != null) {
                    Width width = iconStyleSet.getWidth();
                    if (width != null && width.getAttribute().getUnit() == Sizing.SizeUnit.EXACT) {
                        w = width.getSizeInt();
                    }
                    Space margin = iconStyleSet.getMargin();
                    if (margin != null) {
                        w += margin.getLeft() + margin.getRight();
                    }
                }
            }
            if (w > 0) {
                return w;
            }
        }
        // -2 即 WRAP_CONTENT
        return -2;
    }

    private transient DynamicIconResolver.IconInfo mIcon;

    public DynamicIconResolver.IconInfo getIcon() {
        return mIcon;
    }

    /**
     * A null theme falls back to the page theme. The style set is built only while the cached one
     * is null.
     */
    public StyleSet getIconStyleSet(Theme theme) {
        if (theme == null) {
            theme = Page.PageThemeUtils.getPageTheme(this);
        }
        if (iconStyleSet == null && theme != null) {
            iconStyleSet = theme.getStyleSetV2(icon_styles, icon_class);
        }
        return iconStyleSet;
    }

    /**
     * Tries sources in this order: cloud icon by dn, then modeUrl (dark only for the exact name
     * "dark", light for anything else), then the dynamic icon by icon_n, then original_icon_url.
     * localTheme is updated first, so a second call with the same theme returns whatever the
     * caller stored in icon_url. Example: the first call for "dark" returns modeUrl.dark, the
     * caller stores it, and the next call for "dark" returns it without a lookup.
     */
    protected String getRealIconUrl(String themeName) {
        if (localTheme != null && localTheme.equals(themeName)) {
            return icon_url;
        }
        localTheme = themeName;
        String url = null;
        // 云控图标名优先
        if (!StringUtils2.isEmpty(dn)) {
            url = CardContext.getDNIcon(dn, localTheme);
            if (!StringUtils2.isEmpty(url)) {
                return url;
            }
        }
        if (modeUrl != null) {
            if ("dark".equals(themeName)) {
                url = modeUrl.dark;
            } else {
                url = modeUrl.light;
            }
            if (!StringUtils2.isEmpty(url)) {
                return url;
            }
        }
        // 根据图标class查找对应的图标信息
        if (!StringUtils2.isEmpty(icon_n) && CardContext.getContext() != null) {
            url = CardContext.getDynamicIcon(icon_n, localTheme);
        }
        return TextUtils.isEmpty(url) ? original_icon_url : url;
    }

    public void setIconUrl(String url) {
        icon_url = url;
    }

    public String getOriginalIconUrl() {
        return original_icon_url;
    }

    /**
     * Counts as non-empty if it has text or spans, a resolved icon URL, or any icon_n.
     */
    public boolean isEmpty() {
        return isEmptyText() && TextUtils.isEmpty(getIconUrl()) && !isSvgIconRes();
    }

    public boolean isEmptyText() {
        return TextUtils.isEmpty(text) && CollectionUtils.isCollectionEmpty(metaSpanList);
    }

    public boolean isSvgIconRes() {
        return !TextUtils.isEmpty(icon_n);
    }

    public boolean isLottieIcon() {
        return isLottieIconUrl() || isLottieIconRes();
    }

    /**
     * The suffix starts at the first dot anywhere in the URL. For "anim.json" it is ".json", which
     * gives true; for "pack.zip" it contains ".zip", which also gives true.
     */
    public boolean isLottieIconUrl() {
        String iconUrl = getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            return false;
        }
        String suffix = "";
        int offset = iconUrl.indexOf(".");
        if (offset > -1) {
            suffix = iconUrl.substring(offset);
        }
        if (!TextUtils.isEmpty(suffix)) {
            if (suffix.startsWith(".json")) {
                return true;
            }
            if (suffix.contains(".zip")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the looked-up icon has a Lottie resource and its name matches the cloud
     * switch list for SVG support.
     */
    public boolean isLottieIconRes() {
        if (mIcon == null) return false;
        if (mIcon.lottieRes == null) return false;
        return CardSwitch.matchesCloudSwitch(CardSwitch.CloudSwitch.CARD_SVG_SUPPORT_LIST,
                mIcon.name);
    }

    /**
     * True when the looked-up icon has a CSS resource, unless the app is the HD package.
     */
    public boolean isCssIconRes() {
        if (mIcon == null) return false;
        if (mIcon.cssRes == null) return false;
        if (PopWrapLauncher.isHdPackage()) return false;
        return true;

    }

    /**
     * The icon style is cleared and rebuilt for this theme before its initialisation runs.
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
