/*
 * Static entry points that turn card failures into report builders and hand them to one of two
 * report methods. The failures covered are data, CSS theme, event, render, layout and page
 * failures. Convenience overloads fix a tag and a proportion pair (seed, range) and delegate step
 * by step to fuller overloads. Both report methods skip builders that are null or not reportable()
 * and make sure a throwable is set. They then post a task through TaskManager, which creates a
 * shared factory on first use, builds a ReportableBizException and reports it. The two factory
 * fields are the only state shared between calls.
 */
package org.velreren.basecard.v3.exception;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.taskmanager.TaskManager;

/**
 * 全局异常回调统一管理类
 */
public class CardV3ExceptionHandler {
    /**
     * Null until the first data report task runs, then created inside that task and reused by
     * every later data report; sCssFactory follows the same pattern for CSS reports.
     */
    private static CardV3DataExceptionFactory sCardFactory;
    private static CardV3CssExceptionFactory sCssFactory;

    /**
     * Card binding failures use tag card_bind_failed and proportion 20 of 100, with auto tag
     * appending enabled through the six-argument onCardException.
     */
    public static void onBindFailed(Throwable throwable, Card card, String desc) {
        onCardException(throwable, card, "card_bind_failed", desc, 20, 100);
    }

    public static void onBuildFailed(Throwable throwable, Card card, String desc) {
        onBuildFailed(throwable, card, desc, 10, 100);
    }

    public static void onCardException(Throwable throwable, Card card, String callTag, String desc, int seed, int range) {
        // Replaces a null throwable with a fresh Exception and always enables auto tag appending;
        // callers who need it off must use the seven-argument form.
        onCardException(throwable == null ? new Exception() : throwable, card, callTag, desc, seed, range, true);
    }

    /**
     * No throwable is set here, so report() attaches a fresh Exception with the flag false before
     * posting.
     */
    public static void onCssDataMissing(String cssName, String version, String deploy, String desc) {
        CardV3CssExceptionBuilder builder = new CardV3CssExceptionBuilder();
        builder.setThemeFrom(deploy).setThemeName(cssName).setThemeVersion(version)
                .setDesc(desc).setTag("css_data_missing")
                .setProportion(20, 100);
        report(builder);
    }

    /**
     * Format errors use a proportion of 5 of 1000, unlike the 10 of 100 used by onCssDataMissing
     * with a style JSON.
     */
    public static void onCssFormatError(JSONObject styleJson, String styleName, String cssName, String version,
                                        String deploy, String desc) {
        onCssDataError(styleJson, styleName, cssName, version, deploy, desc, "css_format_error",
                5, 1000);
    }

    public static void onCssParserException(String cssFile, String cssVersion, String deploy, Throwable throwable) {
        onCssParserException(cssFile, cssVersion, deploy, throwable, 20, 100);
    }

    /**
     * Passes a null throwable, so the report carries a placeholder Exception; the caller chooses
     * the tag.
     */
    public static void onDataMissing(Card card, String callTag, String desc) {
        onCardException(null, card, callTag, desc, 20, 100);
    }

    /**
     * Unlike onCardException, this never calls enableAutoAppendTag, so the builder keeps whatever
     * default it has.
     */
    public static void onElementException(Throwable throwable, Element element, String tag, String desc, int seed, int range) {
        Throwable tempThrowable = (throwable == null) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(seed, range);
        builder.setElement(element).setTag(tag).setDesc(desc).setThrowable(tempThrowable, false);
        report(builder);
    }

    public static void onEventException(Throwable throwable, EventData eventData, String desc) {
        // Forwards null as the cardVersion argument, which the six-argument overload passes to
        // setTag, so these reports carry a null tag; proportion is 10 of 100.
        onEventException(throwable == null ? new Exception() : throwable, eventData, desc, null, 10, 100);
    }

    /**
     * Uses proportion 100 of 100; the five-argument form returns early on a null throwable, so
     * nothing is reported then.
     */
    public static void onException(Throwable throwable, Object param, String tag) {
        onException(throwable, param, tag, 100, 100);
    }

    /**
     * When callTag is empty, a description is built from the theme and the view cache key. For
     * example, a theme printing as T with key k gives "T; item_class:{k}", and with both missing
     * it gives "; item_class:{}". callTag then becomes the desc while the tag stays
     * card_render_failed. A null throwable is filled in later by report().
     */
    public static void onRenderFailder(Throwable throwable, Element element, Theme styleSet,
                                       String viewCacheKey, String callTag, int seed, int range) {
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        if (TextUtils.isEmpty(callTag)) {
            StringBuilder desc = new StringBuilder();
            if (styleSet != null) {
                desc.append(styleSet.toString());
            }
            desc.append("; ");
            desc.append("item_class:{");
            if (!TextUtils.isEmpty(viewCacheKey)) {
                desc.append(viewCacheKey);
            }
            desc.append("}");
            callTag = desc.toString();
        }
        builder.setProportion(seed, range);
        builder.setElement(element)
                .setTag("card_render_failed")
                .setDesc(callTag).setThrowable(throwable, false);
        report(builder);
    }

