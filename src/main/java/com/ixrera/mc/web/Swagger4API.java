/*
 * Defines Swagger 2 document groups that exist only when the property swagger2.enable equals true;
 * if the property is missing or has any other value, none of these beans is created. Each bean
 * passes ApiFactory.createDocket a group label and a package name. alarmPM names
 * com.ixrera.alarm.pm, which lies outside the com.ixrera.mc packages the other groups use.
 */
package com.ixrera.mc.web;

import com.ixrera.mc.web.config.ApiFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@Configuration
@ConditionalOnProperty(prefix = "swagger2", name = "enable", havingValue = "true")
public class Swagger4API {

    @Bean
    public Docket allApi() {
            // The bare prefix com.ixrera covers every package the other groups name.
            return ApiFactory.createDocket("999 allApi", "com.ixrera");
    }
    @Bean
    public Docket Base() {
            return ApiFactory.createDocket("88 base", "com.ixrera.mc.web.controller");
     }
    @Bean
    public Docket alarm() {
        return ApiFactory.createDocket("10 告警", "com.ixrera.mc.alarm.controller");
    }

    @Bean
    public Docket dispatch() {
        return ApiFactory.createDocket("20 派单规则", "com.ixrera.mc.dispatch.controller");
    }

    @Bean
    public Docket reservation() {
        return ApiFactory.createDocket("30 预约", "com.ixrera.mc.reservation.controller");
    }

    @Bean
    public Docket resource() {
        return ApiFactory.createDocket("40 资源", "com.ixrera.mc.resource.controller");
    }

    @Bean
    public Docket strategy() {
        return ApiFactory.createDocket("50 策略", "com.ixrera.mc.strategy.controller");
    }

    @Bean
    public Docket alarmPM() {
        return ApiFactory.createDocket("60 告警性能", "com.ixrera.alarm.pm.controller");
    }

}
