/*
 * Holds a cache key prefix and its lifetime in seconds, for subclasses that define concrete key
 * families.
 */
package com.ixrera.mc.web.redis;

/**
 * 缓存 key 前缀及其过期时间(秒), 0 表示永不过期
 */
public abstract class BasePrefix implements KeyPrefix {

	private int expireSeconds;

	private String prefix;

	public BasePrefix(String prefix) {
		// Chains to the two-argument constructor with 0, which means the keys never expire.
		this(0, prefix);
	}

	public BasePrefix(int expireSeconds, String prefix) {
		this.expireSeconds = expireSeconds;
		this.prefix = prefix;
	}

	@Override
	public int expireSeconds() {
		return expireSeconds;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

}
