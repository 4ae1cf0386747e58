/*
 * Lazily builds a fixed-size thread pool and forwards submit, execute and remove calls to it. Each
 * call first runs initThreadPoolExecutor, which creates a new executor when none exists or the
 * current one is shut down or terminated.
 */
package com.US03.VMSMobile.proxy;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    /**
     * Created only in initThreadPoolExecutor. It is replaced after a shutdown, so callers should
     * not keep their own reference to it.
     */
    ThreadPoolExecutor mExecutor;
    private int mCorePoolSize;

    public ThreadPoolProxy(int corePoolSize) {
        mCorePoolSize = corePoolSize;
    }

    /**
     * Uses double-checked creation under a lock on ThreadPoolProxy.class, so all instances share
     * one lock while each builds its own executor.
     */
    private void initThreadPoolExecutor() {
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    // 核心线程池的数量，同时能够执行的线程数量
                    int corePoolSize = mCorePoolSize;
                    //存活时间，表示最大线程池中等待任务的存活时间
                    long keepAliveTime = 0;
                    //时间单位
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    //任务队列
                    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    //当任务过多,来不及处理时,如何拒绝任务
                    // AbortPolicy:丢弃任务,抛运行时异常
                    // DiscardPolicy:直接丢弃任务,不做任何反馈
                    // DiscardOldestPolicy:丢弃队列中最老任务,无任何反馈
                    // CallerRunsPolicy:哪里来的去哪里
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                    // Core and maximum sizes are equal and the queue is unbounded, so extra tasks
                    // wait in the queue instead of starting new threads. The zero keep-alive does
                    // not stop idle core threads, because core threads do not time out by default.
                    mExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
                }
            }
        }
    }

    /**
     * 提交任务到线程池对列
     */
    public Future submit(Runnable runnable) {
        initThreadPoolExecutor();
        // execute - 没有返回结果
        //submit - 有返回结果
        return mExecutor.submit(runnable);
    }
    /**
     * 提交任务到线程池对列
     */
    public void execute(Runnable runnable){
        initThreadPoolExecutor();
        mExecutor.execute(runnable);
    }
    /**
     * 从线程池中移除任务
     */
    public void remove(Runnable runnable) {
        // The executor is created even for a remove, and remove only drops a task that is still
        // waiting in the queue.
        initThreadPoolExecutor();
        mExecutor.remove(runnable);
    }

}
