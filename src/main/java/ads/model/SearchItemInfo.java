/*
 * Plain data holder for one search result item: name, url, type, icon and extra are fixed by the
 * five-argument constructor, while tag and value start null and are filled in later through their
 * setters.
 */
package ads.model;

public class SearchItemInfo {
    private String extra;
    private String icon;
    private String name;
    private String tag;
    private String type;
    private String url;
    private String value;

    public SearchItemInfo(String name, String url, String type, String icon, String extra) {
        this.name = name;
        this.url = url;
        this.type = type;
        this.icon = icon;
        this.extra = extra;
    }

    public String getUrl() {
        return this.url;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public String getValue() {
        return this.value;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public SearchItemInfo() {
    }
}
