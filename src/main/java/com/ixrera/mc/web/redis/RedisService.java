package com.ixrera.mc.web.redis;

import com.alibaba.fastjson.JSON;
import com.ctg.itrdc.cache.pool.CtgJedisPool;
import com.ctg.itrdc.cache.pool.CtgJedisPoolException;
import com.ctg.itrdc.cache.pool.ProxyJedis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.util.JedisClusterCRC16;

/**
 * Redis服务类
 */
@Service
public class RedisService {
	private static final  Logger log = LoggerFactory.getLogger(RedisService.class);
	/**
	 * All three clients are optional, but only the one matching redisEnv is ever read, so a
	 * deployment must supply that one or the chosen branch dereferences null.
	 */
	@Autowired(required = false)
	JedisPool jedisPool;
	@Autowired(required = false)
	JedisCluster jedisCluster;
	@Autowired(required = false)
	CtgJedisPool ctgJedisPool;
	/**
	 * When the property is absent this is the empty string, which matches neither "cluster" nor
	 * "ctg" and so selects the jedisPool branch.
	 */
	@Value("${redisEnv:}") String redisEnv;

	/** 获取当个对象 */
	public <T> T get(KeyPrefix prefix, String key, Class<T> clazz) {
		// Any failure, including a NumberFormatException or JSON error from stringToBean, is
		// swallowed and returned as null, so null means either missing or unreadable.
		try {
			String realKey = prefix.getPrefix() + key;
			String str = get(realKey);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	public <T> T get(KeyPrefix prefix, String key, Class<T> clazz,String index) {
		try {
			String realKey = prefix.getPrefix() + key;
			String str = get(realKey,index);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	/**获取所有keys**/
	public Set<String> getKeys(){
		return getKeys("","");
	}

	public Set<String> getKeys(String index){
		return getKeys("",index);
	}

	/**
	 * Runs KEYS with pattern followed by "*", so an empty pattern returns every key and "user:"
	 * matches "user:1" and "user:2".
	 */
	public Set<String> getKeys(String pattern,String index){
		Jedis jedis = null;
		// A cluster spreads keys over its nodes, so KEYS runs on each node from getClusterNodes
		// and the HashSet merges any key reported by more than one node; one failing node makes
		// the whole call return null after that node's connection is returned.
		if("cluster".equals(redisEnv)){
			Set<String> keys = new HashSet<>();
			Map<String, JedisPool> nodes = jedisCluster.getClusterNodes();
			for(String k : nodes.keySet()) {
				log.debug("从redis集群中获取keys:{}" ,k);
				JedisPool pool = nodes.get(k);
				jedis = pool.getResource();
				try{
					keys.addAll(jedis.keys(pattern+"*"));
				}catch (Exception e){
					log.error("获取key异常",e);
					return null;
				} finally {
					returnToPool(jedis);
				}
			}
			return keys;
		}else if("ctg".equals(redisEnv)){
			ProxyJedis resource = null;
			try {
				resource =  ctgJedisPool.getResource();
				// A null or blank index leaves the resource on its current database.
				if(null != index && !index.trim().equals("")){
					resource.select(index);
				}
				return resource.keys(pattern+"*");
			} catch (CtgJedisPoolException e) {
				log.error("",e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			// This branch has no catch: a pool or command failure reaches the caller, and finally
			// still returns the connection.
			try {
				jedis = jedisPool.getResource();
				return jedis.keys(pattern+"*");
			} finally {
				returnToPool(jedis);
			}
		}
	}

	/** 获取当个对象 */
	public <T> T get(String key, Class<T> clazz) {
		// The key is read exactly as given, with no prefix.
		try {
			String realKey = key;
			String str = get(realKey);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	public <T> T get(String key, Class<T> clazz,String index) {
		try {
			String realKey = key;
			String str = get(realKey,index);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	/** 获取token中所有值 */
	public <T> List<T> getAllValue(KeyPrefix prefix, Class<T> clazz) {
		return getAllValue(prefix,clazz,"");
	}

	/** 获取token中所有值 */
	public <T> List<T> getAllValue(KeyPrefix prefix, Class<T> clazz,String index) {
		// Discovers keys first and then reads each one; the KEYS pattern always uses
		// UserKey.token's prefix.
		Jedis jedis = null;
		Set<String> sets = new HashSet<>();
		List<T> objList = new ArrayList<>();
		if("cluster".equals(redisEnv)){
			Map<String, JedisPool> nodes = jedisCluster.getClusterNodes();
			for(String k : nodes.keySet()) {
				log.debug("从redis集群中获取keys:{}" ,k);
				JedisPool pool = nodes.get(k);
				jedis = pool.getResource();
				try{
					// Keys from every node are merged into sets, so a key reported by more than
					// one node is read only once.
					sets.addAll(jedis.keys(UserKey.token.getPrefix()+"*"));
				}catch (Exception e){
					log.error("获取key异常",e);
					return null;
				} finally {
					returnToPool(jedis);
				}
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if(null != index && !"".equals(index.trim())){
					resource.select(index);
				}
				// The set returned by KEYS replaces the empty one created above.
				sets = resource.keys(UserKey.token.getPrefix()+"*");
			} catch (CtgJedisPoolException e) {
				log.error("",e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			// If this branch fails, sets stays the empty set created above, so the method returns
			// an empty list rather than null.
			try {
				jedis = jedisPool.getResource();
				sets = jedis.keys(UserKey.token.getPrefix()+"*");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				returnToPool(jedis);
			}
		}
		// The discovered keys already carry the token prefix, which is why each is read back with
		// the unprefixed get.
		List<String> list = new ArrayList(sets);
		for (int i = 0; i < list.size(); i++) {
			T t;
			try {
				// Each value is read from the same index. Values that are missing or fail to parse
				// are added as null and are not skipped.
				t = get(list.get(i), clazz, index);
				objList.add(t);
			} catch (Exception e) {
			}
		}
		return objList;
	}

	public <T> boolean set(KeyPrefix prefix, String key, T value) {
		return set(prefix,key,value,"");
	}

	/** 设置对象 */
	public <T> boolean set(KeyPrefix prefix, String key, T value,String index) {
		// Null values and values that serialize to an empty string are refused with false before
		// any connection is borrowed.
		String str = beanToString(value);
		if (str == null || str.length() == 0) {
			return false;
		}
		String realKey = prefix.getPrefix() + key;
		// A positive expiry uses SETEX, so 3600 keeps the key for an hour; zero or negative uses
		// plain SET, which stores it without expiry and also clears any earlier TTL on it.
		int seconds = prefix.expireSeconds();
		if("cluster".equals(redisEnv)){
			try {
				if (seconds <= 0) {
					jedisCluster.set(realKey, str);
				} else {
					jedisCluster.setex(realKey, seconds, str);
				}
				return true;
			} catch (Exception e) {
				log.error("",e);
				return false;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				if (seconds <= 0) {
					resource.set(realKey, str);
				} else {
					resource.setex(realKey, seconds, str);
				}
				return true;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return false;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				// 生存时间
				if (seconds <= 0) {
					jedis.set(realKey, str);
				} else {
					jedis.setex(realKey, seconds, str);
				}
				return true;
			} finally {
				returnToPool(jedis);
			}
		}

	}

	/** 将值加一 */
	public <T> Long incr(KeyPrefix prefix, String key) {
		return incr(prefix,key,"");
	}

	/** 将值加一 */
	public <T> Long incr(KeyPrefix prefix, String key,String index) {
		// INCR treats a missing key as 0, so the first call returns 1; a stored value that is not
		// an integer makes Redis reply with an error.
		String realKey = prefix.getPrefix() + key;
		// A failed cluster call returns null, so callers that unbox the Long must check for it.
		if("cluster".equals(redisEnv)){
			try {
				return jedisCluster.incr(realKey);
			} catch (Exception e) {
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)){
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if(null != index && !index.trim().equals("")){
					resource.select(index);
				}
				return resource.incr(realKey);
			} catch (CtgJedisPoolException e) {
				log.error("",e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				return jedis.incr(realKey);
			} finally {
				returnToPool(jedis);
			}
		}
	}

	/** 将值减一 */
	public <T> Long decr(KeyPrefix prefix, String key) {
		return decr(prefix,key,"");
	}

	/** 将值减一 */
	public <T> Long decr(KeyPrefix prefix, String key,String index) {
		// DECR treats a missing key as 0, so the first call returns -1, and the value may go below
		// zero.
		String realKey = prefix.getPrefix() + key;
		if("cluster".equals(redisEnv)){
			try {
				return jedisCluster.decr(realKey);
			} catch (Exception e) {
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)){
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if(null != index && !index.trim().equals("")){
					resource.select(index);
				}
				return resource.decr(realKey);
			} catch (CtgJedisPoolException e) {
				log.error("",e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				return jedis.decr(realKey);
			} finally {
				returnToPool(jedis);
			}
		}
	}

	/** 设置对象 */
	public <T> boolean set(String key, T value,int seconds) {
		return set(key,value,seconds,"");
	}

	/** 设置对象 */
	public <T> boolean set(String key, T value,int seconds,String index) {
		String str = beanToString(value);
		if (str == null || str.length() == 0) {
			return false;
		}
		// Same store rules as the prefixed set, but the key is used verbatim and the TTL comes
		// from seconds rather than a KeyPrefix.
		String realKey = key;
		if("cluster".equals(redisEnv)){
			try {
				if (seconds <= 0) {
					jedisCluster.set(realKey, str);
				} else {
					jedisCluster.setex(realKey, seconds, str);
				}
				return true;
			} catch (Exception e) {
				log.error("",e);
				return false;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				if (seconds <= 0) {
					resource.set(realKey, str);
				} else {
					resource.setex(realKey, seconds, str);
				}
				return true;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return false;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				// 生存时间
				if (seconds <= 0) {
					jedis.set(realKey, str);
				} else {
					jedis.setex(realKey, seconds, str);
				}
				return true;
			} finally {
				returnToPool(jedis);
			}
		}

	}

	/** 根据key获取String */
	public String get(String key) {
		// A null prefix makes the overload below use the key unchanged.
		return get(null, key,"");
	}

	/** 根据key获取String */
	public String get(String key,String index) {
		return get(null, key,index);
	}

	/** 设置过期时间 */
	public void expire(KeyPrefix prefix, String key, int seconds) {
		expire(prefix,key,seconds,"");
	}

	/** 设置过期时间 */
	public void expire(KeyPrefix prefix, String key, int seconds,String index) {
		// A null prefix is allowed here and means the key is used as given, unlike delete and
		// exists, which call getPrefix() without a check.
		String realKey = key;
		if (prefix != null) {
			realKey = prefix.getPrefix() + key;
		}

		if("cluster".equals(redisEnv)){
			try {
				// The EXPIRE reply is discarded, so callers cannot tell whether the key existed; a
				// zero or negative seconds makes Redis delete the key.
				jedisCluster.expire(realKey,seconds);
			} catch (Exception e) {
				log.error("",e);
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				resource.expire(realKey,seconds);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				jedis.expire(realKey,seconds);
			} finally {
				returnToPool(jedis);
			}
		}
	}

	/** 根据key获取String */
	public String get(KeyPrefix prefix, String key) {
		return get(prefix,key,"");
	}

	/** 根据key获取String */
	public String get(KeyPrefix prefix, String key,String index) {
		String realKey = key;
		if (prefix != null) {
			realKey = prefix.getPrefix() + key;
		}

		// Null is returned for a missing key, and in the cluster and ctg branches also for a
		// failed call.
		if("cluster".equals(redisEnv)){
			try {
				return jedisCluster.get(realKey);
			} catch (Exception e) {
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				return resource.get(realKey);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				return jedis.get(realKey);
			} finally {
				returnToPool(jedis);
			}
		}
	}

	/** 删除 */
	public boolean delete(KeyPrefix prefix, String key) {
		return delete(prefix,key,"");
	}

	/** 删除 */
	public boolean delete(KeyPrefix prefix, String key,String index) {
		// prefix must be non-null here, because getPrefix() is called without a check.
		String realKey = prefix.getPrefix() + key;

		if("cluster".equals(redisEnv)){
			try {
				long ret = jedisCluster.del(realKey);
				// DEL returns how many keys it removed, so true means the key existed and is gone;
				// false covers both a missing key and a logged failure.
				return ret > 0;
			} catch (Exception e) {
				log.error("",e);
				return false;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Long del = resource.del(realKey);
				return del > 0;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return false;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				long ret = jedis.del(realKey);
				return ret > 0;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	/** 根据key判断是否存在 */
	public boolean exists(KeyPrefix prefix, String key) {
		return exists(prefix,key,"");
	}

	/** 根据key判断是否存在 */
	public boolean exists(KeyPrefix prefix, String key,String index) {
		String realKey = prefix.getPrefix() + key;

		if("cluster".equals(redisEnv)){
			try {
				// false covers both a missing key and a failed call in the cluster and ctg
				// branches.
				return jedisCluster.exists(realKey);
			} catch (Exception e) {
				log.error("",e);
				return false;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				return resource.exists(realKey);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return false;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();

				return jedis.exists(realKey);
			} finally {
				returnToPool(jedis);
			}
		}
	}

	public static <T> String beanToString(T value) {
		if (value == null) {
			return null;
		}
		// Integer and Long values become decimal text and Strings pass through unchanged, so 42 is
		// stored as "42" and can still be read back or changed by INCR; any other type is written
		// as fastjson JSON.
		Class<?> clazz = value.getClass();
		if (clazz == int.class || clazz == Integer.class) {
			return "" + value;
		} else if (clazz == String.class) {
			return (String) value;
		} else if (clazz == long.class || clazz == Long.class) {
			return "" + value;
		} else {
			return JSON.toJSONString(value);
		}
	}

	public boolean deleteLogoutByUser(String key) {
		return deleteLogoutByUser(key,"");
	}
	public boolean deleteLogoutByUser(String key,String indexName) {
		// Reads the value stored under key, then deletes every token key holding that same value,
		// so if key holds "u1" and two token keys also hold "u1", both are deleted and the result
		// is true.
		Jedis jedis = null;
		int deleted = 0;
		if("cluster".equals(redisEnv)){
			try {
				// If key is missing, o is null, no token key matches, and the method returns
				// false.
				String o = jedisCluster.get(key);
				// getKeys uses its own node connections; if its scan fails it returns null,
				// keys.iterator() then throws, and the catch below turns that into false.
				Set<String> keys = getKeys(UserKey.token.getPrefix(), indexName);
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String skey = it.next();
					String value = jedisCluster.get(skey);
					if (o != null && o.equals(value)) {
						long l = jedisCluster.del(skey);
						if (l > 0) {
							deleted++;
						}
					}
				}
			} catch (Exception e){
				log.error("",e);
				return false;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != indexName && !indexName.trim().equals("")) {
					resource.select(indexName);
				}
				String s = resource.get(key);
				// getKeys borrows a second ctg resource for the scan while this one is still held,
				// so two pool resources are in use at once.
				Set<String> keys = getKeys(UserKey.token.getPrefix(), indexName);
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String skey = it.next();
					String value = resource.get(skey);
					if (s != null && s.equals(value)) {
						long l = resource.del(skey);
						if (l > 0) {
							deleted++;
						}
					}
				}
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return false;
			}finally {
				ctgClose(resource);
			}
		}else{
			try {
				jedis = jedisPool.getResource();
				String o = jedis.get(key);
				// Here the scan runs on the same connection instead of going through getKeys.
				Set<String> keys = jedis.keys(UserKey.token.getPrefix()+"*");
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String skey = it.next();
					String value = jedis.get(skey);
					if (o != null && o.equals(value)) {
						long l = jedis.del(skey);
						if (l > 0) {
							deleted++;
						}
					}
				}
			} finally {
				returnToPool(jedis);
			}
		}
		// Only keys that DEL actually removed are counted, so a key deleted elsewhere between the
		// scan and DEL does not count toward the result.
		return deleted > 0;
	}

	public boolean delete(String skey) {
		return delete(skey,"");
	}
	/** 删除key */
	public boolean delete(String skey,String index) {
		// The key is used as given, with no prefix.
		String realKey = skey;

		if("cluster".equals(redisEnv)){
			try {
				long ret = jedisCluster.del(realKey);
				return ret > 0;
			} catch (Exception e) {
				log.error("",e);
				return false;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Long del = resource.del(realKey);
				return del > 0;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return false;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				long ret = jedis.del(realKey);
				return ret > 0;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	private void returnToPool(Jedis jedis) {
		// jedis is null when getResource threw before assignment; close on a pooled Jedis hands it
		// back to its pool.
		if (jedis != null) {
			jedis.close();
		}
	}

	/**
	 * 反序列化
	 */
	public static <T> T stringToBean(String str, Class<T> clazz) {
		// Null or empty text and a null class all give null, so a missing key reads back as null
		// for every type.
		if (str == null || str.length() == 0 || clazz == null) {
			return null;
		}
		if (clazz == int.class || clazz == Integer.class) {
			// Non-numeric text such as "12a" throws NumberFormatException here; the typed get
			// wrappers above turn that into null.
			return (T) Integer.valueOf(str);
		} else if (clazz == String.class) {
			return (T) str;
		} else if (clazz == long.class || clazz == Long.class) {
			return (T) Long.valueOf(str);
		} else {
			// JSON.parseObject yields a JSONObject, so the stored text must be a JSON object
			// before it is mapped onto clazz.
			return JSON.toJavaObject(JSON.parseObject(str), clazz);
		}
	}

	public List<String> query(String key) {
		return query(key,"");
	}

	public List<String> query(String key,String index) {
		if("cluster".equals(redisEnv)){
			try{
				// LRANGE 0 -1 returns the whole list from head to tail; a missing key gives an
				// empty list.
				List<String> values = jedisCluster.lrange(key, 0, -1);
				return values;
			}catch(Exception e){
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				List<String> values = resource.lrange(key, 0, -1);
				return values;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				// The key check comes after the connection is borrowed, so returning null still
				// passes through finally and returns the connection.
				if(key==null||"".equals(key)){
					return null;
				}
				List<String> values = jedis.lrange(key, 0, -1);
				return values;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	//添加在尾部
	public Long rpush(String key,String [] json) {
		return rpush(key,json,"");
	}

	//添加在尾部
	public Long rpush(String key,String [] json,String index) {
		if("cluster".equals(redisEnv)){
			try{
				// Appends the elements of json in array order and returns the list's new length,
				// so pushing two values onto a three-element list returns 5.
				Long size = jedisCluster.rpush(key, json);
				return size;
			}catch(Exception e){
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Long size = resource.rpush(key, json);
				return size;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				if(key==null||"".equals(key)){
					return null;
				}
				Long size = jedis.rpush(key, json);
				return size;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	public String remove(String key) {
		return remove(key,"",true);
	}

	//保留记录
	//参数start为开始位置，0表示列表的第一个元素，以1表示列表的第二个元素，以此类推。
	//可以为负数，表示偏移量是从list尾部开始计数。 如 -1 表示列表的最后一个元素，-2 表示列表的倒数第二个元素，以此类推。
	public String remove(String key,String index,Boolean flag) {
		if("cluster".equals(redisEnv)){
			try{
				// LTRIM 1 9 keeps indexes 1 through 9, dropping the head and anything past index
				// 9, so a 12-element list keeps its 2nd to 10th elements; a one-element list ends
				// up empty and Redis removes the key.
				String value = jedisCluster.ltrim(key, 1,9);
				return value;
			}catch(Exception e){
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				String value = resource.ltrim(key, 1, 9);
				return value;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				if(key==null||"".equals(key)){
					return null;
				}
				String val = jedis.ltrim(key, 1, 9);
				return val;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	public Long count(String key) {
		return count(key,"");
	}

	public Long count(String key,String index) {
		if("cluster".equals(redisEnv)){
			try{
				// LLEN gives 0 for a missing key, so 0 does not show whether the list exists; null
				// means a failed call in these two branches.
				Long count = jedisCluster.llen(key);
				return count;
			}catch(Exception e){
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Long count = resource.llen(key);
				return count;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return null;
			}finally {
				ctgClose(resource);
			}
		 }else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				if(key==null||"".equals(key)){
					return null;
				}
				Long count = jedis.llen(key);
				return count;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	public Long remove(String key,String val) {
		return remove(key,val,"");
	}

	public Long remove(String key,String val,String index) {
		if("cluster".equals(redisEnv)){
			try{
				// Returns how many elements equal to val were removed, which is 0 when none match
				// or the key is missing.
				Long size = jedisCluster.lrem(key,0, val);
				return size;
			}catch(Exception e){
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Long size = resource.lrem(key, 0, val);
				return size;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
				return null;
			}finally {
				ctgClose(resource);
			}
		}else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				if(key==null||"".equals(key)){
					return null;
				}
				// A count of 0 removes every element equal to val, as in the other branches.
				Long size = jedis.lrem(key,0, val);
				return size;
			} finally {
				returnToPool(jedis);
			}
		}
	}

	public Long ttl(KeyPrefix prefix, String key) {
		return ttl(prefix,key,"");
	}

	public Long ttl(KeyPrefix prefix, String key,String index) {
		//生成真正的key
		String realKey = key;
		if (prefix != null) {
			realKey = prefix.getPrefix() + key;
		}
		// time stays null when the cluster or ctg call fails, while Redis itself replies -1 for a
		// key without expiry and -2 for a missing key.
		Long time = null;
		if("cluster".equals(redisEnv)){
			try {
				time = jedisCluster.ttl(realKey);
			} catch (Exception e) {
				log.error("",e);
			}
			return time;
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				time = resource.ttl(realKey);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			}finally {
				ctgClose(resource);
			}
			return time;
		} else{
			Jedis jedis = null;
			try {
				jedis = jedisPool.getResource();
				time = jedis.ttl(realKey);
			} finally {
				returnToPool(jedis);
			}
			return time;
		}
	}

	//设置值
	public String set(String key,String json) {
		return set(key,json,"");
	}

	//设置值
	public String set(String key,String json,String index) {
		if("cluster".equals(redisEnv)){
			try{
				// Plain SET with no expiry, which also clears any TTL the key had; Redis replies
				// "OK" on success.
				String result = jedisCluster.set(key,json);
				return result;
			}catch(Exception e){
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				String result = resource.set(key, json);
				return result;
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			}finally {
				ctgClose(resource);
			}
			return null;
		}
		// Reached for any redisEnv other than cluster or ctg.
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			if(key==null||"".equals(key)){
				return null;
			}
			String result = jedis.set(key,json);
			return result;
		} finally {
			returnToPool(jedis);
		}
	}

	/*--------------------hash类型操作------------------*/

	public  Map<String,String> hgetall(KeyPrefix prefix, String key) {
		return hgetall(prefix,key,"");
	}
	public  Map<String,String> hgetall(KeyPrefix prefix, String key,String index) {
		//生成真正的key
		String realKey = key;
		if (prefix != null) {
			realKey = prefix.getPrefix() + key;
		}
		if("cluster".equals(redisEnv)){
			try {
				// A missing key gives an empty map, so null comes only from a failed call.
				Map<String, String> resultMap = jedisCluster.hgetAll(realKey);
				return resultMap;
			} catch (Exception e) {
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				log.info("key:{}",realKey);
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				return resource.hgetAll(realKey);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			} catch (Exception e){
				log.error("ctgcache查询失败",e);
			}finally {
				ctgClose(resource);
			}
			return null;
		}
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			Map<String, String> resultMap = jedis.hgetAll(realKey);
			return resultMap;
		} finally {
			returnToPool(jedis);
		}
	}


	/*--------------------string类型操作------------------*/

	public  <T> T getEms(String emsId, Class<T> clazz) {
		return getEms(emsId, clazz,"");
	}

	public  <T> T getEms(String emsId, Class<T> clazz,String index) {
		try {
			// The id is appended to a fixed "ems:" text rather than to a KeyPrefix, then parsed as
			// in the typed get; any error gives null.
			String realKey = "ems:"+emsId;
			String str = get(realKey,index);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	/*--------------------string类型操作------------------*/

	public  <T> T getSpecialty(String specialtyId, Class<T> clazz) {
		return getSpecialty(specialtyId, clazz,"");
	}

	public  <T> T getSpecialty(String specialtyId, Class<T> clazz,String index) {
		try {
			// Same pattern as getEms, with "specialty:" as the fixed key text.
			String realKey = "specialty:"+specialtyId;
			String str = get(realKey,index);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}


	/*--------------------string类型操作------------------*/

	public  <T> T getCity(String cityId, Class<T> clazz) {
		return getCity(cityId, clazz,"");
	}

	public  <T> T getCity(String cityId, Class<T> clazz,String index) {
		try {
			// Same pattern as getEms, with "city:" as the fixed key text.
			String realKey = "city:"+cityId;
			String str = get(realKey,index);
			T t = stringToBean(str, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	/*--------------------管道批量获取------------------*/
	public Set<Set<String>> pipelineGet(Set<String> keys) {
		return pipelineGet(keys,"");
	}

	public Set<Set<String>> pipelineGet(Set<String> keys,String index) {
		// Results are gathered as a set of sets, so the key each member set came from is lost and
		// equal sets collapse: a→{x} and b→{x} give {{x}}, and every missing key adds one empty
		// set.
		Set<Set<String>> set = new HashSet<Set<String>>();
		Jedis jedis = null;
		if("cluster".equals(redisEnv)){
			try{
				HashMap<String,Response<Set<String>>> map = new HashMap<String,Response<Set<String>>>();
				Pipeline pipeline = null;
				Map<String, JedisPool> nodes = jedisCluster.getClusterNodes();
				// Any one node is enough to fetch the slot layout, since CLUSTER SLOTS describes
				// the whole cluster.
				String anyHost = nodes.keySet().iterator().next();
				TreeMap<Long, String> slotHostMap = getSlotHostMap(anyHost);
				//分批获取数据
				for(String key : keys) {
					try {
						int slot = JedisClusterCRC16.getSlot(key);
						// floorEntry returns the greatest boundary at or below the slot: the start
						// of the slot's range, or its end when the slot is that end, both mapped to
						// the range's owner.
						Map.Entry<Long, String> entry = slotHostMap.floorEntry((long) slot);
						// nodes is keyed by "host:port", so the host text from CLUSTER SLOTS must
						// match that form for the pool lookup to work; an empty slot map gives a
						// null entry, and the resulting NullPointerException ends the whole call
						// with null.
						jedis = nodes.get(entry.getValue()).getResource();
						pipeline = jedis.pipelined();
						map.put(key,pipeline.smembers(key));
						// A pipeline cannot span nodes, so each key gets its own connection and
						// sync, and the Response is filled before that connection goes back to the
						// pool.
						pipeline.sync();
					} finally {
						returnToPool(jedis);
					}
				}
				for(Map.Entry<String,Response<Set<String>>> entry:map.entrySet()) {
					Response<Set<String>> sResponse = entry.getValue();
					Set<String> values = sResponse.get();
					set.add(values);
				}
			}catch(Exception e){
				// Any error discards the partial results and returns null, without logging.
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Pipeline pipeline = resource.pipelined();
				HashMap<String, Response<Set<String>>> map = new HashMap<String, Response<Set<String>>>();
				for (String key : keys) {
					map.put(key, pipeline.smembers(key));
				}
				// sync sends every queued SMEMBERS and fills the Responses, and Response.get only
				// works after it, which is why reading happens in the loop that follows.
				pipeline.sync();
				for (Map.Entry<String, Response<Set<String>>> entry : map.entrySet()) {
					Response<Set<String>> sResponse = entry.getValue();
					Set<String> values = sResponse.get();
					set.add(values);
				}
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			}finally {
				ctgClose(resource);
			}
		}else{
			try {
				jedis = jedisPool.getResource();
				Pipeline pipeline = jedis.pipelined();
				HashMap<String,Response<Set<String>>> map = new HashMap<String,Response<Set<String>>>();

				for(String key : keys) {
					map.put(key,pipeline.smembers(key));
				}
				pipeline.sync();
				for(Map.Entry<String,Response<Set<String>>> entry:map.entrySet()) {
					Response<Set<String>> sResponse = entry.getValue();
					Set<String> values = sResponse.get();
					set.add(values);
				}

			} catch (Exception e) {
				// On failure the partly filled set is still returned, not null as in the cluster
				// branch.
				e.printStackTrace();
			} finally {
				returnToPool(jedis);
			}
		}
		return set;
	}

	/*--------------------批量添加------------------*/
	public boolean pipelineSet(String key,Set<String> set) {
		return pipelineSet(key,set,"");
	}
	public boolean pipelineSet(String key,Set<String> set,String index) {
		Jedis jedis = null;
		if("cluster".equals(redisEnv)){
			try{
				Map<String, JedisPool> nodes = jedisCluster.getClusterNodes();
				String anyHost = nodes.keySet().iterator().next();
				TreeMap<Long, String> slotHostMap = getSlotHostMap(anyHost);
				//按槽位定位节点
				int slot = JedisClusterCRC16.getSlot(key);
				Map.Entry<Long, String> entry = slotHostMap.floorEntry((long) slot);
				jedis = nodes.get(entry.getValue()).getResource();
				Pipeline pipeline = jedis.pipelined();
				// Each member of the set is added.
				pipeline.sadd(key,set.toArray(new String[0]));
				// The SADD reply, which counts newly added members, is never read, so true only
				// means nothing threw.
				pipeline.sync();
				return true;
			}catch(Exception e){
				return false;
			}finally {
				returnToPool(jedis);
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Pipeline pipeline = resource.pipelined();
				pipeline.sadd(key,set.toArray(new String[0]));
				pipeline.sync();
				return true;
			} catch (CtgJedisPoolException e) {
				// After a pool failure, control leaves this branch and reaches the final return
				// false.
				log.error("", e);
			}finally {
				ctgClose(resource);
			}
		}else{
			try {
				jedis = jedisPool.getResource();
				Pipeline pipeline = jedis.pipelined();
				pipeline.sadd(key,set.toArray(new String[0]));
				pipeline.sync();
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				returnToPool(jedis);
			}

		}
		return false;
	}

	/*--------------------管道批量获取2------------------*/
	public Set<Set<String>> pipelineGet2(Set<String> keys) {
		return pipelineGet2(keys,"");
	}

	public Set<Set<String>> pipelineGet2(Set<String> keys,String index) {
		Set<Set<String>> set = new HashSet<Set<String>>();
		Jedis jedis = null;
		if("cluster".equals(redisEnv)){
			try{
				Set<String> element = jedisCluster.zrangeByScore("key:name:*[cscs]*", 0, 1);

				// From here the flow matches pipelineGet: one slot lookup, connection and sync per
				// key, then all member sets are collected.
				HashMap<String,Response<Set<String>>> map = new HashMap<String,Response<Set<String>>>();
				Pipeline pipeline = null;
				Map<String, JedisPool> nodes = jedisCluster.getClusterNodes();
				String anyHost = nodes.keySet().iterator().next();
				TreeMap<Long, String> slotHostMap = getSlotHostMap(anyHost);
				//分批获取数据
				for(String key : keys) {
					try {
						int slot = JedisClusterCRC16.getSlot(key);
						Map.Entry<Long, String> entry = slotHostMap.floorEntry((long) slot);
						jedis = nodes.get(entry.getValue()).getResource();
						pipeline = jedis.pipelined();
						map.put(key,pipeline.smembers(key));
						pipeline.sync();
					} finally {
						returnToPool(jedis);
					}
				}
				for(Map.Entry<String,Response<Set<String>>> entry:map.entrySet()) {
					Response<Set<String>> sResponse = entry.getValue();
					Set<String> values = sResponse.get();
					set.add(values);
				}
			}catch(Exception e){
				// Any error returns null for the whole batch.
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				Pipeline pipeline = resource.pipelined();
				HashMap<String, Response<Set<String>>> map = new HashMap<String, Response<Set<String>>>();
				for (String key : keys) {
					map.put(key, pipeline.smembers(key));
				}
				pipeline.sync();
				for (Map.Entry<String, Response<Set<String>>> entry : map.entrySet()) {
					Response<Set<String>> sResponse = entry.getValue();
					Set<String> values = sResponse.get();
					set.add(values);
				}
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			}finally {
				ctgClose(resource);
			}
		}else{
			try {
				jedis = jedisPool.getResource();
				Pipeline pipeline = jedis.pipelined();
				HashMap<String,Response<Set<String>>> map = new HashMap<String,Response<Set<String>>>();

				for(String key : keys) {
					map.put(key,pipeline.smembers(key));
				}
				pipeline.sync();
				for(Map.Entry<String,Response<Set<String>>> entry:map.entrySet()) {
					Response<Set<String>> sResponse = entry.getValue();
					Set<String> values = sResponse.get();
					set.add(values);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				returnToPool(jedis);
			}
		}
		return set;
	}

	/*--------------------hash类型操作------------------*/

	public  Long hset(KeyPrefix prefix, String key, String index,String field,String value) {
		//生成真正的key
		String realKey = key;
		// index is the third parameter here, ahead of field and value, unlike the other overloads;
		// the four-argument form below passes "" for it.
		if (prefix != null) {
			realKey = prefix.getPrefix() + key;
		}
		if("cluster".equals(redisEnv)){
			try {
				// HSET replies 1 when field is new and 0 when an existing field is overwritten.
				Long count = jedisCluster.hset(realKey,field,value);
				return count;
			} catch (Exception e) {
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				log.info("key:{}",realKey);
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				return resource.hset(realKey,field,value);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			} catch (Exception e){
				log.error("ctgcache hset失败",e);
			}finally {
				ctgClose(resource);
			}
			return null;
		}
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			return jedis.hset(realKey,field,value);
		} finally {
			returnToPool(jedis);
		}
	}

	public  Long hset(KeyPrefix prefix, String key, String field,String value) {
		return hset(prefix,key,"",field,value);
	}

	/*--------------------sortedset类型操作------------------*/

	public  Long zadd(KeyPrefix prefix, String key,String index, Long score,String member) {
		//生成真正的key
		String realKey = key;
		if (prefix != null) {
			realKey = prefix.getPrefix() + key;
		}
		if("cluster".equals(redisEnv)){
			try {
				// score is unboxed and widened to double for ZADD, so a null score throws
				// NullPointerException; the reply is 1 for a new member and 0 when only its score
				// changes.
				Long count = jedisCluster.zadd(realKey,score,member);
				return count;
			} catch (Exception e) {
				log.error("",e);
				return null;
			}
		}else if("ctg".equals(redisEnv)) {
			ProxyJedis resource = null;
			try {
				log.info("key:{}",realKey);
				resource = ctgJedisPool.getResource();
				if (null != index && !index.trim().equals("")) {
					resource.select(index);
				}
				return resource.zadd(realKey,score,member);
			} catch (CtgJedisPoolException e) {
				log.error("", e);
			} catch (Exception e){
				log.error("ctgcache zadd失败",e);
			}finally {
				ctgClose(resource);
			}
			return null;
		}
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			return jedis.zadd(realKey,score,member);
		} finally {
			returnToPool(jedis);
		}
	}

	public  Long zadd(KeyPrefix prefix, String key, Long score,String member) {
		return zadd(prefix,key,"",score,member);
	}

	private void ctgClose(ProxyJedis proxyJedis){
		// proxyJedis is null when getResource failed before assignment.
		if (proxyJedis!=null){
			proxyJedis.close();
		}
	}

	/**
	 * Builds a lookup from slot boundaries to the owning master's "host:port" by asking one node
	 * for CLUSTER SLOTS. Both ends of each range are stored, so a range 0–5460 owned by nodeA:7000
	 * adds 0 and 5460, and slot 100 floors to 0 and routes to nodeA:7000.
	 */
	private static TreeMap<Long, String> getSlotHostMap(String anyHostAndPortStr) {
		TreeMap<Long, String> tree = new TreeMap<Long, String>();
		// Expects the "host:port" form used as keys of getClusterNodes; this parsing runs outside
		// the try, so a malformed string throws to the caller instead of being logged.
		String parts[] = anyHostAndPortStr.split(":");
		HostAndPort anyHostAndPort = new HostAndPort(parts[0], Integer.parseInt(parts[1]));
		// A fresh connection that is not from any pool, opened on each call and closed by
		// try-with-resources.
		try(Jedis jedis = new Jedis(anyHostAndPort.getHost(), anyHostAndPort.getPort())){
			List<Object> list = jedis.clusterSlots();
			for (Object object : list) {
				List<Object> range = (List<Object>) object;
				// Each CLUSTER SLOTS entry is start, end, master, then replicas, and the master
				// entry is host bytes followed by port, which is why index 2 and then indexes 0
				// and 1 are read.
				List<Object> master = (List<Object>) range.get(2);
				String hostAndPort = new String((byte[]) master.get(0)) + ":" + master.get(1);
				tree.put((Long) range.get(0), hostAndPort);
				tree.put((Long) range.get(1), hostAndPort);
			}
		}catch(Exception e){
			// Failures are only logged, so the map may come back empty and the callers above then
			// fail on a null floorEntry and return null or false.
			log.error("获取集群槽位失败", e);
		}
		return tree;
	}
}
