/*
 * Runs background tasks on a shared cached pool that makes threads as needed, so long-running
 * loops each get a thread of their own instead of waiting for a free one.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @Description: 公共线程池（可缓存线程池，常驻循环任务不会互相阻塞）
 */
public class ThreadPoolUtil {

    //后台线程设为守护线程，不阻止进程退出
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "mndgyy-pool");
            // Daemon threads do not keep the JVM alive; every pool thread has the same name.
            thread.setDaemon(true);
            return thread;
        }
    });

    //提交任务到线程池执行
    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
