/*
 * Runs the shared RedisService tests against one Redis reached through RedisUtil's static pool,
 * and checks the two conversion helpers of RedisService directly. The conversion test needs no
 * server but still runs inside the Spring context.
 */
package com.ixrera.mc.web.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONException;
import com.ixrera.mc.web.dto.SysUserDTO;
import com.ixrera.mc.web.utils.RedisUtil;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import redis.clients.jedis.Jedis;

/**
 * redisEnv empty: one Redis on 127.0.0.1:6379 through RedisUtil's pool.
 */
@SpringBootTest
class RedisServiceSingleTest extends RedisServiceTestBase {

    @Override
    void flushAll() {
        // try-with-resources hands the borrowed connection back when the flush ends.
        try (Jedis jedis = RedisUtil.getConn()) {
            jedis.flushAll();
        }
    }

    @Test
    void beanToStringAndBack() {
        // Numbers and strings are stored as plain text and null stays null; other beans become
        // JSON with only the fields that were set, so a user with just id 1 gives {"id":"1"}.
        assertEquals("12", RedisService.beanToString(12));
        assertEquals("12", RedisService.beanToString(12L));
        assertEquals("abc", RedisService.beanToString("abc"));
        assertNull(RedisService.beanToString(null));
        SysUserDTO user = new SysUserDTO();
        user.setId("1");
        String json = RedisService.beanToString(user);
        assertEquals("{\"id\":\"1\"}", json);

        // The target class picks the parser, primitive long included; an empty string yields null,
        // non-numeric text for Integer throws NumberFormatException, and a JSON array for a bean
        // throws JSONException.
        assertEquals(Integer.valueOf(12), RedisService.stringToBean("12", Integer.class));
        assertEquals(Long.valueOf(12), RedisService.stringToBean("12", long.class));
        assertEquals("abc", RedisService.stringToBean("abc", String.class));
        assertEquals("1", RedisService.stringToBean(json, SysUserDTO.class).getId());
        assertNull(RedisService.stringToBean("", String.class));
        assertThrows(NumberFormatException.class, () -> RedisService.stringToBean("x", Integer.class));
        assertThrows(JSONException.class, () -> RedisService.stringToBean("[1]", SysUserDTO.class));
    }
}
