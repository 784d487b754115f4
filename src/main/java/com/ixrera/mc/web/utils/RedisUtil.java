/*
 * Lazily builds one shared JedisPool from redis.properties and hands out connections from it.
 * getPool reloads the properties on every call but uses them only when the pool is first built, so
 * later edits to the file do not change the pool. getConn borrows a Jedis from the pool, and
 * closing that Jedis returns it to the pool.
 */
package com.ixrera.mc.web.utils;

import java.util.Properties;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@SuppressWarnings("resource")
public class RedisUtil {

	private static JedisPool pool = null;
	private static Properties prop = null;

	/**
	 * jedis 连接池
	 */
	public static synchronized JedisPool getPool() {

		try {
			// A failed load is ignored, and prop keeps its last value; if the first load fails,
			// prop stays null and building the pool throws NullPointerException.
			prop = (new PropertiesUtil("redis.properties")).getProperties();
		} catch (Exception e) {
		}

		// getPool is synchronized, so concurrent first calls build one pool.
		if (pool == null) {

			// Up to 100 connections may be borrowed at once, and at most 5 idle ones are kept.
			JedisPoolConfig config = new JedisPoolConfig();
			//控制一个pool可分配多少个jedis实例
			config.setMaxTotal(100);
			//最大空闲的实例数
			config.setMaxIdle(5);

			pool = new JedisPool(config, prop.getProperty("HOST"), Integer.parseInt(prop.getProperty("PORT")),
					Integer.parseInt(prop.getProperty("TIMEOUT")), prop.getProperty("AUTH"));
		}

		return pool;
	}

	public static Jedis getConn() {
		return getPool().getResource();
	}
}
