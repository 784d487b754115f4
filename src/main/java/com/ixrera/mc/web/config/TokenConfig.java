package com.ixrera.mc.web.config;

/**
 * COOKIE_AGE is 7 × 24 × 3600 = 604800. TOKEN_AGE is exactly 100 × COOKIE_AGE.
 */
public interface TokenConfig {
    //token名称
    String COOKIE_NAME = "token";
    //token重置的时间
    int RESET_TOKEN_TIME = 60000;
    //cookie有效期
    int COOKIE_AGE = 604800;//7天
    //token的有效期
    int TOKEN_AGE = 60480000;
}
