/*
 * Before each HikariDataSource bean is initialised, replaces its username, password and JDBC URL
 * with their DES-decrypted forms, all using one static key. A value that fails to decrypt is kept
 * as configured, so plain and encrypted settings can be mixed. The static encrypt and decrypt
 * helpers use the same key, so they can produce values for the datasource configuration.
 */
package com.ixrera.mc.web.config;

import com.ruijc.util.encrypt.DESUtils;
import com.zaxxer.hikari.HikariDataSource;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;

/**
 * HikariDataSource 数据加密后处理器,对加密后 jdbc 连接进行配置
 */
@Configuration
@SuppressWarnings("all")
public class HikariDataSourceEncyptBeanPostProcessor implements BeanPostProcessor {
    private final static Logger log = LoggerFactory.getLogger(HikariDataSourceEncyptBeanPostProcessor.class);

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // Beans of any other type pass through unchanged. The values are swapped before the bean's
        // init callbacks run.
        if (bean instanceof HikariDataSource) {
            HikariDataSource hikariDataSource = (HikariDataSource) bean;
            /*
            加密后的 jdbc 连接
             */
            hikariDataSource.setUsername(decrypt(hikariDataSource.getUsername()));
            hikariDataSource.setPassword(decrypt(hikariDataSource.getPassword()));
            hikariDataSource.setJdbcUrl(decrypt(hikariDataSource.getJdbcUrl()));
        }
        return bean;
    }
    /**
     * 默认 key
     */
    public static String DEFAULT_KEY = "<des-key>";

    /**
     * Logs encrypted forms of sample credentials so they can be pasted into the datasource
     * settings.
     */
    public static void main(String[] args) {
        log.info(encrypt("root"));
        log.info(encrypt("<password>"));
    }

    /**
     * 加密字符串
     */
    public static String encrypt(String data) {
      try {
            return DESUtils.encrypt(data, DEFAULT_KEY);
        } catch (Exception e) {
            log.warn("");
            return "";
          }
    }

    /**
     * 解密字符串,失败时返回原值
     */
    public static String decrypt(String data) {
        // Null or blank input returns an empty string, and no decryption is attempted.
        if (StringUtil.isBlank(data)) {
            return "";
        }
        try {
            return DESUtils.decrypt(data, DEFAULT_KEY);
        } catch (Exception e) {
            log.warn("解密失败,使用原配置");
            return data;
        }
    }
}
