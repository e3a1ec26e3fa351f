/*
 * String converter: decoded text passes through unchanged, and raw bytes are decoded with the
 * given charset.
 */
package app.net.convert;

import org.velreren.net.toolbox.ConvertTool;

class StringResponseConvert extends ParsedResponseConvert<String> {

    @Override
    public String parseText(String text, String charset) {
        return text;
    }

    @Override
    public String convert(byte[] data, String charset) {
        return ConvertTool.convertToString(data, charset);
    }
}
