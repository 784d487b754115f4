/*
 * Run-time marker that AccessInterceptor checks to skip login; also holds token names.
 */
package com.ixrera.mc.web.access;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 验证注解, 用于跳过token验证直接访问的方法上
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoToken {

	String COOKIE_NAME = "sso-token";
	String TOKEN = "token";
	/**
	 * 604800 seconds is seven days.
	 */
	int COOKIE_AGE = 604800; //单位为秒

}
