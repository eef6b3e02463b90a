/*
 * Wraps an Android Handler so that its message queue holds posted Runnables and the message
 * callback only through weak references. Each posted Runnable goes into a CallbackNode linked
 * right after a sentinel head owned by this object, which holds the strong reference, and the
 * queue receives the node's WeakRunnable. Running that wrapper unlinks the node and then runs the
 * delegate. removeCallbacks finds the node by identity, unlinks it and removes its wrapper from
 * the queue. Messages go straight to the inner handler, which forwards them to the weakly held
 * Callback and drops them when there is none.
 */
package cc.elnoria.app.util.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 安全的Handler
 */
public class SafeHandler {

    /**
     * One lock shared by the head and every node, so insert, unlink and search are serialized
     * across threads.
     */
    private Lock mLock = new ReentrantLock();
    /**
     * Sentinel head with a null runnable; it is never unlinked, and new nodes go right after it,
     * so the newest post comes first.
     */
    @VisibleForTesting
    final CallbackNode callbackList = new CallbackNode(mLock, null);

    private final CallbackHandler handler;
    /**
     * Strong reference kept here while CallbackHandler holds only a weak one, so the callback
     * stays reachable as long as this object is.
     */
    private final Handler.Callback mCallback;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper; with no callback,
     * every message is dropped.
     */
    public SafeHandler() {
        mCallback = null;
        handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable Handler.Callback callback) {
        mCallback = callback;
        handler = new CallbackHandler(new WeakReference<>(mCallback));
    }

    public SafeHandler(@NonNull Looper looper) {
        mCallback = null;
        handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        mCallback = callback;
        handler = new CallbackHandler(looper, new WeakReference<>(mCallback));
    }

    /**
     * Every post wraps r in a new node, so posting the same Runnable twice creates two nodes and
     * two queue entries.
     */
    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapRunnable(r));
    }

    /**
     * Unlinks only the first matching node, which is the most recent post, and removes that one
     * wrapper: a Runnable posted twice needs two calls to remove both.
     */
    public final void removeCallbacks(Runnable r) {
        WeakRunnable runnable = callbackList.removeByRunnable(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public final void removeCallbacks(Runnable r, Object token) {
        WeakRunnable runnable = callbackList.removeByRunnable(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable, token);
        }
    }

    /**
     * Messages bypass the node list and reach CallbackHandler.handleMessage.
     */
    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }


    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }


    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * The node is linked before its wrapper reaches the Handler, so when the wrapper runs, its
     * node is already in the list to unlink.
     */
    private WeakRunnable wrapRunnable(@NonNull Runnable callback) {
        if (callback == null) {
            throw new NullPointerException("Runnable can't be null");
        }

        final CallbackNode callbackNode = new CallbackNode(mLock, callback);
        callbackList.insertAfter(callbackNode);
        return callbackNode.wrapper;
    }

    /**
     * The object the Handler queue actually holds; both fields are weak, so the queue alone keeps
     * neither the Runnable nor its node alive.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mDelegate;
        private final WeakReference<CallbackNode> mReference;

        WeakRunnable(WeakReference<Runnable> delegate,
                     WeakReference<CallbackNode> reference) {
            mDelegate = delegate;
            mReference = reference;
        }

        @Override
        public void run() {
            // Unlinking comes before the delegate runs, so a removeCallbacks issued from inside
            // the delegate no longer finds this node; a collected delegate is simply skipped.
            Runnable delegate = mDelegate.get();
            CallbackNode reference = mReference.get();
            if (reference != null) {
                reference.unlink();
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }

    /**
     * Doubly linked node whose strong Runnable reference, chained from the head, keeps a posted
     * Runnable alive until it runs or is removed.
     */
    static class CallbackNode {
        @NonNull
        final Runnable runnable;
        @Nullable
        CallbackNode prev;

        @Nullable
        CallbackNode next;

        @NonNull
        final WeakRunnable wrapper;

        @NonNull
        Lock lock;

        public CallbackNode(@NonNull Lock lock, @NonNull Runnable callback) {
            this.runnable = callback;
            this.lock = lock;
            this.wrapper = new WeakRunnable(new WeakReference<Runnable>(callback),
                    new WeakReference<>(this));
        }

        /**
         * Clears both links, so a second call on a detached node changes nothing; the wrapper is
         * returned so the caller can remove it from the Handler.
         */
        public WeakRunnable unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Splices newNext in directly after this node: head→A becomes head→newNext→A.
         */
        public void insertAfter(@NonNull CallbackNode newNext) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = newNext;
                }
                newNext.next = next;
                next = newNext;
                newNext.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Linear search from the node after this one, comparing by reference (==, not equals);
         * returns null if absent. The lock is reentrant, so the nested unlink can take it again.
         */
        @Nullable
        public WeakRunnable removeByRunnable(Runnable callback) {
            lock.lock();
            try {
                CallbackNode node = next;
                while (node != null) {
                    if (node.runnable == callback) {
                        return node.unlink();
                    }
                    node = node.next;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }

    }


    private static class CallbackHandler extends Handler {
        /**
         * 弱引用持有的回调
         */
        private final WeakReference<Callback> mCallback;

        CallbackHandler() {
            mCallback = null;
        }

        CallbackHandler(WeakReference<Callback> callback) {
            mCallback = callback;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            mCallback = null;
        }

        CallbackHandler(Looper looper, WeakReference<Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        /**
         * Forwards to the live callback and ignores its boolean result; a missing or collected
         * callback drops the message.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mCallback == null) {
                return;
            }

            Callback actual = mCallback.get();
            if (actual == null) {
                // 回调已被回收，不再分发消息
                return;
            }

            actual.handleMessage(msg);
        }
    }

}
