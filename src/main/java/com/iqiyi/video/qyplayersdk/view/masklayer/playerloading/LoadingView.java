/*
 * Declares an empty type that PlayerLoadingLayer implements and returns from getIView().
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

public interface LoadingView {
}
