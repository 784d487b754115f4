/*
 * A Spring component that logs each topic and message at info level and passes them to the
 * injected KafkaTemplate without a key. The template's send is asynchronous and its result is not
 * checked, so send returns before delivery is known.
 */
package com.ixrera.mc.web.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Component;

/**
 * @Description kafka工具类
 */
@Component
public class KafkaUtil {

    private static final Logger log = LoggerFactory.getLogger(KafkaUtil.class);

    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;

    public void send(String topic,String message) {
        log.info("Kafka send Message >>>>> topic = {} ，message = {}", topic, message);
        kafkaTemplate.send(topic,message);
    }
}
