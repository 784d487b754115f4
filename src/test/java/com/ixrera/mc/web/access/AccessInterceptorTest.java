package com.ixrera.mc.web.access;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The SSO server here knows every token that starts with "known-", as the user whose id is the token.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AccessInterceptorTest {

    /**
     * This is the exact message expected whenever a request has no token or has an unknown token.
     */
    private static final String EXPIRED = "您的用户已失效, 请重新登录!";

    /**
     * The server starts during class initialisation, before Spring reads the dynamic properties
     * that need its port.
     */
    private static final HttpServer sso = startSso();

    private static HttpServer startSso() {
        try {
            // Port 0 lets the operating system pick a free port, which ssoUrl reads back.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/user/getUserByToken", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                // A query such as "token=known-1" becomes "known-1"; a missing query gives "",
                // which counts as unknown.
                String token = query == null ? "" : query.replace("token=", "");
                // The user's id equals the token, so tests can tell which token source the
                // interceptor chose.
                String body = token.startsWith("known-") ? "{\"id\":\"" + token + "\",\"loginName\":\"zhangsan\"}" : "";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // A length of -1 sends no body at all, which is the server's reply for unknown
                // tokens.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void ssoUrl(DynamicPropertyRegistry registry) {
        // Registered as a supplier, so the port is read only when Spring resolves the property.
        registry.add("ssoUrl", () -> "http://127.0.0.1:" + sso.getAddress().getPort());
        // Only this origin is allowed; originGetsCorsHeaders relies on every other origin being
        // rejected.
        registry.add("cors.allowed-origins", () -> "http://web.example");
    }

    @AfterAll
    static void stopSso() {
        // A delay of 0 stops the server at once, after every test in the class has run.
        sso.stop(0);
    }

    @Autowired
    private MockMvc mockMvc;

    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request);
    }

    private void expectUser(MockHttpServletRequestBuilder request, String token) throws Exception {
        // Passes only if the response succeeds and the user's id equals the expected token.
        call(request).andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data.id").value(token));
    }

    private void expectExpired(MockHttpServletRequestBuilder request) throws Exception {
        // Code 1 together with the expiry message is how the tests recognise a refused request.
        call(request).andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value(EXPIRED));
    }

    @Test
    void knownTokenGivesTheCurrentUser() throws Exception {
        // Checks the full ResultVO shape: code 0, message "成功", an empty error string and the user
        // fields returned by the SSO server.
        call(get("/sys/user/getUser").header("token", "known-1"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.message").value("成功"))
                .andExpect(jsonPath("$.error").value(""))
                .andExpect(jsonPath("$.data.id").value("known-1"))
                .andExpect(jsonPath("$.data.loginName").value("zhangsan"));
        expectUser(get("/baseTest/test").param("token", "known-2"), "known-2");
        // Expects a successful token check to record the token in the interceptor's static
        // onlineUserMap; the key and the expected value are both "known-2".
        assertEquals("known-2", AccessInterceptor.onlineUserMap.get("known-2"));
    }

    @Test
    void unknownOrAbsentTokenIsRefused() throws Exception {
        // An unknown token, a missing token, and paths that pass only with a guest parameter or
        // login are all refused.
        expectExpired(get("/sys/user/getUser").header("token", "stranger"));
        expectExpired(get("/baseTest/test"));
        expectExpired(get("/policy/policy/exePolicy"));
        // authorList has no @NoToken, so it needs a token like any other path.
        expectExpired(get("/accessTest/authorList"));
    }

    @Test
    void tokenIsTakenFromParameterThenHeadersThenCookies() throws Exception {
        String url = "/sys/user/getUser";
        // Each line supplies two sources, and the expected winner is the earlier one. The order
        // is: parameter, then mc-access-token, sso-token, sso-access-token, Authorization and
        // token headers, then cookies.
        expectUser(get(url).param("token", "known-param").header("mc-access-token", "known-mc"), "known-param");
        expectUser(get(url).header("mc-access-token", "known-mc").header("sso-token", "known-sso"), "known-mc");
        expectUser(get(url).header("sso-token", "known-sso").header("sso-access-token", "known-ssoa"), "known-sso");
        expectUser(get(url).header("sso-access-token", "known-ssoa").header("Authorization", "known-auth"), "known-ssoa");
        expectUser(get(url).header("Authorization", "known-auth").header("token", "known-header"), "known-auth");
        expectUser(get(url).header("token", "known-header").cookie(new Cookie("token", "known-cookie")), "known-header");
        // An unrelated cookie comes first, so this shows cookies are looked up by name and not by
        // position.
        expectUser(get(url).cookie(new Cookie("other", "known-x"), new Cookie("sso-token", "known-cookie")), "known-cookie");
        // The Authorization name is also accepted when it comes as a cookie.
        expectUser(get(url).cookie(new Cookie("Authorization", "known-cookie-auth")), "known-cookie-auth");
    }

    @Test
    void passRulesLetRequestsWithoutTokenThrough() throws Exception {
        // A preflight OPTIONS request needs no token, and Spring answers it, listing GET in Allow.
        call(options("/sys/user/getUser")).andExpect(status().isOk()).andExpect(header().string("Allow", containsString("GET")));
        // Expects login to pass without a token and to receive no user, so data is absent.
        call(get("/accessTest/login")).andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data").doesNotExist());
        // With guest=1, the policy path passes without a token, although the same path is refused
        // without it.
        call(get("/policy/policy/exePolicy").param("guest", "1")).andExpect(jsonPath("$.code").value(0));
        // Expects @NoToken to be honoured on a method, on a whole class, and for a handler class
        // declared with plain @Controller.
        call(get("/accessTest/open")).andExpect(jsonPath("$.code").value(0));
        call(get("/accessTest/openClass")).andExpect(jsonPath("$.code").value(0));
        call(get("/accessTest/plain")).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void originGetsCorsHeaders() throws Exception {
        // An allowed origin gets its own value echoed back, with credentials allowed.
        call(get("/sys/user/getUser").header("Origin", "http://web.example").header("token", "known-1"))
                .andExpect(header().string("Access-Control-Allow-Origin", "http://web.example"))
                .andExpect(header().string("Access-Control-Allow-Credentials", "true"));
        // A preflight request from the allowed origin gets the requested header echoed back in
        // Allow-Headers.
        call(options("/sys/user/getUser").header("Origin", "http://web.example")
                .header("Access-Control-Request-Method", "GET").header("Access-Control-Request-Headers", "token"))
                .andExpect(status().isOk())
                .andExpect(header().string("Access-Control-Allow-Origin", "http://web.example"))
                .andExpect(header().string("Access-Control-Allow-Headers", "token"));
        // Any other origin is refused with 403 and gets no allow-origin header.
        call(get("/sys/user/getUser").header("Origin", "http://other.example").header("token", "known-1"))
                .andExpect(status().isForbidden())
                .andExpect(header().doesNotExist("Access-Control-Allow-Origin"));
    }
}
