/*
 * Immutable base for request results holding a key, response headers, a cacheable flag and an
 * extra object, all fixed at construction.
 */
package app.model4;

import java.util.Map;

public abstract class AbstractResult {
	/**
	 * Stored as given, without copying.
	 */
	private final Map<String, String> headers;
	private final String key;
	private final boolean cacheable;
	
	private final Object extra;

	public final boolean isCacheable() {
		return cacheable;
	}

	public final String getKey() {
		return key;
	}

	public final Map<String, String> getHeaders() {
		return headers;
	}

	public final Object getExtra() {
		return extra;
	}

	public AbstractResult(final String key, final Map<String, String> headers, final boolean cacheable, final Object extra) {
		this.key = key;
		this.headers = headers;
		this.cacheable = cacheable;
		this.extra = extra;
	}
}
