/*
 * Builds Kafka client settings from spring.kafka properties and exposes a String KafkaTemplate and
 * a KafkaConsumer as Spring beans. producerConfigs and consumerConfigs each fill a map with the
 * bootstrap servers and their own tuning keys, and add SCRAM SASL settings when isencry is true.
 * kafkaTemplate wraps producerConfigs through producerFactory, and kafkaConsumer uses
 * consumerConfigs. After injection, initTopic copies the log topic into the static topic field,
 * which KafkaAppender reads without injection.
 */
package com.ixrera.mc.web.kafka;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.kafka.clients.CommonClientConfigs;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.annotation.EnableKafka;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

@Configuration
@EnableKafka
public class KafkaProducerAndConsumerConfig {

    @Value("${spring.kafka.bootstrap-servers:}")
    private String servers;
    @Value("${spring.kafka.producer.retries:0}")
    private int retries;
    @Value("${spring.kafka.producer.batch-size:100}")
    private int batchSize;
    @Value("${spring.kafka.producer.buffer-memory:33554432}")
    private int bufferMemory;
    /**
     * Consumer group id, which defaults to the string "100" when the property is absent.
     */
    @Value("${spring.kafka.consumer.group-id.alarm-5GR-id:100}")
    private String groupId;

    @Value("${spring.kafka.producer.key-serializer:}")
    private String keySerializer;
    @Value("${spring.kafka.producer.value-serializer:}")
    private String valueSerializer;

    /**
     * Gates the SASL block in both config maps, so username, password, security protocol and
     * mechanism are used only when this is true.
     */
    @Value("${spring.kafka.producer.isencry:false}")
    private Boolean isencry;
    @Value("${spring.kafka.producer.username:admin}")
    private String username;
    @Value("${spring.kafka.producer.password:admin}")
    private String password;
    @Value("${spring.kafka.producer.security-protocol:}")
    private String securityProtocol;
    @Value("${spring.kafka.producer.sasl-mechanism:}")
    private String saslMechanism;

    @Value("${spring.kafka.topic.log:}")
    private String logTopic;

    /**
     * Static copy of logTopic for code outside Spring injection such as KafkaAppender; it stays
     * null until initTopic has run.
     */
    public static String topic;
    @PostConstruct
    public void initTopic(){
        topic = logTopic;
    }

    public Map<String, Object> consumerConfigs(){
        Map<String,Object> consumer = new HashMap<>();
        consumer.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, servers);
        // The consumer's minimum fetch size reuses the producer batch-size property, default 100
        // bytes.
        consumer.put(ConsumerConfig.FETCH_MIN_BYTES_CONFIG, batchSize);
        consumer.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        consumer.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        consumer.put(ConsumerConfig.GROUP_ID_CONFIG,groupId);

        if(isencry){
            // Builds a SCRAM JAAS line with the credentials in single quotes, e.g. username='u'
            // password='p';
            String jaasConfig = "org.apache.kafka.common.security.scram.ScramLoginModule required " +
                    "username='"+username+"' " +
                    "password='"+password+"';";
            consumer.put(SaslConfigs.SASL_JAAS_CONFIG,jaasConfig);
            consumer.put(CommonClientConfigs.SECURITY_PROTOCOL_CONFIG,securityProtocol);
            consumer.put(SaslConfigs.SASL_MECHANISM,saslMechanism);
        }
        return consumer;
    }


    public Map<String, Object> producerConfigs() {
        Map<String, Object> props = new HashMap<>();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, servers);
        props.put(ProducerConfig.RETRIES_CONFIG, retries);
        props.put(ProducerConfig.BATCH_SIZE_CONFIG, batchSize);
        props.put(ProducerConfig.BUFFER_MEMORY_CONFIG, bufferMemory);
        // Serializer class names are passed as strings straight from properties and are empty
        // strings when unset.
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, keySerializer);
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, valueSerializer);
        if(isencry){
            // Same JAAS string as in consumerConfigs, so the two must be changed together.
            String jaasConfig = "org.apache.kafka.common.security.scram.ScramLoginModule required " +
                    "username='"+username+"' " +
                    "password='"+password+"';";
            props.put(SaslConfigs.SASL_JAAS_CONFIG,jaasConfig);
            props.put(CommonClientConfigs.SECURITY_PROTOCOL_CONFIG,securityProtocol);
            props.put(SaslConfigs.SASL_MECHANISM,saslMechanism);
        }
        return props;
    }

    /**
     * Not a bean itself: each call creates a new DefaultKafkaProducerFactory, and kafkaTemplate
     * calls it once.
     */
    public ProducerFactory<String, String> producerFactory() {
        return new DefaultKafkaProducerFactory<>(producerConfigs());
    }

    @Bean
    public KafkaTemplate<String, String> kafkaTemplate() {
        return new KafkaTemplate<String, String>(producerFactory());
    }

    @Bean
    public KafkaConsumer kafkaConsumer() {
        try {
            // Any failure building the consumer is swallowed and null is returned instead of
            // stopping startup.
            return new KafkaConsumer(consumerConfigs());
        } catch (Exception e) {
            return null;
        }
    }
}
