/*
 * Contract for producing a StyleSet from a style name and a map of string parameters.
 */
package app.theme;

import com.velreren.qyui.style.StyleSet;

import java.util.Map;

public interface StyleSetFactory {
    StyleSet getStyleSet(String styleName, Map<String, String> params);
}
