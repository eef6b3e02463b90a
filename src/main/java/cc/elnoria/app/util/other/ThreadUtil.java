/*
 * Process-wide singleton that runs background work on one lazily created thread pool and forwards
 * work to the main thread. execute and submit each create the pool on first use. A rejected or
 * failing submission is logged through Logger2 instead of being thrown to the caller.
 */
package cc.elnoria.app.util.other;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

  private static final ThreadUtil INSTANCE = new ThreadUtil();
  private ExecutorService mExecutorService;

  private ThreadUtil() {
  }

  public static ThreadUtil getInstance() {
    return INSTANCE;
  }

  public void execute(@NonNull Runnable runnable) {
    ensureExecutor();
    try {
      mExecutorService.execute(runnable);
    } catch (Exception e) {
      Logger2.d("runnable stop running unexpected. " + e.getMessage());
    }
  }

  @Nullable
  public FutureTask<Boolean> submit(@NonNull Callable<Boolean> callable) {
    ensureExecutor();
    FutureTask<Boolean> future = null;
    try {
      // The caller waits on this FutureTask. It is returned, cancelled, even when submission fails,
      // and is null only if its construction throws.
      future = new FutureTask<>(callable);
      mExecutorService.submit(future);
    } catch (Exception e) {
      Logger2.d("callable stop running unexpected. " + e.getMessage());
      if (future != null) {
        future.cancel(false);
      }
    }
    return future;
  }

  public void runOnUiThread(@NonNull Runnable runnable) {
    // Already on the main thread, the runnable runs synchronously before this returns.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
      return;
    }

    Handler mainHandler = getMainHandler();
    try {
      mainHandler.post(runnable);
    } catch (Exception e) {
      Logger2.d("update UI task fail. " + e.getMessage());
    }
  }

  public void runOnUiThreadDelayed(@NonNull Runnable runnable, long delayedMs) {
    // On the main thread the runnable runs at once, and the delay is not applied.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
      return;
    }

    Handler mainHandler = getMainHandler();
    try {
      mainHandler.postDelayed(runnable, delayedMs);
    } catch (Exception e) {
      Logger2.d("update UI task fail. " + e.getMessage());
    }
  }

  private synchronized void ensureExecutor() {
    if (mExecutorService == null) {
      // The name format has no placeholder, so every pool thread gets the same name.
      ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("with-executor").build();
      // A SynchronousQueue holds no tasks, so each task needs an idle thread or a new one, up to
      // 32. Beyond 32 running tasks, AbortPolicy throws, and execute and submit catch and log
      // that. With zero keep-alive, threads above the core 8 stop as soon as they go idle.
      mExecutorService = new ThreadPoolExecutor(8, 32, 0, TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(), threadFactory, new ThreadPoolExecutor
        .AbortPolicy());
    }
  }

  private Handler getMainHandler() {
    return new Handler(Looper.getMainLooper());
  }
}
