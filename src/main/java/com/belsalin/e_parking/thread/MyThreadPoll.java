/*
 * Lazily creates one shared fixed pool of three daemon threads, and addTask queues runnables on
 * it. Tasks beyond three wait in the pool's unbounded queue. Because the threads are daemons, they
 * do not keep the JVM alive.
 */
package com.belsalin.e_parking.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 全局共用的线程池
 */
public class MyThreadPoll {
	private static MyThreadPoll myThreadPoll = null;
	private ExecutorService executorService;

	private MyThreadPoll() {
		executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "MyThreadPoll");
				thread.setDaemon(true);// 不阻止程序退出
				return thread;
			}
		});
	}

	/** 返回唯一的线程池 */
	public static synchronized MyThreadPoll newThreadPoolInstance() {
		if (myThreadPoll == null) {
			myThreadPoll = new MyThreadPoll();
		}
		return myThreadPoll;
	}

	/** 添加任务 */
	public void addTask(Runnable task) {
		executorService.execute(task);
	}
}
