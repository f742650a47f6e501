/*
 * Sets up a thread pool for network work, plus three maps for code in the same package. The maps
 * hold connections, responses and futures, each keyed by an arbitrary request object.
 */
package net;

import com.badlogic.gdx.utils.ObjectMap;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Thread pool and bookkeeping maps for asynchronous network requests. */
public class NetworkTaskPool {
    private final ThreadPoolExecutor executor;
    final ObjectMap<Object, HttpURLConnection> connections;
    final ObjectMap<Object, Object> responses;
    final ObjectMap<Object, Future<?>> futures;

    public NetworkTaskPool (int maxThreads) {
       // Threads are named NetThread0, NetThread1 and so on, and are daemons, so they never keep
       // the JVM alive.
       ThreadFactory myThreadFactory = new ThreadFactory() {
        AtomicInteger counter = new AtomicInteger();
        @Override
        public Thread newThread (Runnable r) {
            Thread t = new Thread(r, "NetThread"+counter.getAndIncrement());
            t.setDaemon(true);
            return t;
        };
    };

        boolean canTimeout = maxThreads == Integer.MAX_VALUE;
        // The pool will attempt to auto-close idle threads if maxThreads is INT_MAX,
        // so we can have parity between platforms.
        executor = new ThreadPoolExecutor(canTimeout ? 0 : maxThreads, maxThreads, 60, TimeUnit.SECONDS,
                canTimeout ? new SynchronousQueue<>() : new LinkedBlockingQueue<>(), myThreadFactory);
        // In the fixed case every thread is a core thread fed by an unbounded queue, so the pool
        // never grows past maxThreads. Letting those threads time out after 60 seconds means both
        // configurations drop to zero threads when idle. ThreadPoolExecutor rejects a maxThreads
        // below 1.
        executor.allowCoreThreadTimeOut(!canTimeout);

        connections = new ObjectMap<Object, HttpURLConnection>();
        responses = new ObjectMap<Object, Object>();
        futures = new ObjectMap<Object, Future<?>>();
    }


}
