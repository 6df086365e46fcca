/*
 * A process-wide fair ReentrantLock behind static acquire and release. Each acquire must be
 * matched by a release on the same thread.
 */
package com.lorrenia.stvideosdk.core.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程锁
 */
public class GlobalLock {

	private static final GlobalLock INSTANCE = new GlobalLock();

	private final Lock lock;

	private GlobalLock() {
		lock = new ReentrantLock(true);
	}

	public static void acquire() {
		INSTANCE.lock.lock();
	}

	public static void release() {
		// unlock throws IllegalMonitorStateException if the calling thread does not hold the lock.
		INSTANCE.lock.unlock();
	}
}
