/*
 * Background daemon thread that prunes one HTTP client connection pool. Every five seconds it
 * closes expired connections and those idle for 30 seconds or more. It runs until interrupted, so
 * the owner must start it after creating the pool and interrupt it to stop.
 */
package com.ixrera.mc.web.access;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定期关闭连接池中过期和空闲的连接
 */
public class IdleConnectionEvictor extends Thread {
    private final static Logger log = LoggerFactory.getLogger(IdleConnectionEvictor.class);

    private final HttpClientConnectionManager connectionManager;

    public IdleConnectionEvictor(HttpClientConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        setName("idle-connection-evictor");
        // A daemon thread does not keep the JVM alive, so shutdown never waits for this loop.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                // Sleeping before the first sweep means nothing is closed during the first five
                // seconds; an interrupt here ends the loop through the catch below.
                TimeUnit.SECONDS.sleep(5);
                connectionManager.closeExpiredConnections();
                // An idle connection is closed once it has been unused for 30 seconds or more,
                // checked at the next five-second tick.
                connectionManager.closeIdleConnections(30, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            log.debug("空闲连接清理线程结束");
        }
    }
}
