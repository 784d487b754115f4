/*
 * Runs the application against an embedded Kafka broker with topics test-send and test-log. One
 * test sends through KafkaUtil and reads the message back with the consumer bean. Another logs a
 * line and expects it on the log topic. A third sets fields on the config class directly to check
 * that SASL settings appear only when encryption is on. Each message carries a random UUID, so a
 * leftover record cannot satisfy a test by mistake.
 */
package com.ixrera.mc.web.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.util.ReflectionTestUtils.setField;

import com.ixrera.mc.web.utils.KafkaUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.ActiveProfiles;

/**
 * Against an embedded broker; the kafka profile attaches KafkaAppender (logback-spring.xml).
 */
@SpringBootTest(properties = {"spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}",
        "spring.kafka.topic.log=test-log"})
@EmbeddedKafka(topics = {"test-send", "test-log"})
@ActiveProfiles("kafka")
class KafkaTest {

    @Autowired
    private KafkaUtil kafkaUtil;

    @Autowired
    private KafkaConsumer<String, String> kafkaConsumer;

    @Autowired
    private EmbeddedKafkaBroker broker;

    /** Polls until a value that contains text arrives, for at most 30 seconds. */
    private static boolean receive(KafkaConsumer<String, String> consumer, String text) {
        // Gives a 30-second deadline; each poll waits up to 500 ms, so the loop stops shortly
        // after the deadline even when nothing arrives.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Only values are matched; records without the text are skipped and polling goes on.
            for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                if (record.value().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void sentMessageIsReadByTheConsumerBean() {
        // Partitions are assigned only during a poll, so the loop polls until the assignment is
        // non-empty.
        kafkaConsumer.subscribe(Collections.singletonList("test-send"));
        while (kafkaConsumer.assignment().isEmpty()) {
            kafkaConsumer.poll(Duration.ofMillis(200));
        }
        // Seeking to the beginning makes sure the message sent next is read even if the consumer's
        // starting offset would be past it.
        kafkaConsumer.seekToBeginning(kafkaConsumer.assignment());
        String message = "alarm " + UUID.randomUUID();
        kafkaUtil.send("test-send", message);
        assertTrue(receive(kafkaConsumer, message));
    }

    @Test
    void logLinesGoToTheLogTopic() {
        // The "false" turns off auto-commit for this throwaway consumer group.
        Map<String, Object> props = KafkaTestUtils.consumerProps("log-reader", "false", broker);
        // With earliest, the consumer also reads the line logged before its partition assignment
        // was finished.
        props.put("auto.offset.reset", "earliest");
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            consumer.subscribe(Collections.singletonList("test-log"));
            String marker = "log line " + UUID.randomUUID();
            // Logging through SLF4J is enough, because the kafka profile sends log lines to the
            // test-log topic.
            LoggerFactory.getLogger(KafkaTest.class).info(marker);
            assertTrue(receive(consumer, marker));
        }
    }

    @Test
    void saslSettingsOnlyWhenEncrypted() {
        KafkaProducerAndConsumerConfig config = new KafkaProducerAndConsumerConfig();
        // The config is built with new and not by Spring, so its fields are set here directly
        // through reflection.
        setField(config, "isencry", false);
        assertFalse(config.consumerConfigs().containsKey("sasl.jaas.config"));
        assertFalse(config.producerConfigs().containsKey("sasl.mechanism"));

        // With encryption on, both the consumer and producer maps must carry the same JAAS line,
        // protocol and mechanism built from these four fields.
        setField(config, "isencry", true);
        setField(config, "username", "u");
        setField(config, "password", "p");
        setField(config, "securityProtocol", "SASL_PLAINTEXT");
        setField(config, "saslMechanism", "SCRAM-SHA-256");
        for (Map<String, Object> map : Arrays.asList(config.consumerConfigs(), config.producerConfigs())) {
            assertEquals("org.apache.kafka.common.security.scram.ScramLoginModule required username='u' password='p';",
                    map.get("sasl.jaas.config"));
            assertEquals("SASL_PLAINTEXT", map.get("security.protocol"));
            assertEquals("SCRAM-SHA-256", map.get("sasl.mechanism"));
        }
    }
}
