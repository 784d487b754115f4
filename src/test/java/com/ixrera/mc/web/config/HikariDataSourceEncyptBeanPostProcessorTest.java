/*
 * Gives the datasource encrypted URL, user name and password, and checks that the post-processor
 * decrypts them well enough to run a query against a local MariaDB. A second test pins the decrypt
 * rules: encrypted text round-trips, plain text passes through unchanged, and blank or null
 * becomes "".
 */
package com.ixrera.mc.web.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * A datasource whose settings are DES-encrypted connects to MariaDB.
 */
@SpringBootTest
class HikariDataSourceEncyptBeanPostProcessorTest {

    @DynamicPropertySource
    static void encryptedSettings(DynamicPropertyRegistry registry) {
        // The values are encrypted in the test with the same class, so the test needs no fixed
        // encrypted strings.
        registry.add("spring.datasource.url", () -> HikariDataSourceEncyptBeanPostProcessor.encrypt("jdbc:mariadb://127.0.0.1:3306/mc"));
        registry.add("spring.datasource.username", () -> HikariDataSourceEncyptBeanPostProcessor.encrypt("mc"));
        registry.add("spring.datasource.password", () -> HikariDataSourceEncyptBeanPostProcessor.encrypt("mc"));
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void encryptedSettingsConnect() {
        // A result of 1 from SELECT 1 shows that the decrypted settings reached the connection
        // pool.
        assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("SELECT 1", Integer.class));
    }

    @Test
    void decryptRules() {
        String encrypted = HikariDataSourceEncyptBeanPostProcessor.encrypt("root");
        // Encryption must change the text; otherwise the round trip below would prove nothing.
        assertNotEquals("root", encrypted);
        assertEquals("root", HikariDataSourceEncyptBeanPostProcessor.decrypt(encrypted));
        // Expects text that is not valid ciphertext, such as this plain URL, to come back
        // unchanged instead of raising an error.
        assertEquals("jdbc:mariadb://127.0.0.1:3306/mc", HikariDataSourceEncyptBeanPostProcessor.decrypt("jdbc:mariadb://127.0.0.1:3306/mc"));
        // A blank value and null are both expected to give an empty string.
        assertEquals("", HikariDataSourceEncyptBeanPostProcessor.decrypt(" "));
        assertEquals("", HikariDataSourceEncyptBeanPostProcessor.decrypt(null));
    }
}
