/*
 * Starts the application with cors.enable=false and checks that a request carrying an Origin
 * header gets no CORS allow-origin header back.
 */
package com.ixrera.mc.web.access;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Overriding the property here starts a separate application context just for this class.
 */
@SpringBootTest(properties = "cors.enable=false")
@AutoConfigureMockMvc
class CorsDisabledTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void noCorsHeadersWhenDisabled() throws Exception {
        // The plain path needs no token, so the only thing under test is the missing CORS header.
        mockMvc.perform(get("/accessTest/plain").header("Origin", "http://web.example"))
                .andExpect(header().doesNotExist("Access-Control-Allow-Origin"));
    }
}