    /**
     * Reports only when styleName is non-empty and card is non-null. For styleName x the desc is
     * "The css[x] of show control is not found in theme!", sent with tag card_css_not_found at 1
     * of 100.
     */
    public static void reportCssNotFoundException(String styleName, Card card) {
        if (!TextUtils.isEmpty(styleName) && card != null) {
            Throwable throwable = new Throwable();
            String desc = new StringBuilder()
                    .append("The css[")
                    .append(styleName)
                    .append("] of show control is not found in theme!")
                    .toString();
            onCardException(throwable, card, "card_css_not_found"
                    , desc, 1, 100);
        }
    }

    public static void onBindFailed(Throwable throwable, Block block, String desc) {
        onBlockException(throwable, block, "card_bind_failed", desc, 20, 100);
    }

    public static void onBuildFailed(Throwable throwable, Card card, String desc, int seed, int range) {
        onCardException(throwable, card, "card_build_failed", desc, seed, range);
    }

    /**
     * The most complete card overload; every card-level convenience method above ends here, and
     * autoAppendTag goes straight to the builder.
     */
    public static void onCardException(Throwable throwable, Card card, String callTag, String desc, int seed, int range, boolean autoAppendTag) {
        Throwable tempThrowable = (throwable == null) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(seed, range);
        builder.enableAutoAppendTag(autoAppendTag);
        builder.setCard(card).setTag(callTag).setDesc(desc).setThrowable(tempThrowable, false);
        report(builder);
    }

    public static void onCssDataMissing(JSONObject styleJson, String styleName, String cssName, String version,
                                        String deploy, String desc) {
        onCssDataError(styleJson, styleName, cssName, version, deploy, desc, "css_data_missing",
                10, 100);
    }

    public static void onCssFormatError(JSONObject styleJson, String styleName, String cssName, String version,
                                        String deploy, String desc, int seed, int range) {
        onCssDataError(styleJson, styleName, cssName, version, deploy, desc, "css_format_error",
                seed, range);
    }

    /**
     * isProductLine stays true only for a throwable supplied by the caller; a substituted
     * Exception is marked false. No desc is set for parser errors.
     */
    public static void onCssParserException(String cssFile, String cssVersion,
                                            String deploy, Throwable throwable, int seed, int range) {
        boolean isProductLine = true;
        if (throwable == null) {
            throwable = new Exception();
            isProductLine = false;
        }
        CardV3CssExceptionBuilder builder = new CardV3CssExceptionBuilder();
        builder.setThemeFrom(deploy).setThemeName(cssFile).setThemeVersion(cssVersion).setThrowable(throwable, isProductLine)
                .setTag("css_parser_error").setProportion(seed, range);
        report(builder);
    }

    public static void onDataMissing(Block block, String callTag, String desc) {
        onBlockException(null, block, callTag, desc, 20, 100);
    }

    /**
     * Reached from reportCssNotFoundException with an IStyleGetter, using the item_css_missing or
     * item_css_not_found tags at 1 of 100.
     */
    public static void onElementException(Throwable throwable, IStyleGetter cssNameGetter, String tag, String desc,
                                          int seed, int range) {
        Throwable tempThrowable = (throwable == null) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(seed, range);
        builder.setTag(tag).setDesc(desc).setThrowable(tempThrowable, false);
        report(builder);
    }

    /**
     * A null eventData returns without reporting. If the event data is neither an Element nor a
     * Block, builder stays null and report(null) does nothing. The cardVersion argument is what
     * goes into setTag.
     */
    public static void onEventException(Throwable throwable, EventData eventData, String cardVersion, String desc, int seed, int range) {
        if (eventData == null) {
            return;
        }
        boolean isProductLine = true;
        if (throwable == null) {
            throwable = new Exception();
            isProductLine = false;
        }
        CardV3DataExceptionBuilder builder = null;
        Object data = eventData.getData();
        if (data instanceof Element) {
            builder = new CardV3DataExceptionBuilder();
            builder.setElement((Element) data).setEvent(eventData.getEvent())
                    .setThrowable(throwable, isProductLine)
                    .setTag(cardVersion).setDesc(desc).setProportion(seed, range);
        } else if (data instanceof Block) {
            builder = new CardV3DataExceptionBuilder();
            builder.setBlock((Block) data).setEvent(eventData.getEvent())
                    .setThrowable(throwable, isProductLine)
                    .setTag(cardVersion).setDesc(desc).setProportion(seed, range);
        }
        report(builder);
    }

