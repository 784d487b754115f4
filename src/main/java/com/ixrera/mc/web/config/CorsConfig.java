/*
 * When cors.enable is true, which is the default, registers one CORS mapping that covers every
 * request path. It lets browsers from the configured origins send credentials, a fixed set of
 * custom headers and the five listed HTTP methods.
 */
package com.ixrera.mc.web.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 配置跨域
 */
@Configuration
public class CorsConfig extends WebMvcConfigurerAdapter {
    /**
     * 是否启用跨域
     */
    @Value("${cors.enable:true}")
    private Boolean enable;

    /**
     * 允许携带凭证跨域访问的来源, 逗号分隔
     */
    @Value("${cors.allowed-origins:}")
    private String[] allowedOrigins;

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // Because credentials are allowed, only origins named in cors.allowed-origins are
        // accepted. Browsers may cache the preflight answer for 3600 seconds, and client scripts
        // can read the three exposed headers.
        if (enable) {
            registry.addMapping("/**").allowedHeaders(
                    "Origin", "Content-Type", "Accept", "Authorization",
                            "token",
                            "mc-access-token",
                            "sso-access-token", "sso-token", "admin-token", "userid")
                    .allowCredentials(true).allowedOrigins(allowedOrigins)
                    .allowedMethods("GET", "POST", "DELETE", "PUT", "OPTIONS")
                    .exposedHeaders("content-type","content-disposition","result-msg")
                    .maxAge(3600);
        }
    }
}
