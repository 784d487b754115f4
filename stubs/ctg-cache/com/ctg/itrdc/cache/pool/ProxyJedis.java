/*
 * Stand-in for the CTG cache client (com.ctg.itrdc.cache.pool), which no registry serves.
 */
package com.ctg.itrdc.cache.pool;

import redis.clients.jedis.Jedis;

/**
 * A pooled Jedis connection lent by CtgJedisPool: every command runs on that connection, and
 * close() gives it back to the pool, which selects the configured database again.
 */
public class ProxyJedis extends Jedis {

    private final Jedis connection;

    ProxyJedis(Jedis connection) {
        this.connection = connection;
        this.client = connection.getClient();
    }

    /**
     * Selects the database with that number.
     */
    public String select(String index) {
        return select(Integer.parseInt(index.trim()));
    }

    @Override
    public void close() {
        connection.close();
    }
}
