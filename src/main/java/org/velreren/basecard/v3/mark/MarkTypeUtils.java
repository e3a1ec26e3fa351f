/*
 * Turns mark data and its key into the integer view type that MainMarkRegistry and MarkModelFinder
 * dispatch on. Lists map to 8 when non-empty and to -1 otherwise. Single marks are tested in a
 * fixed order: Lottie icon, then type 4 under lu_mark, then CSS, then CSS icon, then the numeric
 * mark type. Within the CSS and plain paths a cloud switch decides whether pure-text and
 * pure-image marks get their own types.
 */
package org.velreren.basecard.v3.mark;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.element.Mark;

public class MarkTypeUtils {
    public static int defineViewType(String markKey, List<Mark> markList) {
        int viewType;
        if (!CollectionUtils.isEmpty(markList)) {
            viewType = 8;
        } else {
            viewType = -1;
        }

        return viewType;
    }

    /**
     * Order matters: a Lottie mark wins over everything, and CSS wins over a CSS icon resource.
     * The mark must be non-null here, because its type is read right after the Lottie check.
     * Example: a mark with item_class set and no icon, image or icon URL, under ct_mark, gives 11
     * with the optimization on and 7 with it off.
     */
    public static int defineViewType(String markKey, Mark mark) {
        int viewType;

        if (isLottieMark(mark)) {
            viewType = 16;
        } else if (mark.type == 4 && "lu_mark".equals(markKey)) {
            viewType = 15;
        } else if (isCssMark(mark)) {
            boolean isOpenMarkLayerOptimize = isOpenMarkLayerOptimize(mark);
            boolean isCenterMark = "ct_mark".equals(markKey);
            if (isOpenMarkLayerOptimize) {
                // Center marks get only a text split; a center mark with an image stays at 7.
                if (isCenterMark) {
                    if (isTextMark(mark)) {
                        viewType = 11;
                    } else {
                        viewType = 7;
                    }
                } else {
                    if (isTextMark(mark)) {
                        viewType = 9;
                    } else if (isImageMark(mark)) {
                        viewType = 10;
                    } else {
                        viewType = 6;
                    }
                }
            } else {
                if (isCenterMark) {
                    viewType = 7;
                } else {
                    viewType = 6;
                }
            }
        } else if (isIconCssMark(mark)) {
            viewType = 17;
        } else {
            // Plain marks: type 6 is a bottom banner, 3 when r_t is empty and 4 otherwise, and
            // type 7 gives 5. Type 3 and all other types share the text/image split, except that
            // type 3 under lu_mark gives 15.
            switch (mark.type) {
                case 6: {
                    if (TextUtils.isEmpty(mark.r_t)) {
                        viewType = 3;
                        break;
                    } else {
                        viewType = 4;
                        break;
                    }
                }
                case 3: {
                    if ("lu_mark".equals(markKey)) {
                        viewType = 15;
                    } else {
                        if (isOpenMarkLayerOptimize(mark)) {
                            if (isTextMark(mark)) {
                                viewType = 13;
                            } else if (isImageMark(mark)) {
                                viewType = 14;
                            } else {
                                viewType = 1;
                            }
                        } else {
                            viewType = 1;
                        }
                    }
                    break;
                }
                case 7:
                    viewType = 5;
                    break;
                default:{

                    if (isOpenMarkLayerOptimize(mark)) {
                        if (isTextMark(mark)) {
                            viewType = 13;
                        } else if (isImageMark(mark)) {
                            viewType = 14;
                        } else {
                            viewType = 1;
                        }
                    } else {//非优化版本
                        viewType = 1;
                    }
                    break;
                }
            }
        }
        return viewType;
    }

    /**
     * A single space counts as blank, as do null and empty strings.
     */
    private static boolean isBlankText(String text) {
        return TextUtils.isEmpty(text) || " ".equals(text);
    }

    public static boolean isCssMark(Mark mark) {
        if (mark == null) {
            return false;
        }

        boolean css = !StringUtils2.isEmpty(mark.item_class) || //自定义css 样式
                !StringUtils2.isEmpty(mark.icon_class) || //自定义css 样式
                mark.styles != null || mark.icon_styles != null;

        return css;
    }

    private static boolean isIconCssMark(Mark mark) {
        return mark != null && mark.isCssIconRes();
    }

    /**
     * A text mark is one with no icon name, image or icon URL; whether any text exists is not
     * checked.
     */
    private static boolean isTextMark(Mark mark) {
        return TextUtils.isEmpty(mark.icon_n) && TextUtils.isEmpty(mark.img) && TextUtils.isEmpty(mark.getIconUrl());
    }

    private static boolean isImageMark(org.velreren.basecard.v3.data.element.Mark mark) {
        // Every text source must be blank (text, meta spans, t, styles and item_class), and at
        // least one image source must be set, a background URL included.
        return isBlankText(mark.text) && CollectionUtils.isEmpty(mark.metaSpanList) && isBlankText(mark.t) && CollectionUtils.isNullOrEmpty(mark.styles) && isBlankText(mark.item_class) && (!TextUtils.isEmpty(mark.icon_n) || !TextUtils.isEmpty(mark.img) || !TextUtils.isEmpty(mark.getIconUrl()) || (mark.background != null && !TextUtils.isEmpty(mark.background.getUrl())));
    }

    /**
     * The result depends only on the global cloud switch, not on the mark: true while
     * CARD_IGNORE_IMAGE_MARK_OPTIMIZE is not on.
     */
    private static boolean isOpenMarkLayerOptimize(Mark mark) { //开启优化，但是忽略图片角标优化 cloudSwitch不为on
        return !CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_IGNORE_IMAGE_MARK_OPTIMIZE);
    }

    private static boolean isLottieMark(Mark mark) {
        return mark != null && mark.isLottieIconRes();
    }

}
