/*
 * Stand-in for the CTG cache client (com.ctg.itrdc.cache.pool), which no registry serves.
 * Written from what CtgRedisClusterConfig calls; it hands on to Jedis (see CtgJedisPool).
 */
package com.ctg.itrdc.cache.pool;

import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.HostAndPort;

/**
 * CTG cache pool settings: the nodes, the database, the password and the pool sizes.
 * period and monitorTimeout are kept for the node monitor of the real client; this stand-in
 * talks to the first node only and has no monitor.
 */
public class CtgJedisPoolConfig {

    final List<HostAndPort> nodes;
    String database;
    String password;
    GenericObjectPoolConfig poolConfig = new GenericObjectPoolConfig();
    Integer period;
    Integer monitorTimeout;

    public CtgJedisPoolConfig(List<HostAndPort> nodes) {
        this.nodes = nodes;
    }

    public CtgJedisPoolConfig setDatabase(String database) {
        this.database = database;
        return this;
    }

    public CtgJedisPoolConfig setPassword(String password) {
        this.password = password;
        return this;
    }

    public CtgJedisPoolConfig setPoolConfig(GenericObjectPoolConfig poolConfig) {
        this.poolConfig = poolConfig;
        return this;
    }

    public CtgJedisPoolConfig setPeriod(Integer period) {
        this.period = period;
        return this;
    }

    public CtgJedisPoolConfig setMonitorTimeout(Integer monitorTimeout) {
        this.monitorTimeout = monitorTimeout;
        return this;
    }
}
