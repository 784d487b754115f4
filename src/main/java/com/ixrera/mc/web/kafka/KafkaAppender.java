/*
 * Logback appender that, once the Spring context is available, encodes each log event with its
 * configured encoder and sends the text through the kafkaTemplate bean to the topic held in
 * KafkaProducerAndConsumerConfig.topic.
 */
package com.ixrera.mc.web.kafka;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;

import com.ixrera.mc.web.access.SpringBeanUtils;

import java.util.Objects;

import org.springframework.kafka.core.KafkaTemplate;

/**
 * Sends encoded log events to the configured Kafka log topic.
 */
public class KafkaAppender extends ConsoleAppender<ILoggingEvent> {

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected void append(ILoggingEvent iLoggingEvent) {

        // Events logged before the context is set are dropped, because the template bean cannot be
        // looked up yet.
        if(!Objects.isNull(SpringBeanUtils.getApplicationContext())){

            KafkaTemplate<String,String> kafkaTemplate = (KafkaTemplate<String, String>) SpringBeanUtils.getBean("kafkaTemplate");
            String logStr = new String(this.encoder.encode(iLoggingEvent));
            if(logStr != null){
                kafkaTemplate.send(KafkaProducerAndConsumerConfig.topic,logStr);
            }
        }
    }


}
