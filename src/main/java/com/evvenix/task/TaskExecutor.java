package com.evvenix.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs, such as reports to the server, off the main thread.
 */
public class TaskExecutor {

	private static TaskExecutor instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
