/*
 * Base for converters that turn a CSS response into a style data object with a Theme attached. The
 * text is decoded by GsonParser and checked by the subclass through valid. It then passes through
 * doMore, then a Theme from createTheme that StyleParser fills from the raw text, then doAfter, in
 * that order. Raw bytes enter through convert(byte[], String).
 */
package org.velreren.basecard.v3.parser.gson;

import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.parser.StyleParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

abstract class BaseCssParser<T extends BaseCssData> implements IResponseConvert<T> {
    /**
     * Source tag handed on to StyleParser; it stays null when the no-argument constructor is used.
     */
    protected String mFrom;

    public BaseCssParser() {

    }

    public BaseCssParser(String from) {
        mFrom = from;
    }

    /**
     * 解析css，并生成Theme
     */
    protected T convert(String content) {
        if (StringUtils2.isNullString(content)) {
            return null;
        }
        // Uses the default-name parse overload, so no ParseContext, listeners tied to a context,
        // or page handling apply here.
        T card = GsonParser.getInstance().parse(content, genericType());
        if (card != null && valid(card)) {
            try {
                doMore(card);
                Theme theme = createTheme(card.getName(), card.getVersion());
                card.cssTheme = StyleParser.parseTheme(theme, card.getName(), card.getVersion(), mFrom, content);
                doAfter(card);
            } catch (Exception e) {
                CardV3ExceptionHandler.onCardException(e, null, "card_data_missing", "BaseCssParser", 50, 100);
                // 同时上报QOS
                CardExStatsCssModel.obtain()
                        .setExType("css_parser_error")
                        .setExDes("css parser error in BaseCssParser")
                        .setCt("runerr")
                        .send();
            }
        }
        return card;
    }

    @Override
    public boolean isSuccessData(T card) {
        // Applies the same validity rule as convert, so a card rejected there is also reported as
        // unsuccessful.
        return null != card && valid(card);
    }

    @Override
    public T convert(byte[] bytes, String charset) {
        // Decodes with the given charset and delegates, so the text path decides whether anything
        // is parsed.
        return convert(ConvertTool.convertToString(bytes, charset));
    }

    protected void doMore(T card) {
    }

    protected void doAfter(T card) {
    }

    abstract Theme createTheme(String name, String version);

    protected abstract Class<T> genericType();

    protected abstract boolean valid(T card);

}
