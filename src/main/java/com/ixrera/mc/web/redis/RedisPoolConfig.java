package com.ixrera.mc.web.redis;

import com.ixrera.mc.web.utils.RedisUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.JedisPool;

/**
 * 单机 redis 连接池: RedisService 使用 RedisUtil 按 redis.properties 建立的连接池
 */
@Configuration
public class RedisPoolConfig {

	/**
	 * 连接池属于 RedisUtil(静态共享), 容器关闭时不关闭它
	 */
	@Bean(destroyMethod = "")
	public JedisPool jedisPool() {
		// Called once for a singleton bean that exposes the pool held by RedisUtil.
		return RedisUtil.getPool();
	}

}
