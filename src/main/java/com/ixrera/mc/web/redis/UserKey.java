/*
 * User key prefixes: token uses "tk" with 604800 seconds, which is seven days, and getbyid uses
 * "id" with expiry 0.
 */
package com.ixrera.mc.web.redis;

public class UserKey extends BasePrefix{

    public UserKey(int expireSeconds, String prefix) {
        super(expireSeconds, prefix);
    }

    public static UserKey token=new UserKey(604800,"tk");
    public static UserKey getbyid=new UserKey(0,"id");
}
