/*
 * Runs the shared RedisService tests against a Redis cluster through the injected JedisCluster.
 * Before each test, flushAll empties the masters, and pipelineKeys replaces the default keys with
 * keys whose hash slots fall on every node's slot range, so pipelined calls have to reach several
 * nodes.
 */
package com.ixrera.mc.web.redis;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.util.JedisClusterCRC16;

/**
 * redisEnv cluster: the three masters on 127.0.0.1:7000-7002.
 */
@SpringBootTest(properties = "redisEnv=cluster")
class RedisServiceClusterTest extends RedisServiceTestBase {

    @Autowired
    JedisCluster jedisCluster;

    @Override
    void flushAll() {
        // getClusterNodes also lists replicas, so FLUSHALL goes only to nodes whose replication
        // info reports role:master; the replicas follow their masters.
        for (JedisPool pool : jedisCluster.getClusterNodes().values()) {
            try (Jedis jedis = pool.getResource()) {
                if (jedis.info("replication").contains("role:master")) {
                    jedis.flushAll();
                }
            }
        }
    }

    /**
     * A key on the first slot of every node's range (slot 0 among them) and one inside a range.
     */
    @Override
    Set<String> pipelineKeys() {
        Set<String> keys = new HashSet<>();
        try (Jedis jedis = new Jedis("127.0.0.1", 7000)) {
            for (Object range : jedis.clusterSlots()) {
                // Each CLUSTER SLOTS entry is a list whose element 0 is the range's first slot, as
                // a Long; the cast relies on that reply shape.
                long first = (Long) ((List<Object>) range).get(0);
                keys.add(keyOnSlot(first));
                // For a range starting at slot 0 this adds keys on slots 0 and 100.
                keys.add(keyOnSlot(first + 100));
            }
        }
        return keys;
    }

    private static String keyOnSlot(long slot) {
        // Tries "set:0", "set:1" and so on until the CRC16 slot matches; the loop has no bound
        // besides finding a match.
        for (int i = 0; ; i++) {
            if (JedisClusterCRC16.getSlot("set:" + i) == slot) {
                return "set:" + i;
            }
        }
    }
}
