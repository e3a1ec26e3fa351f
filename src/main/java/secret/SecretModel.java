/*
 * Describes one tunable setting as read from the JSON asset: its key, declared type, list of
 * allowed values, default, and flags for release use and restart. SecretManager compares stored
 * strings against the allowed values and falls back to getDefaultValue, which supplies a
 * type-based value when no default is given.
 */
package secret;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

public class SecretModel {
    /**
     * The typed defaults below match the fallbacks that getDefaultValue returns as strings.
     */
    public static final String TYPE_BOOLEAN = "boolean";
    public static final boolean TYPE_BOOLEAN_DEFAULT_VALUE = false;
    public static final String TYPE_INT = "int";
    public static final int TYPE_INT_DEFAULT_VALUE = -1;
    public static final String TYPE_STRING = "string";
    public static final String TYPE_STRING_DEFAULT_VALUE = "Gala-Release";
    private String defaultValue;
    private String desc;
    /**
     * When true, SecretManager reads the stored value even outside test mode, and filterData keeps
     * the model.
     */
    private boolean isRelease;
    private boolean isRestart;
    private String key;
    private String type;
    /**
     * Allowed values. The first one is the value that counts as on for on/off settings, and
     * getPropString rejects stored strings not listed here.
     */
    private List<String> value;

    public String getDefaultValue() {
        // When StringUtils.isEmpty reports no explicit default, one is chosen by type. For
        // example, a model of type "int" with no default returns "-1", which getPropInt then
        // parses; an unknown type gives an empty string.
        if (!StringUtils.isEmpty(this.defaultValue)) {
            return this.defaultValue;
        }
        if ("boolean".equals(this.type)) {
            return String.valueOf(false);
        }
        if ("string".equals(this.type)) {
            return "Gala-Release";
        }
        return "int".equals(this.type) ? String.valueOf(-1) : "";
    }

    public String getDesc() {
        return this.desc;
    }

    public String getKey() {
        return this.key;
    }

    public String getType() {
        return this.type;
    }

    public List<String> getValue() {
        return this.value;
    }

    public boolean isRelease() {
        return this.isRelease;
    }

    public boolean isRestart() {
        return this.isRestart;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRelease(boolean release) {
        this.isRelease = release;
    }

    public void setRestart(boolean restart) {
        this.isRestart = restart;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SecretModel{key='" + this.key + '\'' + ", value=" + this.value + ", defaultValue='" + this.defaultValue + '\'' + ", desc='" + this.desc + '\'' + ", type='" + this.type + '\'' + ", isRestart=" + this.isRestart + ", isRelease=" + this.isRelease + '}';
    }
}
