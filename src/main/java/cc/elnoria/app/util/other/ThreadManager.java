/*
 * Holds the process-wide executors as static fields: three custom pools, an unused-by-name
 * defaultPool, a single-thread executor and a scheduled executor. Each public method takes the
 * class lock, hands the task to one executor and prints, rather than throws, any exception raised
 * while handing it over. shutdownAll stops every executor it tracks and builds replacements under
 * the same lock, so a submit never sees a half-rebuilt pool. The rebuilt pools reuse the same
 * queue objects.
 */
package cc.elnoria.app.util.other;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    /**
     * handlerPool halves both sizes, giving 4 core and 16 maximum threads.
     */
    private static int corePoolSize = 8;
    private static int maxPoolSize = 32;
    /**
     * The keep-alive applies only to threads above the core count, and none of the pools here run
     * above core while their queues are unbounded.
     */
    private static long keepAliveTime = 2;
    private static TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * Shared by normalPool and defaultPool, so idle workers of either may take a task queued
     * through the other. Being unbounded, it keeps those pools at corePoolSize
     * threads, and their DiscardOldestPolicy only comes into play after shutdown.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
    /**
     * Feeds only handlerPool, so that pool holds at 4 threads however many tasks are queued.
     */
    private static BlockingQueue<Runnable> backupQueue = new LinkedBlockingDeque<>();
    /**
     * Feeds only highPriorityPool, which therefore stays at 8 threads.
     */
    private static BlockingQueue<Runnable> spareQueue = new LinkedBlockingDeque<>();
    /**
     * These two fields have no initializer, so the static block's assignment in init() is not
     * reset when later static fields are set up in textual order.
     */
    private static ExecutorService singleExecutor;
    private static ScheduledExecutorService scheduledExecutor;

    static {
        init();
    }

    private static synchronized void init() {
        // Creates a scheduled pool with 32 core threads, since maxPoolSize is passed as its core
        // size.
        scheduledExecutor = Executors.newScheduledThreadPool(maxPoolSize);
        singleExecutor = Executors.newSingleThreadExecutor();
    }

    private static ThreadPoolExecutor highPriorityPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
            keepAliveTime, keepAliveUnit, spareQueue, new HighPriorityThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    private static ThreadPoolExecutor normalPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, keepAliveUnit,
            workQueue, new NormalThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Built with the default thread factory and the default AbortPolicy, and no method here
     * submits to it or replaces it.
     */
    private static ThreadPoolExecutor defaultPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, keepAliveUnit,
            workQueue);

    private static ThreadPoolExecutor handlerPool = new ThreadPoolExecutor(corePoolSize/2, maxPoolSize/2, keepAliveTime, keepAliveUnit,
            backupQueue, new HandlerThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * submit() wraps r in a Future that is dropped, so an exception thrown by r is held in that
     * Future and never printed. The catch sees only submission errors, such as a
     * NullPointerException for a null r.
     */
    public static synchronized void submitHighPriority(Runnable r) {
        try {
            highPriorityPool.submit(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void submitNormal(Runnable r) {
        try {
            normalPool.submit(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * execute() does not wrap r, so an exception from r reaches the worker thread's
     * uncaught-exception handler instead of being captured.
     */
    public static synchronized void executeSingle(Runnable r) {
        try {
            singleExecutor.execute(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay is in milliseconds; zero or a negative value runs r as soon as a thread is free.
     */
    public static synchronized void scheduleDelayed(final Runnable r, final long delayMillis) {
        try {
            scheduledExecutor.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because normalPool and defaultPool share workQueue, shutdownNow() on normalPool also removes
     * tasks queued for defaultPool. The drained task list it returns is discarded here.
     */
    public static synchronized void shutdownAll() {
        if (highPriorityPool != null) {
            try {
                // shutdownNow() interrupts workers and drains the queue, dropping queued tasks.
                highPriorityPool.shutdown();
                highPriorityPool.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (normalPool != null) {
            try {
                normalPool.shutdown();
                normalPool.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (singleExecutor != null) {
            try {
                singleExecutor.shutdown();
                singleExecutor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (scheduledExecutor != null) {
            try {
                scheduledExecutor.shutdown();
                scheduledExecutor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (handlerPool != null) {
            try {
                handlerPool.shutdown();
                handlerPool.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // scheduledExecutor and singleExecutor are recreated by init(), the three pools below.
        init();
        // The replacement pools take the same queue objects that shutdownNow() just drained, and
        // each uses a fresh factory, which bumps that factory's pool number.
        highPriorityPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, keepAliveUnit,
                spareQueue, new HighPriorityThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        normalPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, keepAliveUnit,
                workQueue, new NormalThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        handlerPool = new ThreadPoolExecutor(corePoolSize/2, maxPoolSize/2, keepAliveTime, keepAliveUnit,
                backupQueue, new HandlerThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static synchronized void submitHandler(Runnable r) {
        try {
            handlerPool.submit(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thread Handler
     *
     *
     */
    public static class HandlerThreadFactory implements ThreadFactory {

        /**
         * Static, so the count carries across every instance of this class. The first factory
         * names threads "pool-1-handler-thread-1", "pool-1-handler-thread-2", and after one
         * rebuild they start at "pool-2-handler-thread-1".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public HandlerThreadFactory() {
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-handler-thread-";
        }

        public Thread newThread(Runnable runnable) {

            Thread t = new Thread(runnable, namePrefix + threadNumber.getAndIncrement());

            // A new thread inherits daemon status and priority from the thread that creates it.
            // These resets make each pool thread non-daemon at NORM_PRIORITY whichever caller
            // triggered its creation.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    /**
     * Thread Normal
     */
    public static class NormalThreadFactory implements ThreadFactory {

        /**
         * This counter is separate from HighPriorityThreadFactory's, and both use the
         * "pool-N-thread-" prefix, so their thread names can coincide.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NormalThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // When a security manager is installed, its thread group is used; otherwise the group
            // of the thread constructing the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable runnable) {
            // A stack size of 0 asks for the platform's default stack.
            Thread t = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    /**
     * Thread high priority
     */
    public static class HighPriorityThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public HighPriorityThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon())
                t.setDaemon(false);
            // setPriority clamps the value to the thread group's maximum priority, so MAX_PRIORITY
            // is reached only if the group allows it.
            if (t.getPriority() != Thread.MAX_PRIORITY)
                t.setPriority(Thread.MAX_PRIORITY);
            return t;
        }
    }
}
