/*
 * Runs the shared RedisService tests through the CtgJedisPool bean and adds one test of the
 * database-index argument. flushAll borrows a ProxyJedis and rethrows any exception unchecked, so
 * it fits the abstract signature.
 */
package com.ixrera.mc.web.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ctg.itrdc.cache.pool.CtgJedisPool;
import com.ctg.itrdc.cache.pool.ProxyJedis;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * redisEnv ctg: the CTG cache client (stubs/ctg-cache) over the Redis on 127.0.0.1:6379.
 */
@SpringBootTest(properties = "redisEnv=ctg")
class RedisServiceCtgTest extends RedisServiceTestBase {

    @Autowired
    CtgJedisPool ctgJedisPool;

    @Override
    void flushAll() {
        try (ProxyJedis jedis = ctgJedisPool.getResource()) {
            jedis.flushAll();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void indexSelectsTheDatabase() {
        // The trailing "1" selects database 1; reads with an empty index or no index find nothing,
        // so the value exists only in that database.
        assertTrue(redisService.set(NO_EXPIRY, "db", "one", "1"));
        assertEquals("one", redisService.get(NO_EXPIRY, "db", "1"));
        assertNull(redisService.get(NO_EXPIRY, "db", ""));
        assertNull(redisService.get(NO_EXPIRY, "db"));
        // getKeys and getAllValue take the same index, so only the one key written to database 1
        // is listed.
        assertEquals(1, redisService.getKeys("1").size());
        redisService.set(UserKey.token, "t", "user-1", "1");
        assertEquals(Arrays.asList("user-1"), redisService.getAllValue(UserKey.token, String.class, "1"));
    }
}
