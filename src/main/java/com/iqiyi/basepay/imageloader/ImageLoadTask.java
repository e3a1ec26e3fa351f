/*
 * Pool task whose key defaults to itself, so ImageLoadExecutor merges tasks only when a subclass
 * overrides getKey.
 */
package com.iqiyi.basepay.imageloader;

/**
 * 代表一个取图任务，默认以任务自身作为key
 */
public abstract class ImageLoadTask implements Runnable {

	@Override
	public void run() {
	}

	protected abstract void onComplete(ImageRequest2<?> req, boolean isSuccess);

	public Object getKey() {
		return this;
	}

	protected abstract String getUrl();

	protected abstract ImageRequest2<?> getRequest();
}
