/*
 * Binds redis-cluster properties and, when redisEnv is "cluster", builds a JedisCluster bean from
 * comma-separated host:port nodes, the password and the pool size limits. Any other redisEnv value
 * returns null, and any exception during setup is rethrown as IllegalStateException.
 */
package com.ixrera.mc.web.redis;

import com.alibaba.druid.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPoolConfig;

/**
 * 描述：jedis
 */
@Data
@Configuration
@ConfigurationProperties(prefix="redis-cluster")
public class RedisClusterConfig {

	String nodes;
	String pswd;
	Integer maxTotal;
	Integer maxIdle;
	Integer minIdle;

	@Value("${redisEnv:}")
	String redisEnv;

		@Bean
		public JedisCluster init(){
			try {
				if (!StringUtils.equals(redisEnv,"cluster")){
					return null;
				}
				 Set<HostAndPort> set = new HashSet<>();
				 // Nodes go into a HashSet, so a repeated entry is kept once; e.g. "a:7000,a:7000"
				 // yields one node.
				 String[] node = nodes.split(",");
				 for(String hostAndPort : node){
					 String host = hostAndPort.split(":")[0];
					 int port = Integer.parseInt(hostAndPort.split(":")[1]);
					 set.add(new HostAndPort(host, port));
				 }
				if (StringUtils.equals(redisEnv,"single")){
					set.clear();
				}
				 JedisPoolConfig config = new JedisPoolConfig();
				 config.setMaxTotal(maxTotal);
				 config.setMaxIdle(maxIdle);
				 config.setMinIdle(minIdle);
				 // Connection and socket timeouts are 60000 ms each, and 5 is the maximum number
				 // of attempts per command.
				 JedisCluster jedisCluster = new JedisCluster(
							 set,
							 60000 , 60000,
							5,
							pswd,
							 config);
				 return jedisCluster;
			}catch (Exception e){
				// Any failure, including bad node syntax or unset pool sizes, stops the start here.
				throw new IllegalStateException("redis-cluster 配置错误", e);
			}
		}

}
