/*
 * Contract for a scale factor and for the per-StyleData check that decides whether styles must be
 * parsed again.
 */
package config;

import com.norlelor.tileui.style.StyleData;

public interface UiConfig {
    float getScale();

    boolean updateTagIfNeedParseStyle(StyleData styleData);
}
