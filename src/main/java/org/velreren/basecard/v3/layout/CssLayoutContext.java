/*
 * Resolves layout keys to CardLayout objects for one CardLayoutData. A key is first looked up in
 * the stylesheet's layouts map. If it is absent and the local manager is enabled or the cloud
 * switch is on, JSON from LocalCssLayoutManager is used instead; otherwise the miss is logged and
 * null is returned. Each build creates a CardLayout with its own CardLayoutContext, visits it at
 * once and stores it in the data's cache under the key.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import com.velreren.qyui.utils.Logger2;

import app.theme.Theme2;

import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.core.LocalCssLayoutManager;

import app.config5.AppEnv;

import logging.ClickStatLogger;

public class CssLayoutContext {
	private final Map<String, Object> mLayoutValueMap;
	private final Theme2 mTheme;
	private final CssLayout.CardLayoutData mCardLayout;
	private boolean hasInitContent;

	private boolean isLocalCssLayoutManagerEnabled = false;

	public void setLocalCssLayoutManagerEnabled(boolean localCssLayoutManagerEnabled) {
		isLocalCssLayoutManagerEnabled = localCssLayoutManagerEnabled;
	}

	public CssLayoutContext(Map<String, Object> layoutValueMap, Theme2 theme, CssLayout.CardLayoutData cardLayout) {
		mLayoutValueMap = layoutValueMap;
		mTheme = theme;
		mCardLayout = cardLayout;
	}

	public CardLayout visit(String key) {
		if (mLayoutValueMap != null && mLayoutValueMap.containsKey(key)) {
			// The raw Map cast selects the map overload; a present key whose value is null yields
			// null.
			return visit(key, (Map) mLayoutValueMap.get(key));
		} else {
			if (isLocalCssLayoutManagerEnabled || CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_NATIVE_LAYOUT_OBTAIN)) {
				return visit(key, LocalCssLayoutManager.Companion.getInstance().getLayout(key));
			}
			ClickStatLogger.log("PAGE", "ThemeLoaderNew", "visit key= " + key + " is null" +
					", isLocalCssLayoutManagerEnabled=" + isLocalCssLayoutManagerEnabled +
					", isEnableLocalCssLayout=" + AppEnv.getCssConfig().isEnableLocalCssLayout());
			return null;
		}
	}

	/**
	 * An empty key or JSON yields null and caches nothing, so a later getLayout for the same key
	 * tries again.
	 */
	private CardLayout visit(String key, String json) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
			return null;
		}
		CardLayout cardLayout = new CardLayout();
		CardLayoutContext cardLayoutContext = new CardLayoutContext(json, mTheme, cardLayout);
		cardLayout.setCardLayoutContext(cardLayoutContext);
		cardLayoutContext.visit();
		mCardLayout.putLayout(key, cardLayout);
		return cardLayout;
	}

	private CardLayout visit(String key, Map<String, Object> layoutValueMap) {
		if (key == null || layoutValueMap == null) {
			return null;
		}
		CardLayout cardLayout = new CardLayout();
		CardLayoutContext cardLayoutContext = new CardLayoutContext(layoutValueMap, mTheme, cardLayout);
		cardLayout.setCardLayoutContext(cardLayoutContext);
		cardLayoutContext.visit();
		mCardLayout.putLayout(key, cardLayout);
		return cardLayout;
	}

	/**
	 * Prebuilds every entry of the layouts map once, caching each under its key.
	 */
	public void visit() {
		if (hasInitContent) {
			return;
		}
		hasInitContent = true;
		if (mLayoutValueMap != null) {
			for (Map.Entry<String, Object> item : mLayoutValueMap.entrySet()) {
				visit(item.getKey(), (Map) item.getValue());
			}
		}
	}

	/**
	 * A non-empty layouts map means not empty. Without one, the result is true unless local CSS
	 * layouts are enabled and the local manager has non-empty JSON for one fixed key.
	 */
	public boolean isEmpty() {
		boolean isLayoutValueMapEmpty = mLayoutValueMap == null || mLayoutValueMap.size() == 0;
		if (!isLayoutValueMapEmpty) {
			Logger2.logError("CssLayoutContext", "layouts map size = " + mLayoutValueMap.size());
			return false;
		} else {
			boolean isLayoutEmpty = true;
			if (AppEnv.getCssConfig().isEnableLocalCssLayout()) {
				isLayoutEmpty = TextUtils.isEmpty(LocalCssLayoutManager.Companion.getInstance().getLayout("card_r1_cN_focus"));
			}
			Logger2.logError("CssLayoutContext", " layouts isEmpty " + isLayoutEmpty);
			return isLayoutEmpty;
		}
	}
}
