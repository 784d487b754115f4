/*
 * Launcher for a real single Kafka broker (with its ZooKeeper) on 127.0.0.1:9092, taken from
 * Maven Central's Kafka packages through spring-kafka-test's EmbeddedKafkaBroker.
 *
 * Start (from the project root):
 *   mvn -q dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt
 *   java -cp "$(cat target/test-classpath.txt)" stubs/kafka/KafkaBroker.java [port]
 */

import org.springframework.kafka.test.EmbeddedKafkaBroker;

public class KafkaBroker {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9092;
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1).kafkaPorts(port);
        broker.afterPropertiesSet();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        System.out.println("Kafka broker on " + broker.getBrokersAsString());
        Thread.currentThread().join();
    }
}
