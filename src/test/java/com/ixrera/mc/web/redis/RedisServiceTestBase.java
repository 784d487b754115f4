/*
 * Holds the RedisService tests that each redisEnv subclass runs in its own Spring context. Before
 * every test the subclass's flushAll empties its servers, so tests start with no keys and can
 * assert exact key sets and counts. pipelineKeys is the only other hook: the default gives two
 * plain keys, and a subclass may replace them. Key prefixes come from UserKey, whose first
 * argument the tests treat as the expiry in seconds, with 0 meaning none.
 */
package com.ixrera.mc.web.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrera.mc.web.dto.SysUserDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The calls of RedisService that every redisEnv serves; each subclass starts the context of one.
 */
abstract class RedisServiceTestBase {

    /**
     * Prefix "ten:" with a 10-second expiry; the ttl check below expects a value from 1 to 10.
     */
    static final UserKey TEN_SECONDS = new UserKey(10, "ten:");
    static final UserKey NO_EXPIRY = new UserKey(0, "plain:");

    @Autowired
    RedisService redisService;

    /** Empties the servers of this redisEnv. */
    abstract void flushAll();

    /** Keys for pipelineSet and pipelineGet. */
    Set<String> pipelineKeys() {
        return new HashSet<>(Arrays.asList("set:a", "set:b"));
    }

    @BeforeEach
    void clean() {
        // Without this, keys left by earlier tests would break the exact key-set assertions in
        // tokensKeysAndLogout.
        flushAll();
    }

    @Test
    void setAndGetWithAndWithoutExpiry() {
        SysUserDTO user = new SysUserDTO();
        user.setId("7");
        user.setLoginName("lisi");
        // A bean round-trips through set and get under the prefix; the remaining ttl may drop
        // below 10 because time passes between set and ttl.
        assertTrue(redisService.set(TEN_SECONDS, "u", user));
        assertEquals("lisi", redisService.get(TEN_SECONDS, "u", SysUserDTO.class).getLoginName());
        long ttl = redisService.ttl(TEN_SECONDS, "u");
        assertTrue(ttl > 0 && ttl <= 10, "ttl " + ttl);

        assertTrue(redisService.set(NO_EXPIRY, "n", 42));
        assertEquals(Integer.valueOf(42), redisService.get(NO_EXPIRY, "n", Integer.class));
        // -1 is the Redis TTL reply for a key with no expiry; set with a null value returns false
        // instead of storing.
        assertEquals(Long.valueOf(-1), redisService.ttl(NO_EXPIRY, "n"));
        assertFalse(redisService.set(NO_EXPIRY, "null", null));

        // The raw string overloads take the full key: set with expiry 0 returns a boolean, while
        // the two-argument set returns the server reply OK.
        assertTrue(redisService.set("raw", "v", 0));
        assertEquals("v", redisService.get("raw"));
        assertEquals("OK", redisService.set("raw2", "{\"a\":1}"));
        // A null prefix leaves the raw key as is, so expire gives raw2 20 seconds, and a ttl above
        // 10 confirms it.
        redisService.expire(null, "raw2", 20);
        assertTrue(redisService.ttl(null, "raw2") > 10);
    }

    @Test
    void incrDecrExistsDelete() {
        // incr on a missing key starts from 0 and returns 1; delete reports false once the key is
        // gone.
        assertEquals(Long.valueOf(1), redisService.incr(NO_EXPIRY, "c"));
        assertEquals(Long.valueOf(2), redisService.incr(NO_EXPIRY, "c"));
        assertEquals(Long.valueOf(1), redisService.decr(NO_EXPIRY, "c"));
        assertTrue(redisService.exists(NO_EXPIRY, "c"));
        assertTrue(redisService.delete(NO_EXPIRY, "c"));
        assertFalse(redisService.exists(NO_EXPIRY, "c"));
        assertFalse(redisService.delete(NO_EXPIRY, "c"));
        redisService.set("d", "1");
        assertTrue(redisService.delete("d"));
    }

    @Test
    void listCalls() {
        String[] values = {"x", "a", "x", "b", "x", "c", "d", "e", "f", "g", "h", "i"};
        // rpush returns the list's new length, 12.
        assertEquals(Long.valueOf(12), redisService.rpush("list", values));
        assertEquals(Arrays.asList(values), redisService.query("list"));
        assertEquals(Long.valueOf(12), redisService.count("list"));
        // Removing by value deletes all three x items and leaves nine; removing by key alone drops
        // the head item a and returns OK.
        assertEquals(Long.valueOf(3), redisService.remove("list", "x"));
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i"), redisService.query("list"));
        assertEquals("OK", redisService.remove("list"));
        assertEquals(Arrays.asList("b", "c", "d", "e", "f", "g", "h", "i"), redisService.query("list"));
    }

    @Test
    void hashAndSortedSet() {
        // hset returns 1 for a new field.
        assertEquals(Long.valueOf(1), redisService.hset(NO_EXPIRY, "h", "f1", "v1"));
        redisService.hset(NO_EXPIRY, "h", "f2", "v2");
        Map<String, String> hash = redisService.hgetall(NO_EXPIRY, "h");
        assertEquals(2, hash.size());
        assertEquals("v2", hash.get("f2"));
        // zadd returns 1 for a new member and 0 when only the score of an existing member changes.
        assertEquals(Long.valueOf(1), redisService.zadd(NO_EXPIRY, "z", 5L, "m"));
        assertEquals(Long.valueOf(0), redisService.zadd(NO_EXPIRY, "z", 6L, "m"));
    }

    @Test
    void pipelineSetThenGet() {
        // Each key gets its own two members, m and n with its index; comparing a set of sets makes
        // key order and reply order irrelevant.
        Set<Set<String>> expected = new HashSet<>();
        int i = 0;
        for (String key : pipelineKeys()) {
            Set<String> members = new HashSet<>(Arrays.asList("m" + i, "n" + i));
            assertTrue(redisService.pipelineSet(key, members));
            expected.add(members);
            i++;
        }
        assertEquals(expected, redisService.pipelineGet(pipelineKeys()));
        // Both pipelined readers must return the members written above.
        assertEquals(expected, redisService.pipelineGet2(pipelineKeys()));
    }

    @Test
    void tokensKeysAndLogout() {
        // As the key names asserted below show, UserKey.token stores under the prefix tk.
        redisService.set(UserKey.token, "t1", "user-1");
        redisService.set(UserKey.token, "t2", "user-1");
        redisService.set(UserKey.token, "t3", "user-2");
        redisService.set(NO_EXPIRY, "other", "x");

        List<String> values = redisService.getAllValue(UserKey.token, String.class);
        Collections.sort(values);
        // Values under the prefix are listed with duplicates kept; sorting removes any dependence
        // on scan order.
        assertEquals(Arrays.asList("user-1", "user-1", "user-2"), values);
        assertEquals(new HashSet<>(Arrays.asList("tkt1", "tkt2", "tkt3", "plain:other")), redisService.getKeys());
        // A pattern with an empty index lists only the matching keys.
        assertEquals(new HashSet<>(Arrays.asList("plain:other")), redisService.getKeys("plain:", ""));

        // Logging out through tkt1 removes tkt2 as well, since it holds the same user, while tkt3
        // of another user stays; a missing key returns false.
        assertTrue(redisService.deleteLogoutByUser("tkt1"));
        assertEquals(new HashSet<>(Arrays.asList("tkt3")), redisService.getKeys("tk", ""));
        assertFalse(redisService.deleteLogoutByUser("missing"));
        assertNull(redisService.get("tkt1"));
    }
}
