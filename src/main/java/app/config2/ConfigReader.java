/*
 * Contract that turns a config string into a key-value map, using style parse info, and checks
 * whether a config string is valid.
 */
package app.config2;

import app.theme.StyleParseInfo;

import java.util.Map;

public interface ConfigReader {
    Map<String, Object> fetchMap(String config, StyleParseInfo styleInfo);
    boolean validate(String config);
}
