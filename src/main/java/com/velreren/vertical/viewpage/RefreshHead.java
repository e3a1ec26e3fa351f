/*
 * Contract for a pull-to-refresh header: it takes pull offsets, reports its state, initial height
 * and whether release should refresh.
 */
package com.velreren.vertical.viewpage;

import android.view.View;

public interface RefreshHead {

	public static final int STATE_INIT = 0;

	public static final int STATE_READY = 1;

	public boolean isRefreshTriggered();

	public void onPull(int offset);

	public void resetHead();

	public View getView();

	int getState();

	int getInitHeight();
}
