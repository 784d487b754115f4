/*
 * Starts the whole application against a mock servlet and checks that the "88 base" Swagger group
 * documents the expected controllers and that the Swagger UI page is served.
 */
package com.ixrera.mc.web;

import static org.hamcrest.Matchers.hasKey;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class McAlarmApplicationTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void apiDocsOfTheBaseGroupListTheControllers() throws Exception {
        // The group name includes the leading "88 " and a space, and it must match the registered
        // group exactly, or the documentation request will not find that group.
        mockMvc.perform(get("/v2/api-docs").param("group", "88 base"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths", hasKey("/sys/user/getUser")))
                .andExpect(jsonPath("$.paths", hasKey("/baseTest/test")));
        // Only the status is checked, which shows that the UI page is mapped and reachable.
        mockMvc.perform(get("/swagger-ui.html")).andExpect(status().isOk());
    }
}
