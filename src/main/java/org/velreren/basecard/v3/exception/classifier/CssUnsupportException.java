/*
 * Reports css attributes the client does not yet support, as a subtype of CssDataException. The
 * nested Classifier accepts CardV3CssExceptionBuilder instances tagged exactly css_unsupport_error
 * and adds one filter rule. That rule takes the StyleInfo item from the builder's CssInfo detail
 * and tests it against a fixed table of style names paired with a substring in the style text.
 * newException wraps the caught throwable with the business message.
 */
package org.velreren.basecard.v3.exception.classifier;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.exception.CardV3CssExceptionBuilder;
import org.velreren.basecard.v3.exception.detail.CssInfo;

/**
 * CSS的某个属性客户端还暂不支持
 */
public class CssUnsupportException extends CssDataException {
    /**
     * Only the no-argument constructor uses this text, passing it through CssDataException's
     * message constructor.
     */
    private static final String MESSAGE = "The css attribute does not suppurt now:";

    public CssUnsupportException() {
        super(MESSAGE);
    }

    public CssUnsupportException(String message) {
        super(message);
    }

    public CssUnsupportException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV3CssExceptionBuilder> {

        @Override
        public boolean match(CardV3CssExceptionBuilder builder) {
            return TextUtils.equals("css_unsupport_error", builder.getTag());
        }

        /**
         * Returns true for any of the eight listed pairs. Six style names are paired with
         * text-color, and b22_p_img_mark with text-padding. The first hit returns at once; a name
         * outside the table always yields false.
         */
        protected static boolean match(CssInfo.StyleInfo item) {
            if (match(item, "b74_ichannel_btn", "text-color")) {
                return true;
            }
            if (match(item, "b116_more_btn", "text-color")) {
                return true;
            }
            if (match(item, "mark_icon_b6", "text-color")) {
                return true;
            }
            if (match(item, "b9_video_btn", "text-color")) {
                return true;
            }
            if (match(item, "b95_unusedcoupon_meta", "text-color")) {
                return true;
            }
                if (match(item, "b9_video_m1", "text-color")) {
                return true;
            }
            if (match(item, "b22_p_img_mark", "text-padding")) {
                return true;
            }
            if (match(item, "b163_meta_ld", " align")) {
                    return true;
            }
            return false;
        }

        protected static boolean match(CssInfo.StyleInfo item, String name, String content) {
            // The name comparison is exact and the content test is a substring search; for example
            // b9_video_btn with text text-color:#fff matches, while a null or empty text never
            // does.
            return TextUtils.equals(item.name, name) && !TextUtils.isEmpty(item.text) && item.text.contains(content);
        }

        @Override
        protected List<FilterRule<CardV3CssExceptionBuilder>> initFilterRules() {
            FilterRule<CardV3CssExceptionBuilder> rule = new FilterRule<>();
            rule.filter(new FilterPattern<CardV3CssExceptionBuilder>() {
                @Override
                public boolean match(CardV3CssExceptionBuilder builder) {
                    CssInfo cssInfo = builder.getDetail();
                    // With no detail or no item, the pattern returns false.
                    if (cssInfo != null) {
                        CssInfo.StyleInfo item = cssInfo.getItem();
                        if (item != null) {
                            // Classifier qualification is needed because, inside this anonymous
                            // class, match would otherwise resolve only to the pattern's
                            // builder-taking method.
                            return Classifier.match(item);
                        }
                    }
                    return false;
                }
            });
            return Collections.singletonList(rule);
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String bizMessage) {
            return new CssUnsupportException(throwable).setBizMessage(bizMessage);
        }
    }
}
