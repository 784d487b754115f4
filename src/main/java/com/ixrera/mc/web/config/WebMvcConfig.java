/*
 * Wires the request pipeline in Spring MVC: one interceptor runs on every path, and the
 * @CurrentUser argument resolver is added. The resolver reads what the interceptor leaves on the
 * request, so the interceptor must run before the handler's arguments are resolved.
 */
package com.ixrera.mc.web.config;

import com.ixrera.mc.web.access.AccessInterceptor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 注册 token 校验拦截器及当前用户参数解析
 */
@Configuration
public class WebMvcConfig extends WebMvcConfigurerAdapter {

    @Autowired
    private AccessInterceptor accessInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(accessInterceptor).addPathPatterns("/**");
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Added resolvers come after Spring's built-in ones, so a parameter that a built-in
        // resolver claims first never reaches this one.
        argumentResolvers.add(new CurrentUserMethodArgumentResolver());
    }
}
