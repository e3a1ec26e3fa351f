/*
 * Decides what happens to card framework exceptions. A delegate handler gets first say and can
 * swallow an exception by returning true. Otherwise a runtime exception may be rethrown, depending
 * on the level and the build flags; CSS parser errors fill a CSS statistics model; a
 * CssLoadException is reported as missing theme CSS; any other exception fills a default
 * statistics model. The shorter overloads default the data id to "Card" and the level to
 * LEVEL_DEBUG.
 */
package org.velreren.basecard.v3.init;

import com.velreren.qyui.res.CssLoadException;
import com.velreren.qyui.style.parser.CssStyleParser;

import org.velreren.basecard.v3.exception.simple.CardV3ExceptionSimpleReporter;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsDefaultModel;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;

/**
 * exception handler 实现
 */
public final class ExceptionHandler implements IExceptionHandler {

    /**
     * When this is null, every runtime exception is rethrown.
     */
    private CardApplicationConfig mConfig;
    public IExceptionHandler mHandlerDelegate;

    public ExceptionHandler(CardApplicationConfig config, IExceptionHandler handlerDelegate) {
        mConfig = config;
        mHandlerDelegate = handlerDelegate;
    }

    public void handleException(Exception e) {
        handleException(e, Level.LEVEL_DEBUG);
    }

    public void handleException(Exception e, @IExceptionHandler.Level int level) {
        handleException("Card", e, level);
    }

    public void handleException(String dataId, Exception e) {
        handleException(dataId, e, Level.LEVEL_DEBUG);
    }

    @Override
    public boolean handleException(String dataId, Exception e, @IExceptionHandler.Level int level) {
        // A delegate that returns true ends the handling with true, and nothing below runs.
        if (mHandlerDelegate != null && mHandlerDelegate.handleException(dataId, e, level)) {
            return true;
        }
        // If the exception is rethrown here, the statistics steps below are skipped.
        if (e instanceof RuntimeException) {
            handleRuntimeException(dataId, (RuntimeException) e, level);
        }

        if (e instanceof CssStyleParser.CssParserException) {
            CssStyleParser.CssParserInfo parserInfo = ((CssStyleParser.CssParserException) e).getCssParserInfo();
            if (parserInfo != null) {
                CardExStatsCssModel
                        .obtain()
                        .setPropertyName(parserInfo.getKey())
                        .setThemeName(parserInfo.getThemeName())
                        .setThemeVersion(parserInfo.getThemeVersion())
                        .setExType("css_parser_error").setDataId(dataId)
                        .setExDes(String.valueOf(e));
            }
        }
        // Only a CssLoadException is reported as missing theme CSS; any other exception fills the
        // default model with its string form.
        if (e instanceof CssLoadException) {
            CssLoadException cssLoadException = (CssLoadException) e;
            CardV3ExceptionSimpleReporter.INSTANCE.onThemeCssMiss(cssLoadException.getMsg(), cssLoadException.getUrl());
        } else {
            CardExStatsDefaultModel.obtain().setExDes(String.valueOf(e));
        }
        return false;

    }

    /**
     * Handle runtime exception: rethrows it unless the level and config allow it to pass.
     *
     * @param dataId the data id
     * @param e      the e
     * @param level  the level
     * @return false when the exception is not rethrown
     */
    private boolean handleRuntimeException(String dataId, RuntimeException e, @IExceptionHandler.Level int level) {

        if (mConfig == null) {
            throw e;
        }
        // Outcome by case: no config or a debug build rethrows; LEVEL_DEBUG returns false;
        // LEVEL_GRAY returns false unless the config is gray; LEVEL_GRAY on a gray build,
        // LEVEL_ALL and any other level rethrow.
        if (mConfig.isDebug()) {
            throw e;
        } else {
            if (level == Level.LEVEL_DEBUG) {
                return false;
            }
            if (level == Level.LEVEL_GRAY && !mConfig.isGray()) {
                return false;
            }
        }
        throw e;
    }

}
