/*
 * Style interface: gives token overrides and named resources, resolves value strings and font
 * sizes per level, and renders tokens as CSS text.
 */
package app.style.api;

import com.velreren.qyui.component.token.TokenOverrides;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;

public interface StyleProvider2 {
  TokenOverrides getTokens();

  <T> T getResource(String name);

  String resolveValue(String value);

  String resolveFontSize(String size, CssFontSizeLevelManager.FontSizeLevel level);

  String toCssString(CssTokenManager.TokenInfo token);
}
