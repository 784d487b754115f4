/*
 * Method annotation kept at run time so reflection can read it, carrying an optional text value
 * that defaults to empty.
 */
package com.ixrera.mc.web.OperationLog;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要记录操作日志的方法
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OperationLog {
	String value() default "";
}
