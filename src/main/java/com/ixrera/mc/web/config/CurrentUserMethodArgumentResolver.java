/*
 * Lets controller parameters marked @CurrentUser receive the logged-in user. Spring first asks
 * supportsParameter, and only for a matching parameter it calls resolveArgument, which reads the
 * _USER request attribute. Something earlier in the same request must have stored that attribute.
 * Otherwise the parameter is null.
 */
package com.ixrera.mc.web.config;

import com.ixrera.mc.web.dto.SysUserDTO;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 为 @CurrentUser 参数注入 AccessInterceptor 从 sso 取得的当前用户(请求属性 _USER)
 */
public class CurrentUserMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // isAssignableFrom accepts SysUserDTO itself or any supertype, such as Object, so a
        // SysUserDTO value can always be assigned to the parameter.
        return parameter.hasParameterAnnotation(CurrentUser.class)
                && parameter.getParameterType().isAssignableFrom(SysUserDTO.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        // Returns null when the attribute is absent, for example when the request passed through
        // without a token.
        return webRequest.getAttribute("_USER", RequestAttributes.SCOPE_REQUEST);
    }
}
