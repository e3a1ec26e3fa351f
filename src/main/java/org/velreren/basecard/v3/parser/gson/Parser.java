/*
 * Converts response bytes into an object of the configured class via the shared GsonParser. The
 * convert(byte[], String) path calls the handle hook with the full JSON only when parsing yields a
 * non-null result. isSuccessData applies type-specific success rules.
 */
package org.velreren.basecard.v3.parser.gson;

import parser.ParseContext;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class Parser<T> implements IResponseConvert<T> {
    protected Class<T> mClass;

    public Parser(Class<T> classType) {
        this.mClass = classType;
    }

    /**
     * 子类可以覆盖该方法
     *
     * @param json 服务端返回的完整Json数据
     */
    protected void handle(String json) {
    }

    @Override
    public T convert(byte[] data, String charsetName) {
        String json = ConvertTool.convertToString(data, charsetName);
        T result = convert(json);
        if (result != null) {
            handle(json);
        }
        return result;
    }

    public T convert(String json) {
        // When the target class is String, the raw JSON is returned without parsing.
        if (mClass == String.class) {
            return (T) json;
        }
        return GsonParser.getInstance().parse(json, mClass);
    }

    public T convert(ParseContext colorAlpha, String json) {
        if (mClass == String.class) {
            return (T) json;
        }
        return GsonParser.getInstance().parse(colorAlpha, json, mClass);
    }

    @Override
    public boolean isSuccessData(T t) {
        if (t instanceof CssLayout) {
            CssLayout css = (CssLayout) t;
            return !(css.data == null || css.code != 0);
        } else if (t instanceof Page) {
            return "0".equals(((Page) t).code);
        }
        return t != null;
    }
}