    /**
     * Returns silently on a null throwable. The desc is String.valueOf(param), so a null param
     * yields the text "null". The throwable is always flagged true here.
     */
    public static void onException(Throwable throwable, Object param, String tag, int seed, int range) {
        if (throwable == null) {
            return;
        }
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setThrowable(throwable, true)
                .setTag(tag)
                .setDesc(String.valueOf(param))
                .setProportion(seed, range);
        report(builder);
    }

    /**
     * Default render failure proportion is 1 of 20000, much rarer than the 1 of 100 used for
     * missing CSS.
     */
    public static void onRenderFailder(Element element, Theme styleSet, String viewCacheKey) {
        onRenderFailder(element, styleSet, viewCacheKey, 1, 20000);
    }

    /**
     * The reportable() check and throwable filling run on the caller's thread. Factory creation
     * and exception building run later in the posted task. A null result from createException
     * means nothing is reported.
     */
    public static void report(final CardV3CssExceptionBuilder builder) {
        if (builder != null && builder.reportable()) {
            if (builder.getThrowable() == null) {
                builder.setThrowable(new Exception(), false);
            }
            TaskManager.post(new Runnable() {
                @Override
                public void run() {
                    if (sCssFactory == null) {
                        sCssFactory = new CardV3CssExceptionFactory();
                    }
                    ReportableBizException exception = sCssFactory.createException(builder);
                    if (exception != null) {
                        exception.report();
                    }
                }
            });
        }
    }

    /**
     * Reports only for a non-empty styleName and a non-null block, using tag block_css_not_found
     * at 1 of 100.
     */
    public static void reportCssNotFoundException(String styleName, Block block) {
        if (!TextUtils.isEmpty(styleName) && block != null) {
            Throwable throwable = new Throwable();
            String desc = new StringBuilder()
                    .append("The item_class [")
                    .append(styleName)
                    .append("] of block is not found in theme!")
                    .toString();
            onBlockException(throwable, block, "block_css_not_found"
                    , desc, 1, 100);
        }
    }

    public static void onBindFailed(Throwable throwable, Element element, String desc) {
        onElementException(throwable, element, "card_bind_failed", desc, 20, 100);
    }

    /**
     * This page overload does not replace a null throwable itself; report() fills one in before
     * posting. isReportMsg controls auto tag appending.
     */
    public static void onCardException(final Throwable throwable, final Page page, final String callTag, final String desc, final int seed, final int range, boolean isReportMsg) {
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(seed, range);
        builder.enableAutoAppendTag(isReportMsg);
        builder.setPage(page).setTag(callTag).setDesc(desc).setThrowable(throwable, false);
        report(builder);
    }

    public static void onDataMissing(Element element, String callTag, String desc) {
        onDataMissing(element, callTag, desc, 20, 100);
    }

    /**
     * message becomes the tag and the param is null, so the desc is the text "null"; a null
     * throwable reports nothing.
     */
    public static void onException(final Throwable throwable, final String message) {
        onException(throwable, null, message);
    }

    public static void onRenderFailder(Element element, Theme styleSet, String viewCacheKey, int seed, int range) {
        // Passes null for both throwable and callTag, so the seven-argument overload builds the
        // desc from the theme and cache key.
        onRenderFailder(null, element, styleSet, viewCacheKey, null, seed, range);
    }

    /**
     * Defaults reportTheEmpty to true, so an empty style name is still reported as missing.
     */
    public static void reportCssNotFoundException(String styleName, Element element) {
        reportCssNotFoundException(styleName, element, true);
    }

    public static void onBindFailed(Throwable throwable, Element element, String desc, int seed, int range) {
        onElementException(throwable, element, "card_bind_failed", desc, seed, range);
    }

    public static void onDataMissing(Element element, String callTag, String desc, int seed, int range) {
        onElementException(null, element, callTag, desc, seed, range);
    }

    public static void onRenderFailder(Element element, Theme styleSet, String viewCacheKey, String callTag) {
        onRenderFailder(null, element, styleSet, viewCacheKey, callTag, 1, 20000);
    }

