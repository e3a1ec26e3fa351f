/*
 * Plain data holder with four public string fields and two constructors: one that sets all fields
 * and one that sets none.
 */
package app.model3;

public class ParamItem extends BaseConfig {
    public String key;

    public String value;

    public String extra;

    public String tag;

    public ParamItem(String key, String value, String extra, String tag) {
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.tag = tag;
    }

    public ParamItem() {
    }
}
