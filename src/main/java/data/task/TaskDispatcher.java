/*
 * Implements TaskHandler over two DataSource2 caches, a Repository and an Executor, all fixed at
 * construction. Every entry point ends in handleList: resolve passes its arguments straight
 * through, and dispatch calls it without a callback. handleList and handleText return at once on
 * null or empty input.
 */
package data.task;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.Executor;

import data.task.base.DataSource2;
import data.task.base.Repository;
import data.task.base.ResultCallback;
import data.task.base.TaskHandler;

public class TaskDispatcher implements TaskHandler {
	private DataSource2 primaryCache;
	private DataSource2 secondaryCache;
	private Repository repository;
	private Executor executor;

	public TaskDispatcher(DataSource2 dataSource2, DataSource2 dataSource22, Repository repository, TaskListener listener, Executor executor) {
		this.executor = executor;
		this.primaryCache = dataSource2;
		this.secondaryCache = dataSource22;
		this.repository = repository;
	}

	@Override
	public void handleList(List<String> list, ResultCallback dataCallback) {
		// Null and empty lists are treated alike: the method returns without invoking the
		// callback.
		if (list == null || list.isEmpty()) {
			return;
		}
	}

	/**
	 * Same as handleList.
	 */
	@Override
	public void resolve(List<String> list, ResultCallback dataCallback) {
		handleList(list, dataCallback);
	}

	public void handleText(String text, ResultCallback dataCallback) {
		// TextUtils.isEmpty is true for both null and "", so both return early.
		if (TextUtils.isEmpty(text)) {
			return;
		}
	}

	/**
	 * Passes a null callback, so handleList must accept a missing callback.
	 */
	public void dispatch(List<String> list) {
		handleList(list, null);
	}

	public void setListener(TaskListener listener) {
	}
}
