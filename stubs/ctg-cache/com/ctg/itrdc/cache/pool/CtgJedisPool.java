/*
 * Stand-in for the CTG cache client (com.ctg.itrdc.cache.pool), which no registry serves.
 * Written from what CtgRedisClusterConfig and RedisService call: it lends ProxyJedis
 * connections from a Jedis pool on the first configured node.
 */
package com.ctg.itrdc.cache.pool;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.exceptions.JedisException;

/**
 * A pool of ProxyJedis connections to the node of CtgJedisPoolConfig, in its database.
 */
public class CtgJedisPool {

    private final JedisPool pool;

    public CtgJedisPool(CtgJedisPoolConfig config) throws CtgJedisPoolException {
        if (config.nodes == null || config.nodes.isEmpty()) {
            throw new CtgJedisPoolException("no cache node configured");
        }
        HostAndPort node = config.nodes.get(0);
        int database = config.database == null || config.database.trim().isEmpty()
                ? Protocol.DEFAULT_DATABASE : Integer.parseInt(config.database.trim());
        int timeout = config.monitorTimeout == null ? Protocol.DEFAULT_TIMEOUT : config.monitorTimeout;
        String password = config.password == null || config.password.isEmpty() ? null : config.password;
        pool = new JedisPool(config.poolConfig, node.getHost(), node.getPort(), timeout, password, database);
    }

    /**
     * Lends a connection; the caller gives it back with close().
     */
    public ProxyJedis getResource() throws CtgJedisPoolException {
        try {
            return new ProxyJedis(pool.getResource());
        } catch (JedisException e) {
            throw new CtgJedisPoolException("no connection to the cache", e);
        }
    }
}
