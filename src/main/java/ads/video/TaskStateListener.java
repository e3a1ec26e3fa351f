/*
 * Callback contract for the life of a task carried by an AdInfo. It reports waiting, start, pause,
 * resume, retry, cancel, finish and failure, plus progress, speed, byte-count and state-change
 * updates.
 */
package ads.video;

import ad.info.AdInfo;

public interface TaskStateListener {

  void onWaiting(AdInfo task);

  void onStarted(AdInfo task);

  void onPaused(AdInfo task);

  void onResumed(AdInfo task);

  void onProgress(AdInfo task, long current, long total);

  void onFinished(AdInfo task);

  void onFailed(AdInfo task, int code, int fatalThrow);

  void onSpeedChanged(AdInfo task, float speed);

  void onCanceled(AdInfo task);

  void onRetry(AdInfo task);

  void onSizeProgress(AdInfo task, long downloaded, long total);

  void onStateChanged(AdInfo task, int prevState);
}
