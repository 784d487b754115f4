/*
 * Binds ctg-redis properties and, when redisEnv is "ctg", builds a CtgJedisPool bean from them.
 * ctginit parses nodes as host:port pairs, builds a Jedis pool config from the size and wait
 * limits, and wraps both in a CtgJedisPoolConfig with database, password, period and monitor
 * timeout. Any other redisEnv value yields null.
 */
package com.ixrera.mc.web.redis;

import com.alibaba.druid.util.StringUtils;
import com.ctg.itrdc.cache.pool.CtgJedisPool;
import com.ctg.itrdc.cache.pool.CtgJedisPoolConfig;
import com.ctg.itrdc.cache.pool.CtgJedisPoolException;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.apache.log4j.BasicConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPoolConfig;

/**
 * jedis
 *
 */
@Data
@Configuration
@ConfigurationProperties(prefix="ctg-redis")
public class CtgRedisClusterConfig {

	private static final Logger log= LoggerFactory.getLogger(CtgRedisClusterConfig.class);
	String nodes;
	String pswd;
	Integer maxTotal;
	Integer maxIdle;
	Integer minIdle;
	Integer maxWaitMillis;
	String database;
	Integer period;
	Integer monitorTimeout;

	@Value("${redisEnv:}")
	String redisEnv;

		/**
		 * ctg redis初始化
		 */
		@Bean
		public CtgJedisPool ctginit(){
			if (!StringUtils.equals(redisEnv,"ctg")){
				return null;
			}
			// Sets up a basic log4j console configuration before the pool is created.
			BasicConfigurator.configure();
			List<HostAndPort> hostAndPortList = new ArrayList<HostAndPort>();
			// Each comma-separated entry must be host:port, e.g. "cache1:6379" gives host "cache1"
			// and port 6379; a missing colon or a non-numeric port throws.
			String[] node = nodes.split(",");
			for(String hostAndPort : node){
				String host = hostAndPort.split(":")[0];
				int port = Integer.parseInt(hostAndPort.split(":")[1]);
				hostAndPortList.add(new HostAndPort(host, port));
			}
			if (StringUtils.equals(redisEnv,"single")){
				hostAndPortList.clear();
			}

			//连接池配置
			GenericObjectPoolConfig poolConfig = new JedisPoolConfig();
			// The pool sizes are Integer fields unboxed here, so an unset property throws
			// NullPointerException.
			poolConfig.setMaxTotal(maxTotal);
			poolConfig.setMaxIdle(maxIdle);
			poolConfig.setMinIdle(minIdle);
			poolConfig.setMaxWaitMillis(maxWaitMillis);

			//云cache配置
			CtgJedisPoolConfig config = new CtgJedisPoolConfig(hostAndPortList);
			config.setDatabase(database).setPassword(pswd).setPoolConfig(poolConfig).setPeriod(period).setMonitorTimeout(monitorTimeout);
			CtgJedisPool ctgJedisPool = null;
			// A pool construction failure is logged and null is returned, so startup continues
			// without a pool.
			try {
				ctgJedisPool = new CtgJedisPool(config);
			} catch (CtgJedisPoolException e) {
				log.error("ctgRedis初始化失败",e);
			}
			return ctgJedisPool;
		}

}
