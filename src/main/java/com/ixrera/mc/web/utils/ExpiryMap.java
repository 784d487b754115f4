/*
 * Concurrent map whose entries expire a set number of milliseconds after they are written through
 * put. Expiry times live in a second map with the same keys. get and remove keep the two maps in
 * step. Expired entries stay in memory until get or remove touches their key.
 */
package com.ixrera.mc.web.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带过期时间的 Map: 每个条目在 put 之后经过 expiryMillis 毫秒即失效
 */
public class ExpiryMap<K, V> extends ConcurrentHashMap<K, V> {

    private final long expiryMillis;

    /**
     * 每个 key 的失效时间点(毫秒)
     */
    private final Map<K, Long> expiryTimes = new ConcurrentHashMap<>();

    public ExpiryMap(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    @Override
    public V put(K key, V value) {
        // The time is recorded before the value is stored, so a concurrent get never finds a value
        // without a deadline. A repeat put of the same key resets that key's deadline.
        expiryTimes.put(key, System.currentTimeMillis() + expiryMillis);
        return super.put(key, value);
    }

    /**
     * 已失效的条目先被移除, 再读取; containsKey 也经过这里
     */
    @Override
    public V get(Object key) {
        Long expiryTime = expiryTimes.get(key);
        // The check uses >=, so with expiryMillis 0 an entry is gone on any get made in the same
        // millisecond or later. A key with no recorded time never expires.
        if (expiryTime != null && System.currentTimeMillis() >= expiryTime) {
            remove(key);
        }
        return super.get(key);
    }

    @Override
    public V remove(Object key) {
        expiryTimes.remove(key);
        return super.remove(key);
    }
}
