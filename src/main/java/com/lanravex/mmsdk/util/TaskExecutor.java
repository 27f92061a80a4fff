/*
 * Runs submitted tasks on a thread pool built lazily from the sizes and keep-alive time given to
 * the constructor, so invalid sizes only surface as IllegalArgumentException on the first execute
 * call.
 */
package com.lanravex.mmsdk.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	
	ThreadPoolExecutor executor ;
	
	int corePoolSize ;
	int maxPoolSize ;
	long keepAliveMillis ;
	
	
	public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveMillis){
		this.corePoolSize = corePoolSize ;
		this.maxPoolSize = maxPoolSize ;
		this.keepAliveMillis = keepAliveMillis ;
	}
	
	
	private ThreadPoolExecutor getOrCreateExecutor() {
        if (executor == null) {
            // The lock is the class object, so creation is serialized across all instances, and
            // the second null check keeps a racing thread from building a second pool.
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // With no capacity bound, tasks are queued once corePoolSize threads are busy,
                    // and threads beyond that up to maxPoolSize start only when an offer to the
                    // queue fails.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, unit, workQueue,
                            threadFactory, handler);
                }
            }
        }
        return executor;
    }
	
	
	public void  execute(Runnable r){
		getOrCreateExecutor() ;
		executor.execute(r);
	}

}
