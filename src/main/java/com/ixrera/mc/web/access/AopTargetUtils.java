/*
 * Unwraps Spring AOP proxies to reach the object they delegate to, so code can work with the
 * concrete bean instead of its proxy.
 */
package com.ixrera.mc.web.access;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 获取 Spring AOP 代理背后的目标对象
 */
public class AopTargetUtils {

    /**
     * 代理对象返回其目标对象(多层代理逐层解开), 非代理对象原样返回
     */
    public static Object getTarget(Object bean) throws Exception {
        Object target = bean;
        // Both checks are needed: getTargetSource is only reachable through Advised, and each pass
        // removes one proxy layer until a non-proxy is reached.
        while (AopUtils.isAopProxy(target) && target instanceof Advised) {
            target = ((Advised) target).getTargetSource().getTarget();
        }
        return target;
    }
}
