/*
 * One span of a Meta's rich text. Its content can depend on the theme: a cloud icon by dn, or a
 * light or dark URL, is used in preference, with the first parsed content kept as the fallback.
 * When the span has no action or events of its own, getAction and getEvent fall back to the parent
 * Meta and then to that Meta's parent Block. The parcel carries content, content_type, action and
 * prefix in that fixed order.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class MetaSpan extends Element {
    public static final Creator<MetaSpan> CREATOR = new Creator<MetaSpan>() {
        @Override
        public MetaSpan createFromParcel(Parcel source) {
            return new MetaSpan(source);
        }

        @Override
        public MetaSpan[] newArray(int size) {
            return new MetaSpan[size];
        }
    };
    private static final long serialVersionUID = 1;
    public String content;
    public String content_type;
    public String prefix;
    public String enable_margin;
    /**
     * Captured once, on the first parse or refresh, before any theme resolution, so it keeps the
     * content as parsed.
     */
    protected transient String original_content;
    private String action;

    public MetaSpan() {}

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    public void afterParser(String cardName) {
        afterParser(cardName, CardContext.getTheme());
    }

    /**
     * The parent's parsing runs first, then content is replaced by its theme-resolved value.
     */
    @Override
    public void afterParser(String tempName, String themeName) {
        super.afterParser(tempName, themeName);
        if (original_content == null) {
            original_content = content;
        }
        content = getRealContent(themeName);
    }

    /**
     * The content is re-resolved before the parent's check, and the returned flag comes only from
     * that check.
     */
    @Override
    public boolean checkAndRefreshTheme(String pageThemeName) {
        boolean update;

        if (original_content == null) {
            original_content = content;
        }
        content = getRealContent(pageThemeName);
        update = super.checkAndRefreshTheme(pageThemeName);
        return update;
    }

    protected MetaSpan(Parcel in) {
        super(in);
        content = in.readString();
        content_type = in.readString();
        action = in.readString();
        prefix = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(content_type);
        dest.writeString(action);
        dest.writeString(prefix);
    }

    /**
     * With no action of its own, it returns the key name "click_event" when the parent Meta's
     * actions contain that key, or failing that when the Meta's parent Block's actions do.
     * Otherwise it returns the span's own action, which may be null or empty.
     */
    public String getAction() {
        if (StringUtils2.isEmpty(action)) {
            if (this.parentNode instanceof Meta) {
                // 如果没有点击事件，则从父级中拿
                if (!CollectionUtils.isMapEmpty(((Meta) this.parentNode).actions)
                        && ((Meta) this.parentNode).actions.containsKey("click_event")) {
                    return "click_event";
                } else {
                    if (((Meta) this.parentNode)
                            .parentNode instanceof Block) {
                        // MetaParent里面没有存储event，则从BlockParent里面获取
                        if (!CollectionUtils.isMapEmpty(((Block) ((Meta) this.parentNode).parentNode).actions)
                                && ((Block) ((Meta) this.parentNode).parentNode).actions.containsKey("click_event")) {
                            return "click_event";
                        }
                    }
                }
            }
        }
        return action;
    }

    public String getOriginAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Falls back only when the span's own actions map is empty; if that map is non-empty but lacks
     * the key, the result is null with no fallback. During the fallback, a Meta holding the key
     * wins; otherwise the Block's map is read, which may also yield null.
     */
    @Override
    public Event getEvent(String key) {
        // 如果当前对象的Event为空，则从父级获取
        Event event;
        if (CollectionUtils.isMapEmpty(actions)) {
            if (!(parentNode instanceof Meta)) {
                return null;
            }
            if (!CollectionUtils.isMapEmpty(((Meta) parentNode).actions)
                    && ((Meta) parentNode).actions.containsKey(key)) {
                event = ((Meta) parentNode).actions.get(key);
                return event;
            }
            if (((Meta) parentNode).parentNode instanceof Block) {
                // MetaParent里面没有存储event，则从BlockParent里面获取
                if (CollectionUtils.isMapEmpty(((Block) ((Meta) parentNode).parentNode).actions)) {
                    return null;
                }
                event = ((Block) ((Meta) parentNode).parentNode).actions.get(key);
                return event;
            } else {
                return null;
            }
        }
        event = actions.get(key);
        return event;
    }

    /**
     * Follows the same steps as Meta's icon resolution without the icon_n lookup: dn first, then
     * modeUrl, then original_content. The early return for an unchanged theme gives back the
     * content already stored.
     */
    protected String getRealContent(String themeName) {
        if (localTheme != null && localTheme.equals(themeName)) {
            return content;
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
        return TextUtils.isEmpty(url) ? original_content : url;
    }

    @Override
    public String toString() {
        return "MetaSpan{" +
                "content='" + content + '\'' +
                ", content_type='" + content_type + '\'' +
                ", action='" + action + '\'' +
                ", prefix='" + prefix + '\'' +
                '}';
    }
}
