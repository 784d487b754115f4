/*
 * Keeps the Spring application context in a static field, so objects that Spring does not create
 * can look up beans by name. It works only after Spring has created this component.
 */
package com.ixrera.mc.web.access;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存 Spring 上下文, 供非 Spring 管理的对象获取 bean
 */
@Component
public class SpringBeanUtils implements ApplicationContextAware {

    /**
     * This stays null until Spring calls setApplicationContext, so static lookups made earlier
     * fail.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static Object getBean(String name) {
        // Spring throws if no bean has this name; a null context gives a NullPointerException.
        return applicationContext.getBean(name);
    }
}
