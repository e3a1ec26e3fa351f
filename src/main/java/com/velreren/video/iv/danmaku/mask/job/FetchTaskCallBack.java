/*
 * Receives a job's parsed or raw result, or a request failure.
 */
package com.velreren.video.iv.danmaku.mask.job;

public interface FetchTaskCallBack<T> {
  void onLoaded(T result);

  void onFail();
}
