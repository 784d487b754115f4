/*
 * Contract for cache keys: an expiry in seconds plus a prefix string.
 */
package com.ixrera.mc.web.redis;

public interface KeyPrefix {
	
	public int expireSeconds();
	
	public String getPrefix();

}
