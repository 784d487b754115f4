/*
 * Key prefix "checkUser" whose expiry is chosen per call through withExpire, with USER_KEY_SECONDS
 * as a 30-second constant.
 */
package com.ixrera.mc.web.redis;

public class CheckUserKey extends BasePrefix {
    public static final int USER_KEY_SECONDS = 30;
    private CheckUserKey(int expireSeconds, String prefix) {
        super(expireSeconds, prefix);
    }
    
    public static CheckUserKey withExpire(int expireSeconds) {
    	return new CheckUserKey(expireSeconds, "checkUser");
    }
    
    
}
