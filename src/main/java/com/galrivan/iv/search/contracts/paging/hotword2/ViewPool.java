/*
 * Contract for a pool that preloads, hands out and destroys views built by a factory; each pooled
 * item has an enabled flag and a position hook.
 */
package com.galrivan.iv.search.contracts.paging.hotword2;

import android.view.ViewGroup;

public interface ViewPool<T> {
	
	interface ViewFactory<T> {
		T create(ViewGroup parent);
	}
	
	abstract class PoolItem {
		
		private boolean enabled = true;
		
		public final boolean isEnabled() {
			return this.enabled;
		}
		
		public void onPositionChanged(int position) {
		
		}
	}
	
	void preload();
	
	T pop();
	
	void destroy();
}
