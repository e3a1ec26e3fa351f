/*
 * Lazily created singleton that rewrites the host part of a URL from a fixed key-to-value map. The
 * static tvDomain flag, shared by all callers, picks the direction: true maps each key to its
 * value, and false maps each value back to its key.
 */
package com.landerel.gala.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HostManager {

	private static HostManager mManager = null;
	private static final String TAG = "HostManager";
	public static boolean tvDomain = true;

	private Map<String, String> mDomainReplacementMap;

	private HostManager() {
		mDomainReplacementMap = new HashMap<String, String>();
		mDomainReplacementMap.put("msg.qy.net", "msg.ptqy.gitv.tv");
	}

	public static synchronized HostManager getInstance() {
		if (mManager == null) {
			mManager = new HostManager();
		}

		return mManager;
	}

	public String getDomain(String url) {
		String newUrl = url;
		if (mDomainReplacementMap != null && url != null) {
			for (Map.Entry<String, String> entry : mDomainReplacementMap.entrySet()) {
				String key = tvDomain ? entry.getKey() : entry.getValue();
				int idx = url.indexOf(key);
				if ((idx <= 0 || '.' != url.charAt(idx - 1) && '/' != url.charAt(idx - 1)) && idx != 0) {
					continue;
				}
				int endIdx = idx + key.length();
				if (endIdx == url.length() || endIdx < url.length() && ('.' == url.charAt(endIdx) || '/' == url.charAt(endIdx))) {
					String tempKey = tvDomain ? entry.getValue() : entry.getKey();
					newUrl = url.replace(key, tempKey);
					break;
				}
			}
		}

		Log.d(TAG, url + "===>" + newUrl);

		return newUrl;
	}

	public void setTvDomain(boolean tvDomain) {
		HostManager.tvDomain = tvDomain;
	}
}