    /**
     * A null element reports nothing. An empty styleName is reported as element_css_missing with a
     * null desc, but only when reportTheEmpty is true. A non-empty name is reported as
     * element_css_not_found with a desc naming the class.
     */
    public static void reportCssNotFoundException(String styleName, Element element, boolean reportTheEmpty) {
        if (element == null) {
            return;
        }
        if (TextUtils.isEmpty(styleName)) {
            if (reportTheEmpty) {
                onElementException(new Throwable(), element, "element_css_missing", null
                        , 1, 100);
            }
        } else {
            Throwable throwable = new Throwable();
            String desc = new StringBuilder()
                    .append("The item_class [")
                    .append(styleName)
                    .append("] of element is not found in theme!")
                    .toString();
            onElementException(throwable, element, "element_css_not_found"
                    , desc, 1, 100);
        }
    }

    public static void reportCssNotFoundException(String styleName, IStyleGetter entity) {
        reportCssNotFoundException(styleName, entity, true);
    }

    /**
     * Same branching as the Element overload, but with item_css_missing and item_css_not_found
     * tags; a null entity reports nothing.
     */
    public static void reportCssNotFoundException(String styleName, IStyleGetter entity, boolean
            reportTheEmpty) {
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(styleName)) {
            if (reportTheEmpty) {
                onElementException(new Throwable(), entity, "item_css_missing"
                        , null, 1, 100);
            }
        } else {
            Throwable throwable = new Throwable();
            String desc = new StringBuilder()
                    .append("The item_class [")
                    .append(styleName)
                    .append("] of element is not found in theme!")
                    .toString();
            onElementException(throwable, entity, "item_css_not_found"
                    , desc, 1, 100);
        }
    }

    /**
     * Block-level counterpart of onCardException: it replaces a null throwable and attaches the
     * block. It does not touch the auto-append setting.
     */
    public static void onBlockException(Throwable throwable, Block block, String callTag, String desc, int seed, int range) {
        Throwable tempThrowable = (throwable == null) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(seed, range);
        builder.setBlock(block).setTag(callTag).setDesc(desc).setThrowable(tempThrowable, false);

        report(builder);
    }

    /**
     * Shared by the CSS missing, format and unsupported-attribute variants. They differ only in
     * tag and proportion. Each attaches the style name with its JSON and leaves the throwable for
     * report() to supply.
     */
    private static void onCssDataError(JSONObject styleJson, String styleName, String cssName, String version, String deploy, String desc, String callTag, int seed, int range) {
        CardV3CssExceptionBuilder builder = new CardV3CssExceptionBuilder();
        builder.setThemeFrom(deploy).setThemeName(cssName).setThemeVersion(version)
                .setStyle(styleName, styleJson).setDesc(desc).setTag(callTag)
                .setProportion(seed, range);

        report(builder);
    }
    /**
     * Unsupported attributes are reported at 1 of 10000.
     */
    public static void onCssUnsupportAttribute(JSONObject styleJson, String styleName, String cssName, String cssFileVersion, String deploy, String desc) {
        onCssDataError(styleJson, styleName, cssName, cssFileVersion, deploy, desc,
                "css_unsupport_error", 1, 10000);
    }

    /**
     * Sends a fixed layout_css_not_found tag at 1 of 100. It also attaches the layout and the row
     * alongside the card.
     */
    public static void onLayoutCssNotFound(Card card, CardLayout layout, CardLayout.CardRow row, String desc) {
        Throwable throwable  = new Exception();
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(1, 100);
        builder.setCard(card).setDesc(desc).setTag("layout_css_not_found").setThrowable(throwable, false);
        builder.setLayout(layout, row);

        report(builder);
    }

    /**
     * Same posting flow as the CSS report. After reporting, it also logs the exception's biz
     * message remotely under CardV3DataException.
     */
    public static void report(final CardV3DataExceptionBuilder builder){
        if (builder != null && builder.reportable()) {
            if (builder.getThrowable() == null) {
                builder.setThrowable(new Exception(), false);
            }
            TaskManager.post(new Runnable() {
                @Override
                public void run() {
                    if(sCardFactory == null){
                        sCardFactory = new CardV3DataExceptionFactory();
                    }
                    ReportableBizException exception = sCardFactory
                            .createException(builder);
                    if(exception != null) {
                        exception.report();
                        // Runs only when the factory produced an exception, so skipped reports
                        // leave no remote log entry.
                        CardLogger.logRemote("CardV3DataException", exception.getBizMessage());
                    }
                }
            });
        }
    }

    /**
     * Unlike the other methods, this one builds the builder inside a posted task. report() then
     * posts a second task to create and send the exception, and any null throwable is filled in
     * during the first task.
     */
    public static void onPageException(final Throwable throwable, final Page page, final String callTag, final String desc, final int seed, final int range) {
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
                builder.setProportion(seed, range);
                builder.setPage(page).setTag(callTag).setDesc(desc).setThrowable(throwable, false);
                report(builder);
            }
        });
    }
}
