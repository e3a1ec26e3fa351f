/*
 * Response model for a layout stylesheet: the reply's code and req_sn, plus a CardLayoutData
 * holding name, version and a cache of CardLayouts by key. Layouts are built lazily: getLayout
 * checks the cache and otherwise asks the attached CssLayoutContext, which parses the layout and
 * stores it back into the cache. Name and version come from data when it is present and otherwise
 * fall back to the inherited localName and localVersion.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import channel.ChannelAdapter;

import org.velreren.basecard.common.exception.CardUnsupportedOperationException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ToastHelper;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.data.style.CssText;

public class CssLayout extends BaseCssData implements ChannelAdapter {
	@Override
	public String getName() {
		return data != null ? data.name : localName;
	}

	@Override
	public String getVersion() {
		return data != null ? data.version : localVersion;
	}

	public static class CardLayoutData extends CssText {
		private transient CssLayoutContext mCssLayoutContext;
		ConcurrentHashMap<String, CardLayout> layouts = new ConcurrentHashMap<>();
		@Deprecated
		public String css;

		/**
		 * An empty key gives null without touching the cache. On a cache miss the context both
		 * builds and caches the layout, so setCssLayoutContext must have been called before any
		 * miss. A miss the context cannot resolve shows a toast only in debug builds.
		 */
		public CardLayout getLayout(String key) {
			if (TextUtils.isEmpty(key)) {
				return null;
			}
			CardLayout layout = layouts.get(key);
			if (layout == null) {
				layout = mCssLayoutContext.visit(key);
				if (layout == null && CardContext.isDebug()) {
					ToastHelper.showAppToast("cannot get " + key + " layout!!!");
				}
			}
			return layout;
		}

		/**
		 * Debug-only accessor that throws in other builds; it returns the live cache map itself.
		 */
		public Map<String, CardLayout> getLayouts() {
			if (!CardContext.isDebug()) {
				throw new CardUnsupportedOperationException("getLayouts debug only!!!");
			}
			return layouts;
		}

		/**
		 * Emptiness depends only on the context's source data, not on how many layouts are already
		 * cached.
		 */
		public boolean isEmpty() {
			return mCssLayoutContext == null || mCssLayoutContext.isEmpty();
		}

		public CardLayout putLayout(String key, CardLayout data) {
			return layouts.put(key, data);
		}

		public void setCssLayoutContext(CssLayoutContext cssLayoutContext) {
			mCssLayoutContext = cssLayoutContext;
		}

		@Override
		public String toString() {
			return "CardLayoutData{" +
					"version=" + version +
					", name='" + name +
					'}';
		}
	}

	private transient long cacheTimeStamp;
	private transient String mCssFileName;

	public int code;

	public int req_sn;

	public CardLayoutData data;

	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}

	/**
	 * Derived once from the data's name, so "base" gives "base:css". While data is null it returns
	 * null and retries on the next call.
	 */
	public String getCssFileName() {
		if (mCssFileName == null && data != null) {
			mCssFileName = data.name + ":css";
		}
		return mCssFileName;
	}

	public long getCacheTimestamp() {
		return cacheTimeStamp;
	}

	@Override
	public void setCacheTimestamp(long cacheTimestamp) {
		this.cacheTimeStamp = cacheTimestamp;
	}

	private static final String TAG = "CssLayout";

	@Override
	public String toString() {
		return "CssLayout{" +
				"code=" + code +
				", data=" + data +
				", mCssFileName='" + mCssFileName + '\'' +
				", cacheTimeStamp=" + cacheTimeStamp +
				", cssSize=" + (cssTheme == null ? "0" : cssTheme.size()) +
				'}';
	}

}
