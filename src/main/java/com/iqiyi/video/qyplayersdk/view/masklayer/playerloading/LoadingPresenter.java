/*
 * Declares an empty type that LoadingPresenterImpl implements and returns from getView() as its
 * own view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

public interface LoadingPresenter {
}
