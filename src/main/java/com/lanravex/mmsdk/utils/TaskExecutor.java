/*
 * Wraps a ThreadPoolExecutor that is built lazily from the sizes and keep-alive given to the
 * constructor, so no threads exist until the first execute call.
 */
package com.lanravex.mmsdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行器
 *
 */

public class TaskExecutor {

    ThreadPoolExecutor pool;
    int corePoolSize;
    int maxPoolSize;
    long keepAliveTime;
    //核心线程池数量、最大线程池数量、线程没有任务时最多保持多长时间后会终止

    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }
/**
     * 超过最大线程、超过线程等待时间数量的线程处理策略
     * AbortPolicy 默认，当任务添加到线程池中被拒绝，它将抛出 RejectedExecutionException 异常。
     * CallerRunsPolicy 当任务添加到线程池中被拒绝，调用者线程（提交任务的线程）会执行该任务。
     * DiscardOldestPolicy 当任务添加到线程池中被拒绝，线程池会放弃等待队列中最旧的未处理任务，然后将被拒绝的任务添加到等待队列中。
     * DiscardPolicy 当任务添加到线程池中被拒绝，直接抛弃任务。

     */

    private ThreadPoolExecutor getPool() {
        if (pool == null) {
            synchronized (TaskExecutor.class) {
                if (pool == null) {
                    // Keep-alive is read as milliseconds; tasks that find every core thread busy
                    // wait in the unbounded deque, and AbortPolicy throws
                    // RejectedExecutionException for work the pool refuses.
                    pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return pool;
    }

    public void execute(Runnable runnable) {
        // Called only to create the pool if needed; the field is then read directly.
        getPool();
        pool.execute(runnable);
    }


}
