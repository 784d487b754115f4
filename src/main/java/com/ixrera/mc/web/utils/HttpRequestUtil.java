/*
 * Finds the client address for an HTTP request.
 */
package com.ixrera.mc.web.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * 请求相关工具
 */
public class HttpRequestUtil {

    /**
     * 获取客户端 IP: 经过代理时取 x-forwarded-for 中的第一个地址, 否则取连接的远端地址
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        if (StringUtils.hasText(ip) && !"unknown".equalsIgnoreCase(ip)) {
            return ip.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
