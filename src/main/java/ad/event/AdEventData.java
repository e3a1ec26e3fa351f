/*
 * Immutable record of one ad event, holding a source, name, ad category, extra map, value and
 * detail, built only through the nested Builder. The private constructor copies every builder
 * field, so any field left unset on the builder ends up null here despite the field initializers.
 */
package ad.event;

import android.text.TextUtils;

import com.norvabex.sspsdk.constant.AdType;

import java.util.Map;

public class AdEventData {
    String source = "";
    String name = "";
    AdType category = AdType.UNKNOW;
    Map<String, Object> extras;
    String value;
    String detail;

    private AdEventData(Builder builder) {
        source = builder.source;
        name = builder.name;
        // When no name was given, the category's name stands in, so a builder with an empty name
        // must have a category set.
        if (TextUtils.isEmpty(name)) {
            name = builder.category.getName();
        }
        category = builder.category;
        extras = builder.extras;
        value = builder.value;
        detail = builder.detail;
    }

    /**
     * Each setter returns the same builder so calls can chain; build() may be called again after
     * further setters.
     */
    public static final class Builder {
        private String source;
        private String name;
        private AdType category;
        private Map<String, Object> extras;
        private String value;
        private String detail;

        public Builder setCategory(AdType val) {
            category = val;
            return this;
        }

        public Builder setSource(String val) {
            source = val;
            return this;
        }

        public Builder setExtras(Map<String, Object> val) {
            extras = val;
            return this;
        }

        public AdEventData build() {
            return new AdEventData(this);
        }

        public Builder setName(String val) {
            name = val;
            return this;
        }

        public Builder setValue(String val) {
            value = val;
            return this;
        }

        public Builder setDetail(String val) {
            detail = val;
            return this;
        }
    }
}
